package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import tech.dravalin.taskmanagement.R;

/**
 * FragmentAlertBinding.
 */
@SuppressWarnings({"PMD.ClassNamingConventions", "PMD.IdenticalCatchBranches"})
public final class FragmentAlertBinding implements ViewBinding {
    /** The root view. */
    @NonNull
    private final FrameLayout rootView;

    /** The empty message. */
    @NonNull
    public final TextView emptyMessage;

    /** The list. */
    @NonNull
    public final RecyclerView list;

    /**
     * Instantiates a new fragment alert binding.
     *
     * @param rootViewParam the root view param
     * @param emptyMessageParam the empty message param
     * @param listParam the list param
     */
    private FragmentAlertBinding(@NonNull final FrameLayout rootViewParam,
        @NonNull final TextView emptyMessageParam,
        @NonNull final RecyclerView listParam) {
        this.rootView = rootViewParam;
        this.emptyMessage = emptyMessageParam;
        this.list = listParam;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate FragmentAlertBinding.
     *
     * @param inflater the inflater
     *
     * @return the fragment alert binding
     */
    @NonNull
    public static FragmentAlertBinding inflate(
        @NonNull final LayoutInflater inflater) {
        // No parent is passed, so the root's layout_ attributes are not applied until the view is
        // placed in a container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate FragmentAlertBinding.
     *
     * @param inflater        the inflater
     * @param parent          the parent
     * @param attachToParent  the attach to parent
     *
     * @return the fragment alert binding
     */
    @NonNull
    public static FragmentAlertBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent) {
        // Inflating with false returns the FrameLayout root rather than the parent. Attaching is
        // done by hand below, only when asked.
        final View root = inflater.inflate(R.layout.fragment_alert,
                                                    parent,
                                                    false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind FragmentAlertBinding.
     *
     * @param rootView rootView
     *
     * @return FragmentAlertBinding
     */
    @NonNull
    public static FragmentAlertBinding bind(
        @NonNull final View rootView) {


        // Both the message view and the list are required, so the layout must always contain both
        // even if only one is visible at a time.
        final int idEmptyMessage = R.id.empty_message;
        final TextView emptyMessage = rootView.findViewById(idEmptyMessage);
        if (emptyMessage == null) {
            final String missingId = rootView.getResources()
                                             .getResourceName(idEmptyMessage);
            throw new NullPointerException("Missing required view with ID: "
                                               .concat(missingId));
        }

        final int idList = R.id.list;
        final RecyclerView list = rootView.findViewById(idList);
        // findViewById is generic, so a view under R.id.list that is not a RecyclerView throws
        // ClassCastException at this assignment.
        if (list == null) {
            final String missingId = rootView.getResources()
                                             .getResourceName(idList);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires a FrameLayout root, and getRoot() returns that same view.
        return new FragmentAlertBinding((FrameLayout) rootView,
            emptyMessage,
            list);
    }
}
