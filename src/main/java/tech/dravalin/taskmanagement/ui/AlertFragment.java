/*
 * Shows the alerts stored in the "alerts" preferences file as a task list. onCreateView parses
 * every stored JSON string into a Notification. For each one it reads the task document and then
 * its organisation document from Firestore, builds a Task carrying the organisation, and appends
 * it to the list the adapter holds. A tap opens MainActivity with that notification, deletes its
 * stored alert and finishes the current activity. The info button opens a task details dialog.
 */
package tech.dravalin.taskmanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Map;

import tech.dravalin.taskmanagement.MainActivity;
import tech.dravalin.taskmanagement.databinding.FragmentAlertBinding;
import tech.dravalin.taskmanagement.models.Notification;
import tech.dravalin.taskmanagement.models.Organisation;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.ui.home.TaskInfoDialogFragment;
import tech.dravalin.taskmanagement.utils.FireUtils;

public class AlertFragment extends Fragment {
    private static final String TAG = "AlertFragment";
    FirebaseFirestore firebaseFirestore;
    public static AlertFragment newInstance() {
        return new AlertFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentAlertBinding binding = FragmentAlertBinding.inflate(inflater, container, false);
        SharedPreferences preferences = requireContext().getSharedPreferences("alerts", Context.MODE_PRIVATE);
        // The values are the JSON strings FCMService writes, one per task ID.
        Map<String, ?> notifs = preferences.getAll();
        ArrayList<Notification> notificationList = getNotifList(notifs);
        ArrayList<Task> taskArrayList = new ArrayList<>();
        // Notifications in the same order as the tasks shown in the list
        ArrayList<Notification> shownNotifications = new ArrayList<>();
        AlertsRecyclerViewAdapter adapter = new AlertsRecyclerViewAdapter(taskArrayList, new AlertsRecyclerViewAdapter.AlertsViewItemListener() {
            @Override
            public void onClicked(int position) {
                Intent intent = new Intent(requireContext(), MainActivity.class);
                // shownNotifications is filled alongside taskArrayList, so a task's adapter
                // position also indexes its own notification.
                intent.putExtra("notification_data", shownNotifications.get(position));
                startActivity(intent);
                // Removes the alert under its task ID, the key FCMService stored it with, so it is
                // not listed again.
                requireContext().getSharedPreferences("alerts", Context.MODE_PRIVATE).edit().remove(shownNotifications.get(position).getTaskID()).apply();
                requireActivity().finish();
            }

            @Override
            public void onInfoClicked(Task item) {
                // requireParentFragment throws unless this fragment sits inside another fragment.
                new TaskInfoDialogFragment(item).show(requireParentFragment().getChildFragmentManager(), "task-info-dialog");
            }
        });
        firebaseFirestore = FirebaseFirestore.getInstance();
        // This is decided from the stored entries alone, before any Firestore read completes.
        if (notificationList.size() == 0)
            binding.emptyMessage.setVisibility(View.VISIBLE);

        // The reads run in parallel, so rows appear in the order their reads finish, not in stored
        // order. A notification whose task document does not map to a Task gets no row.
        for (Notification notification : notificationList) {
            firebaseFirestore.collection("organisations")
                    .document(notification.getOrganisationID())
                    .collection("tasks").document(notification.getTaskID())
                    .get().addOnCompleteListener((task) -> FireUtils.handleTask(task, TAG, (taskObj) -> {
                Task task1 = taskObj.toObject(Task.class);
                if (task1 != null) {
                    // The builder copies the fetched task so the organisation can be attached
                    // before build.
                    Task.Factory factory = Task.Factory.newInstance().cloneTask(task1);
                    firebaseFirestore.collection("organisations")
                            .document(notification.getOrganisationID()).get().addOnCompleteListener(t -> {
                        FireUtils.handleTask(t, TAG, task2 -> {
                            Organisation organisation = task2.toObject(Organisation.class);
                            factory.setOrganisation(organisation);
                            Task alertTask = factory.build();
                            Log.d("AlertFragment", "onCreateView: " + alertTask.organisation);
                            // Both lists grow together in the same callback, which keeps their
                            // indexes aligned. notifyItemInserted then shows just the new last
                            // row.
                            shownNotifications.add(notification);
                            taskArrayList.add(alertTask);
                            adapter.notifyItemInserted(taskArrayList.size() - 1);
                        });
                    });
                }
            }));
        }

        binding.list.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.list.setAdapter(adapter);
        return binding.getRoot();
    }

    private ArrayList<Notification> getNotifList(Map<String, ?> notifs) {
        ArrayList<Notification> notifications = new ArrayList<>();
        // Entries that are not strings are skipped.
        for (Object values : notifs.values()) {
            if (values instanceof String) {
                Notification notification = Notification.fromJSON((String) values);
                notifications.add(notification);
            }
        }
        return notifications;
    }
}
