/*
 * Binds the app_bar_main layout, a CoordinatorLayout holding a toolbar and the included
 * content_main section. bind finds the included section by id and hands it to
 * ContentMainBinding.bind, then finds the Toolbar. If either lookup fails, it throws a
 * NullPointerException naming the missing resource. ActivityMainBinding.bind calls this class for
 * its own app bar child, so a failure here surfaces while the main activity is being bound.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import tech.dravalin.taskmanagement.R;

/**
 * AppBarMainBinding.
 */
@SuppressWarnings({"PMD.ClassNamingConventions", "PMD.IdenticalCatchBranches"})
public final class AppBarMainBinding implements ViewBinding {
    /** The root view. */
    @NonNull private final CoordinatorLayout rootView;

    /** The content main. */
    @NonNull public final ContentMainBinding contentMain;

    /** The toolbar. */
    @NonNull public final Toolbar toolbar;

    /**
     * Instantiates a new app bar main binding.
     *
     * @param rootViewParam  the root view param
     * @param contentMain   the content main
     * @param toolbar       the toolbar param
     */
    private AppBarMainBinding(@NonNull final CoordinatorLayout rootViewParam,
        @NonNull final ContentMainBinding contentMain,
        @NonNull final Toolbar toolbar) {
        this.rootView = rootViewParam;
        this.contentMain = contentMain;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * @param inflater LayoutInflater
     *
     * @return AppBarMainBinding
     */
    @NonNull
    public static AppBarMainBinding inflate(
        @NonNull final LayoutInflater inflater) {
        // No parent is given, so the root gets no container layout params and is not attached.
        return inflate(inflater, null, false);
    }

    /**
     * @param inflater LayoutInflater
     * @param parent ViewGroup
     * @param attachToParent boolean
     *
     * @return AppBarMainBinding
     */
    @NonNull
    public static AppBarMainBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent) {
        // Inflating against the parent without attaching lets layout params come from it; addView
        // attaches the root only on request.
        final View root = inflater.inflate(R.layout.app_bar_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind AppBarMainBinding.
     *
     * @param rootView rootView
     *
     * @return AppBarMainBinding
     */
    @NonNull
    public static AppBarMainBinding bind(@NonNull final View rootView) {

        final int idContentMain = R.id.content_main;
        // If content_main is absent, binding stops before the toolbar is looked up.
        final View contentMain = rootView.findViewById(idContentMain);
        if (contentMain == null) {
            final String missingId = rootView.getResources()
                                             .getResourceName(idContentMain);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The included layout is exposed as its own binding rather than a raw View, so
        // contentMain's fields are checked and typed in the same pass.
        final ContentMainBinding viewContentMain = ContentMainBinding.bind(contentMain);

        final int idToolbar = R.id.toolbar;
        // The generic findViewById casts on assignment, so a widget of a different class under
        // this id would throw ClassCastException.
        final Toolbar toolbar = rootView.findViewById(idToolbar);
        if (toolbar == null) {
            final String missingId = rootView.getResources()
                                             .getResourceName(idToolbar);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Casting the root to CoordinatorLayout ties the binding to the type of the layout's root
        // element.
        return new AppBarMainBinding((CoordinatorLayout) rootView,
            viewContentMain,
            toolbar);
    }
}
