/*
 * Wraps fragment_unassigned_tasks, whose root view is itself a RecyclerView, so no child lookups
 * happen: bind checks and casts the root, and getRoot and list hand back the same object.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import tech.dravalin.taskmanagement.R;

/**
 * View binding for the fragment_unassigned_tasks layout, whose root is the list of unassigned tasks.
 */
public final class FragmentUnassignedTasksBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * rootView and list receive the same RecyclerView; list only gives it a name callers can use.
   */
  private FragmentUnassignedTasksBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnassignedTasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnassignedTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_unassigned_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnassignedTasksBinding bind(@NonNull View rootView) {
    // This is the only failure check, because casting a null view would succeed and let null into
    // the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the list view, so there is nothing to look up.
    RecyclerView list = (RecyclerView) rootView;

    // The cast throws ClassCastException when the layout's root is not a RecyclerView.
    return new FragmentUnassignedTasksBinding((RecyclerView) rootView, list);
  }
}
