/*
 * Keeps direct references to the seven child views of one search-result card so callers can fill
 * it without repeated lookups. Both inflate overloads build the tree from fragment_search and pass
 * its root to bind. bind looks up each child by ID and either hands them to the private
 * constructor or throws a NullPointerException naming the first ID it could not find. The root
 * must be a CardView, since bind casts it.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.mikhaellopez.circleview.CircleView;

import tech.dravalin.taskmanagement.R;

/**
 * View binding for the fragment_search layout, one task card of the search results with a circle
 * coloured by status.
 */
public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView assignedTo;

  @NonNull
  public final CircleView circleView;

  @NonNull
  public final TextView date;

  @NonNull
  public final MaterialButton delete;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView priority;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after every lookup has returned a view, so each field is non-null for
   * the life of the binding.
   */
  private FragmentSearchBinding(@NonNull CardView rootView, @NonNull TextView assignedTo,
      @NonNull CircleView circleView, @NonNull TextView date, @NonNull MaterialButton delete,
      @NonNull TextView description, @NonNull TextView priority, @NonNull TextView title) {
    this.rootView = rootView;
    this.assignedTo = assignedTo;
    this.circleView = circleView;
    this.date = date;
    this.delete = delete;
    this.description = description;
    this.priority = priority;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the card itself, which bind needs, while the parent still
    // supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Any failed lookup breaks out of this block with id still set to the ID that failed. Lookups
    // run in this order, so if both date and title are missing, the error names date.
    missingId: {
      id = R.id.assigned_to;
      TextView assignedTo = rootView.findViewById(id);
      if (assignedTo == null) {
        break missingId;
      }

      id = R.id.circle_view;
      CircleView circleView = rootView.findViewById(id);
      if (circleView == null) {
        break missingId;
      }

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

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a CardView.
      return new FragmentSearchBinding((CardView) rootView, assignedTo, circleView, date, delete,
          description, priority, title);
    }
    // Converts the numeric ID to its resource name, of the form package:id/name, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
