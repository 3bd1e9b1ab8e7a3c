/*
 * Wraps the fragment_home layout, a ConstraintLayout whose only bound child is a
 * FragmentContainerView for hosting fragments. inflate creates the tree and passes it to bind.
 * bind checks that home_fragment_container exists and throws a NullPointerException with its
 * resource name otherwise, before the binding is built.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import tech.dravalin.taskmanagement.R;

/**
 * @noinspection ALL
 */
@SuppressWarnings({"PMD.ClassNamingConventions", "PMD.IdenticalCatchBranches"})
public final class FragmentHomeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    // This field is set only after bind confirms the id exists, so callers can use it without a
    // null check.
    @NonNull
    public final FragmentContainerView homeFragmentContainer;

    private FragmentHomeBinding(
        @NonNull final ConstraintLayout rootViewParam,
        @NonNull final FragmentContainerView homeFragmentContainer) {
        this.rootView = rootViewParam;
        this.homeFragmentContainer = homeFragmentContainer;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("unused")
    public static FragmentHomeBinding inflate(
        @NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent) {
        // The root is inflated against the parent for layout params but not attached; attaching
        // happens separately below when requested.
        final View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull final View rootView) {

        final int idHomeFragmentContainer = R.id.home_fragment_container;
        // The generic findViewById casts to FragmentContainerView on assignment, so a view of
        // another class under this id throws ClassCastException here.
        final FragmentContainerView homeFragmentContainer = rootView.findViewById(idHomeFragmentContainer);
        if (homeFragmentContainer == null) {
            final String missingId = rootView.getResources()
                                             .getResourceName(idHomeFragmentContainer);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root cast assumes fragment_home's outermost element is a ConstraintLayout.
        return new FragmentHomeBinding((ConstraintLayout) rootView, homeFragmentContainer);
    }
}
