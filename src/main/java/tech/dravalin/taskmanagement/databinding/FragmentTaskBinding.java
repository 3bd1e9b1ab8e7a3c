/*
 * Keeps direct references to the six child views of one task-row card, including the delete and
 * info buttons. The inflate overloads build the tree from fragment_task and pass the root to bind.
 * bind finds each child by ID and either builds the binding or throws a NullPointerException
 * naming the first missing ID. The root must be a MaterialCardView, since bind casts it and
 * getRoot returns that type.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import tech.dravalin.taskmanagement.R;

/**
 * View binding for the fragment_task layout, one task row of a task page. The card root is the
 * row's clickable content view.
 */
public final class FragmentTaskBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final MaterialButton delete;

  @NonNull
  public final TextView description;

  @NonNull
  public final MaterialButton info;

  @NonNull
  public final TextView priority;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after all six lookups have returned views, so no field is null.
   */
  private FragmentTaskBinding(@NonNull MaterialCardView rootView, @NonNull TextView date,
      @NonNull MaterialButton delete, @NonNull TextView description, @NonNull MaterialButton info,
      @NonNull TextView priority, @NonNull TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.delete = delete;
    this.description = description;
    this.info = info;
    this.priority = priority;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the card itself rather than the parent, while the parent still
    // supplies layout params; the attach below happens only on request.
    View root = inflater.inflate(R.layout.fragment_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run date, delete, description, info, priority, title. A miss breaks out with id
    // holding that ID, so if info and title are both absent the error names info.
    missingId: {
      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.delete;
      MaterialButton delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.info;
      MaterialButton info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }

      id = R.id.priority;
      TextView priority = rootView.findViewById(id);
      if (priority == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a MaterialCardView.
      return new FragmentTaskBinding((MaterialCardView) rootView, date, delete, description, info,
          priority, title);
    }
    // The resource name, of the form package:id/name, makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
