/*
 * Gives typed access to the profile screen's views: two buttons, a name field and a
 * CircleImageView for the profile picture. inflate builds the activity_profile tree and passes it
 * to bind. bind checks the four ids in a fixed order and throws a NullPointerException carrying
 * the resource name of the first one not found. The instance is built only when all four exist, so
 * its public fields are never null.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import tech.dravalin.taskmanagement.R;

@SuppressWarnings({"PMD.ClassNamingConventions", "PMD.IdenticalCatchBranches"})
public final class ActivityProfileBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final Button buttonCancel;

    @NonNull public final Button buttonOK;

    @NonNull public final EditText editTextName;

    @NonNull public final CircleImageView profileImage;

    private ActivityProfileBinding(@NonNull final ConstraintLayout rootViewParam, @NonNull final Button buttonCancel, @NonNull final Button buttonOK,
                              @NonNull final EditText editTextName, @NonNull final CircleImageView profileImage) {
        this.rootView = rootViewParam;
        this.buttonCancel = buttonCancel;
        this.buttonOK = buttonOK;
        this.editTextName = editTextName;
        this.profileImage = profileImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("unused")
    public static ActivityProfileBinding inflate(@NonNull final LayoutInflater inflater) {
        // With no parent, the root keeps default layout params and stays unattached until the
        // caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProfileBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                               final boolean attachToParent) {
        // Passing the parent while not attaching lets layout params be generated from it; addView
        // below attaches the root only when attachToParent is true.
        final View root = inflater.inflate(R.layout.activity_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityProfileBinding bind(@NonNull final View rootView) {
        // Lookups run in this order: buttonCancel, buttonOK, editTextName, profileImage. The first
        // missing id stops binding.
        final int idButtonCancel = R.id.buttonCancel;
        final Button buttonCancel = rootView.findViewById(idButtonCancel);
        if (buttonCancel == null) {
            final String missingId = rootView.getResources().getResourceName(idButtonCancel);
            // The message is the fixed prefix followed by the full resource name, for example
            // package:id/buttonCancel, rather than the raw integer id.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(missingId));
        }

        final int idButtonOK = R.id.buttonOK;
        final Button buttonOK = rootView.findViewById(idButtonOK);
        if (buttonOK == null) {
            final String missingId = rootView.getResources().getResourceName(idButtonOK);
            throw new NullPointerException("Missing required view with ID: "
                    .concat(missingId));
        }

        final int idEditTextName = R.id.editTextName;
        final EditText editTextName = rootView.findViewById(idEditTextName);
        if (editTextName == null) {
            final String missingId = rootView.getResources().getResourceName(idEditTextName);
            throw new NullPointerException("Missing required view with ID: "
                    .concat(missingId));
        }

        final int idProfileImage = R.id.profileImage;
        final CircleImageView profileImage = rootView.findViewById(idProfileImage);
        if (profileImage == null) {
            final String missingId = rootView.getResources().getResourceName(idProfileImage);
            throw new NullPointerException("Missing required view with ID: "
                    .concat(missingId));
        }

        // The cast assumes the layout root is a ConstraintLayout, matching the type getRoot
        // returns.
        return new ActivityProfileBinding((ConstraintLayout) rootView, buttonCancel,
                                        buttonOK, editTextName, profileImage);
    }
}
