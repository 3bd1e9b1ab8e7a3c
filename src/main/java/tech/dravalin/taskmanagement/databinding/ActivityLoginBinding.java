package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tech.dravalin.taskmanagement.R;

/**
 * ActivityLoginBinding.
 */
@SuppressWarnings("PMD.ClassNamingConventions")
public final class ActivityLoginBinding implements ViewBinding {
    /** The root view. */
    @NonNull
    private final RelativeLayout rootView;

    /** The fetch. */
    @NonNull
    public final RelativeLayout fetch;

    /** The fragment container. */
    @NonNull
    public final FrameLayout fragmentContainer;

    /**
     * Instantiates a new activity login binding.
     *
     * @param rootViewParam     the root view param
     * @param fetchParam        the fetch param
     * @param fragmentContainer the fragment container
     */
    private ActivityLoginBinding(@NonNull final RelativeLayout rootViewParam,
        @NonNull final RelativeLayout fetchParam,
        @NonNull final FrameLayout fragmentContainer) {
        this.rootView = rootViewParam;
        this.fetch = fetchParam;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * @param inflater LayoutInflater
     *
     * @return ActivityLoginBinding
     */
    @NonNull
    @SuppressWarnings("unused")
    public static ActivityLoginBinding inflate(
        @NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * @param inflater LayoutInflater
     * @param parent   ViewGroup
     * @param attachToParent boolean
     *
     * @return ActivityLoginBinding
     */
    @NonNull
    public static ActivityLoginBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent) {
        // Passing false stops the inflater from attaching the view, so it returns the layout's own
        // root. The parent, if any, is still used to build that root's layout params. Attaching is
        // done on the next lines, only when asked.
        final View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind ActivityLoginBinding.
     *
     * @param rootView the root view
     *
     * @return the activity login binding
     */
    @NonNull
    public static ActivityLoginBinding bind(@NonNull final View rootView) {

        // fetch is the root view itself, not a child. Both fields hold the same RelativeLayout,
        // and the cast throws ClassCastException if the layout root is any other type.
        final RelativeLayout fetch = (RelativeLayout) rootView;

        final int idFragmentContainer = R.id.fragment_container;
        final FrameLayout fragmentContainer = rootView.findViewById(idFragmentContainer);

        // A missing child stops binding with the resource name in the message, so a partly filled
        // binding is never returned.
        if (fragmentContainer == null) {
            final String missingId = rootView.getResources()
                                             .getResourceName(idFragmentContainer);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new ActivityLoginBinding((RelativeLayout) rootView, fetch, fragmentContainer);
    }
}
