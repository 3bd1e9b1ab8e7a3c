/*
 * Adapts the alert tasks to the task row layout and view holder from TaskRecyclerViewAdapter,
 * forwarding row taps and info taps to an AlertsViewItemListener.
 */
package tech.dravalin.taskmanagement.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tech.dravalin.taskmanagement.databinding.FragmentTaskBinding;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.ui.home.TaskRecyclerViewAdapter;

public class AlertsRecyclerViewAdapter extends RecyclerView.Adapter<TaskRecyclerViewAdapter.ViewHolder> {

    private final AlertsViewItemListener listener;
    private final ArrayList<Task> mValues;

    public AlertsRecyclerViewAdapter(ArrayList<Task> items, AlertsViewItemListener clickListener) {
        // Keeps the caller's list itself rather than a copy, so items AlertFragment appends later
        // show up once it notifies the insert.
        mValues = items;
        this.listener = clickListener;
    }

    @Override
    public TaskRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskRecyclerViewAdapter.ViewHolder(FragmentTaskBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(final TaskRecyclerViewAdapter.ViewHolder holder, final int position) {
        holder.setTask(mValues.get(position));
        holder.mContentView.setOnClickListener(view -> {
            // Passes the position captured at bind time. AlertFragment uses it to index its
            // parallel notification list.
            listener.onClicked(position);
        });
        holder.info.setOnClickListener(view -> {
            listener.onInfoClicked(holder.mItem);
        });
        // Alerts cannot be deleted from this list. INVISIBLE hides the delete button while keeping
        // its space in the row.
        holder.delete.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public interface AlertsViewItemListener {
        void onClicked(int position);

        void onInfoClicked(Task item);
    }
}
