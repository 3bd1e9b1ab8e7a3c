/*
 * Binds the user_add_dialog layout, exposing its two buttons, an icon, a container, one EditText
 * and a title as typed fields. Either inflate overload inflates the layout and passes the root to
 * bind. bind resolves six children in turn and constructs the binding only once all of them are
 * found. If one is absent, bind throws a NullPointerException naming its id, and getRoot returns
 * the root RelativeLayout.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tech.dravalin.taskmanagement.R;

public final class UserAddDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageView contactsIcon;

  @NonNull
  public final Button createButton;

  @NonNull
  public final LinearLayout nameContainer;

  @NonNull
  public final EditText phno;

  @NonNull
  public final TextView title;

  /**
   * The constructor is private, so bind is the only way to build an instance and every field has
   * passed its null check.
   */
  private UserAddDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button cancelButton,
      @NonNull ImageView contactsIcon, @NonNull Button createButton,
      @NonNull LinearLayout nameContainer, @NonNull EditText phno, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.contactsIcon = contactsIcon;
    this.createButton = createButton;
    this.nameContainer = nameContainer;
    this.phno = phno;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAddDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAddDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the parent's layout params. The manual addView then needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.user_add_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAddDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Six ids are checked in order, from cancel_button to title. With phno and title both missing,
    // the exception names phno, because its lookup runs first.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.contacts_icon;
      ImageView contactsIcon = rootView.findViewById(id);
      if (contactsIcon == null) {
        break missingId;
      }

      id = R.id.create_button;
      Button createButton = rootView.findViewById(id);
      if (createButton == null) {
        break missingId;
      }

      // nameContainer, title, cancel_button and create_button are ids that NewOrgDialogBinding
      // also reads. Each lookup searches only within this rootView, so it finds this layout's own
      // view.
      id = R.id.nameContainer;
      LinearLayout nameContainer = rootView.findViewById(id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.phno;
      EditText phno = rootView.findViewById(id);
      if (phno == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw ClassCastException.
      return new UserAddDialogBinding((RelativeLayout) rootView, cancelButton, contactsIcon,
          createButton, nameContainer, phno, title);
    }
    // The id from the failed lookup is turned into its resource name so the error identifies the
    // exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
