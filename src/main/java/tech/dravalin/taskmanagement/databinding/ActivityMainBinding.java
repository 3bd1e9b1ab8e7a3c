/*
 * Holds typed references to the views of the activity_main layout, whose root is a DrawerLayout.
 * The static inflate methods build the view tree and pass it to bind. bind looks up each required
 * child by id and throws a NullPointerException naming any id that is missing. It also wraps the
 * app bar subtree in its own AppBarMainBinding, which in turn binds its nested content, so one
 * call checks the whole chain.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;

import tech.dravalin.taskmanagement.R;

/**
 * ActivityMainBinding.
 */
@SuppressWarnings({"PMD.ClassNamingConventions", "PMD.IdenticalCatchBranches", "PMD.AvoidUsingShortType"})
public final class ActivityMainBinding implements ViewBinding {
    /** The root view. */
    @NonNull
    private final DrawerLayout rootView;

    /** The app bar main. */
    @NonNull
    public final AppBarMainBinding appBarMain;

    /** The drawer layout. */
    @NonNull
    public final DrawerLayout drawerLayout;

    /** The nav view. */
    @NonNull
    public final NavigationView navView;

    /**
     * Instantiates a new activity main binding.
     *
     * @param rootViewParam  the root view param
     * @param appBarMain     the app bar main
     * @param drawerLayout   the drawer layout
     * @param navView        the nav view
     */
    private ActivityMainBinding(@NonNull final DrawerLayout rootViewParam,
        @NonNull final AppBarMainBinding appBarMain,
        @NonNull final DrawerLayout drawerLayout,
        @NonNull final NavigationView navView) {
        // bind passes the same object for rootView and drawerLayout, so either reference reaches
        // the drawer.
        this.rootView = rootViewParam;
        this.appBarMain = appBarMain;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
    }

    @NonNull
    @Override
    public DrawerLayout getRoot() {
        return rootView;
    }

    /**
     * @param inflater LayoutInflater
     *
     * @return ActivityMainBinding
     */
    @NonNull
    public static ActivityMainBinding inflate(
        @NonNull final LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is left unattached.
        return inflate(inflater, null, false);
    }

    /**
     * @param inflater LayoutInflater
     * @param parent ViewGroup
     * @param attachToParent boolean
     *
     * @return ActivityMainBinding
     */
    @NonNull
    public static ActivityMainBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent) {
        // Inflating against the parent with false lets LayoutInflater derive layout params from
        // the parent without attaching. Attaching is then done only through addView when asked.
        final View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind ActivityMainBinding.
     *
     * @param rootView rootView
     *
     * @return ActivityMainBinding
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull final View rootView) {

        final int idAppBarMain = R.id.app_bar_main;
        // findViewById searches the root and all of its descendants, so the included app bar
        // layout is found at any depth.
        final View appBarMain = rootView.findViewById(idAppBarMain);
        if (appBarMain == null) {
            final String missingId = rootView.getResources()
                                             .getResourceName(idAppBarMain);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Binding the nested layout here means a view missing inside the app bar throws before
        // nav_view is ever checked.
        final AppBarMainBinding viewAppBarMain = AppBarMainBinding.bind(appBarMain);

        // The root itself is the drawer; this cast throws ClassCastException if the layout's root
        // element has another type.
        final DrawerLayout drawerLayout = (DrawerLayout) rootView;


        final int idNavView = R.id.nav_view;
        final NavigationView navView = rootView.findViewById(idNavView);
        if (navView == null) {
            final String missingId = rootView.getResources()
                                             .getResourceName(idNavView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new ActivityMainBinding((DrawerLayout) rootView,
            viewAppBarMain,
            drawerLayout,
            navView);
    }
}
