package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import tech.dravalin.taskmanagement.R;

/**
 * ContentMainBinding.
 */
@SuppressWarnings({"PMD.ClassNamingConventions", "PMD.IdenticalCatchBranches"})
public final class ContentMainBinding implements ViewBinding {
    /** The root view. */
    @NonNull private final ConstraintLayout rootView;

    /** The loading. */
    @NonNull public final ContentLoadingProgressBar loading;

    /** The new user text. */
    @NonNull public final TextView newUserText;

    /** The reload orgs. */
    @NonNull public final Button reloadOrgs;

    /**
     * Instantiates a new content main binding.
     *
     * @param rootViewParam  the root view param
     * @param loading        the loading
     * @param newUserText    the new user text
     * @param reloadOrgs     the reload orgs
     */
    private ContentMainBinding(@NonNull final ConstraintLayout rootViewParam,
        @NonNull final ContentLoadingProgressBar loading,
        @NonNull final TextView newUserText,
        @NonNull final Button reloadOrgs) {
        this.rootView = rootViewParam;
        this.loading = loading;
        this.newUserText = newUserText;
        this.reloadOrgs = reloadOrgs;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate ContentMainBinding.
     *
     * @param inflater the inflater
     *
     * @return the content main binding
     */
    @NonNull
    @SuppressWarnings("unused")
    public static ContentMainBinding inflate(@NonNull final LayoutInflater inflater) {
        // Without a parent, the inflated root gets no layout params from its XML layout_
        // attributes.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate ContentMainBinding.
     *
     * @param inflater  the inflater
     * @param parent    the parent
     * @param attachToParent the attach to parent
     *
     * @return the content main binding
     */
    @NonNull
    public static ContentMainBinding inflate(@NonNull final LayoutInflater inflater,
                                               @Nullable final ViewGroup parent,
                                               final boolean attachToParent) {
        // false keeps the inflater from attaching, so the returned view is this layout's root. The
        // parent only shapes its layout params.
        final View root = inflater.inflate(R.layout.content_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind ContentMainBinding.
     *
     * @param rootView  rootView
     *
     * @return the content main binding
     */
    @NonNull
    public static ContentMainBinding bind(@NonNull final View rootView) {

        // findViewById is generic, so a view with this id of another type throws
        // ClassCastException here rather than returning null.
        final int idLoading = R.id.loading;
        final ContentLoadingProgressBar loading = rootView.findViewById(idLoading);
        if (loading == null) {
            final String missingId = rootView.getResources().getResourceName(idLoading);
            throw new NullPointerException("Missing required view with ID: "
                                               .concat(missingId));
        }

        // The search covers the root and every descendant. With a duplicate id, the first match
        // found is used.
        final int idNewUserText = R.id.new_user_text;
        final TextView newUserText = rootView.findViewById(idNewUserText);
        if (newUserText == null) {
            final String missingId = rootView.getResources().getResourceName(idNewUserText);
            throw new NullPointerException("Missing required view with ID: "
                    .concat(missingId));
        }

        // Each lookup fails fast. Only the first missing id in this order is reported.
        final int idReloadOrgs = R.id.reloadOrgs;
        final Button reloadOrgs = rootView.findViewById(idReloadOrgs);
        if (reloadOrgs == null) {
            final String missingId = rootView.getResources().getResourceName(idReloadOrgs);
            throw new NullPointerException("Missing required view with ID: "
                    .concat(missingId));
        }

        // All three children are non-null here. The root must be a ConstraintLayout for this cast
        // to succeed.
        return new ContentMainBinding((ConstraintLayout) rootView, loading,
                newUserText, reloadOrgs);
    }
}
