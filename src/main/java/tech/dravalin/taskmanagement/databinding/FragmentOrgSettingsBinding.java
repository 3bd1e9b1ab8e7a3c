package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tech.dravalin.taskmanagement.R;

/**
 * FragmentOrgSettingsBinding.
 */
@SuppressWarnings({"PMD.ClassNamingConventions", "PMD.IdenticalCatchBranches", "PMD.AvoidUsingShortType"})
public final class FragmentOrgSettingsBinding implements ViewBinding {
    /** The root view. */
    @NonNull private final ScrollView rootView;

    /** The dynamic roles container. */
    @NonNull
    public final LinearLayout dynamicRolesContainer;

    /** The save. */
    @NonNull
    public final Button save;

    /** The total roles. */
    @NonNull
    public final EditText totalRoles;

    /** The total roles label. */
    @NonNull
    public final TextView totalRolesLabel;

    /**
     * Instantiates a new fragment org settings binding.
     *
     * @param rootViewParam  the root view param
     * @param dynamicRolesContainer the dynamic roles container param
     * @param save           the save
     * @param totalRoles     the total roles
     * @param totalRolesLabel the total roles label param
     */
    private FragmentOrgSettingsBinding(@NonNull final ScrollView rootViewParam,
        @NonNull final LinearLayout dynamicRolesContainer,
        @NonNull final Button save,
        @NonNull final EditText totalRoles,
        @NonNull final TextView totalRolesLabel) {
        this.rootView = rootViewParam;
        this.dynamicRolesContainer = dynamicRolesContainer;
        this.save = save;
        this.totalRoles = totalRoles;
        this.totalRolesLabel = totalRolesLabel;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflate FragmentOrgSettingsBinding.
     *
     * @param inflater the inflater
     *
     * @return the fragment org settings binding
     */
    @NonNull
    public static FragmentOrgSettingsBinding inflate(
        @NonNull final LayoutInflater inflater) {
        // With no parent, layout_ attributes on the ScrollView root produce no layout params here.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate FragmentOrgSettingsBinding.
     *
     * @param inflater        the inflater
     * @param parent          the parent
     * @param attachToParent  the attach to parent
     *
     * @return the fragment org settings binding
     */
    @NonNull
    public static FragmentOrgSettingsBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent) {
        // Inflates detached so the ScrollView root, not the parent, is returned and bound.
        // Attaching is done by hand below, only when asked.
        final View root = inflater.inflate(R.layout.fragment_org_settings,
                                                    parent,
                                                    false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind FragmentOrgSettingsBinding.
     *
     * @param rootView  rootView
     *
     * @return the fragment org settings binding
     */
    @NonNull
    public static FragmentOrgSettingsBinding bind(
        @NonNull final View rootView) {

        // The container must exist even when it holds no children. Its absence aborts binding
        // before the other views are checked.
        final int idDynamicRolesContainer = R.id.dynamic_roles_container;
        final LinearLayout dynamicRolesContainer = rootView.findViewById(idDynamicRolesContainer);
        if (dynamicRolesContainer == null) {
            // getResourceName runs only on this failure path, to turn the numeric id into a
            // readable name for the message.
            final String missingId = rootView.getResources()
                                                    .getResourceName(idDynamicRolesContainer);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        final int idSave = R.id.save;
        final Button save = rootView.findViewById(idSave);
        if (save == null) {
            final String missingId = rootView.getResources()
                                             .getResourceName(idSave);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        final int idTotalRoles = R.id.total_roles;
        // findViewById is generic, so a view under R.id.total_roles that is not an EditText throws
        // ClassCastException at this assignment.
        final EditText totalRoles = rootView.findViewById(idTotalRoles);
        if (totalRoles == null) {
            final String missingId = rootView.getResources()
                                             .getResourceName(idTotalRoles);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        final int idTotalRolesLabel = R.id.total_roles_label;
        final TextView totalRolesLabel = rootView.findViewById(idTotalRolesLabel);
        if (totalRolesLabel == null) {
            final String missingId = rootView.getResources()
                                             .getResourceName(idTotalRolesLabel);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Reached only when all four lookups succeed. The cast fails unless the layout root is a
        // ScrollView, and getRoot() returns that same view.
        return new FragmentOrgSettingsBinding((ScrollView) rootView,
            dynamicRolesContainer,
            save,
            totalRoles,
            totalRolesLabel);
    }
}
