/*
 * Binds the new_org_dialog layout, whose root is a ScrollView, exposing its buttons, spinner, text
 * inputs, labels and containers as typed fields. Either inflate overload inflates the layout and
 * hands its root to bind. bind checks sixteen children one after another and calls the private
 * constructor only after all are found. On the first absent view it throws a NullPointerException
 * that names that view's id. getRoot returns the ScrollView for display.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tech.dravalin.taskmanagement.R;

public final class NewOrgDialogBinding implements ViewBinding {
  /**
   * getRoot returns this with the narrower ScrollView type instead of the plain View that
   * ViewBinding declares.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Spinner ceo;

  @NonNull
  public final LinearLayout ceoContainer;

  @NonNull
  public final TextView ceoLabel;

  @NonNull
  public final Button createButton;

  @NonNull
  public final EditText level0;

  @NonNull
  public final EditText level1;

  @NonNull
  public final EditText level2;

  @NonNull
  public final LinearLayout nameContainer;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final LinearLayout roleTypeContainer;

  @NonNull
  public final EditText statusLevel0;

  @NonNull
  public final EditText statusLevel1;

  @NonNull
  public final EditText statusLevel2;

  @NonNull
  public final LinearLayout statusTypeContainer;

  @NonNull
  public final TextView title;

  /**
   * The constructor is private, so instances only come from bind, after each argument has passed
   * its null check.
   */
  private NewOrgDialogBinding(@NonNull ScrollView rootView, @NonNull Button cancelButton,
      @NonNull Spinner ceo, @NonNull LinearLayout ceoContainer, @NonNull TextView ceoLabel,
      @NonNull Button createButton, @NonNull EditText level0, @NonNull EditText level1,
      @NonNull EditText level2, @NonNull LinearLayout nameContainer, @NonNull EditText nameInput,
      @NonNull LinearLayout roleTypeContainer, @NonNull EditText statusLevel0,
      @NonNull EditText statusLevel1, @NonNull EditText statusLevel2,
      @NonNull LinearLayout statusTypeContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.ceo = ceo;
    this.ceoContainer = ceoContainer;
    this.ceoLabel = ceoLabel;
    this.createButton = createButton;
    this.level0 = level0;
    this.level1 = level1;
    this.level2 = level2;
    this.nameContainer = nameContainer;
    this.nameInput = nameInput;
    this.roleTypeContainer = roleTypeContainer;
    this.statusLevel0 = statusLevel0;
    this.statusLevel1 = statusLevel1;
    this.statusLevel2 = statusLevel2;
    this.statusTypeContainer = statusTypeContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NewOrgDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewOrgDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the parent's layout params without adding the view. The
    // explicit addView below then requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.new_org_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewOrgDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    // The sixteen lookups follow field order from cancel_button to title. If ceo and title were
    // both missing, the exception would name ceo, because the block is left at the first failure.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.ceo;
      // The found view is cast to Spinner at this assignment. A different view type under R.id.ceo
      // fails with ClassCastException rather than a null.
      Spinner ceo = rootView.findViewById(id);
      if (ceo == null) {
        break missingId;
      }

      id = R.id.ceo_container;
      LinearLayout ceoContainer = rootView.findViewById(id);
      if (ceoContainer == null) {
        break missingId;
      }

      id = R.id.ceo_label;
      TextView ceoLabel = rootView.findViewById(id);
      if (ceoLabel == null) {
        break missingId;
      }

      id = R.id.create_button;
      Button createButton = rootView.findViewById(id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.level0;
      EditText level0 = rootView.findViewById(id);
      if (level0 == null) {
        break missingId;
      }

      id = R.id.level1;
      EditText level1 = rootView.findViewById(id);
      if (level1 == null) {
        break missingId;
      }

      id = R.id.level2;
      EditText level2 = rootView.findViewById(id);
      if (level2 == null) {
        break missingId;
      }

      // The ids in this layout mix camelCase, as in nameContainer and roleTypeContainer, with
      // snake_case, as in status_level0. The layout must match these exact ids for bind to
      // succeed.
      id = R.id.nameContainer;
      LinearLayout nameContainer = rootView.findViewById(id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.nameInput;
      EditText nameInput = rootView.findViewById(id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.roleTypeContainer;
      LinearLayout roleTypeContainer = rootView.findViewById(id);
      if (roleTypeContainer == null) {
        break missingId;
      }

      id = R.id.status_level0;
      EditText statusLevel0 = rootView.findViewById(id);
      if (statusLevel0 == null) {
        break missingId;
      }

      id = R.id.status_level1;
      EditText statusLevel1 = rootView.findViewById(id);
      if (statusLevel1 == null) {
        break missingId;
      }

      id = R.id.status_level2;
      EditText statusLevel2 = rootView.findViewById(id);
      if (statusLevel2 == null) {
        break missingId;
      }

      id = R.id.statusTypeContainer;
      LinearLayout statusTypeContainer = rootView.findViewById(id);
      if (statusTypeContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root itself must be a ScrollView for this cast. The root is not looked up by id, so a
      // different root type throws ClassCastException.
      return new NewOrgDialogBinding((ScrollView) rootView, cancelButton, ceo, ceoContainer,
          ceoLabel, createButton, level0, level1, level2, nameContainer, nameInput,
          roleTypeContainer, statusLevel0, statusLevel1, statusLevel2, statusTypeContainer, title);
    }
    // The integer left in id is turned into its resource name, so the message names the first view
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
