package tech.dravalin.taskmanagement.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;

import tech.dravalin.taskmanagement.R;

/**
 * Helpers for the results of Firebase calls.
 */
public class FireUtils {

    /**
     * Passes the result of a completed task to the listener. A failed task is only logged, and the
     * listener is not called.
     *
     * @param task     a completed task
     * @param tag      log tag for a failure
     * @param listener receives the task's result on success
     */
    public static <T> void handleTask(Task<T> task, String tag, OnSuccessListener<T> listener) {
        if (task.isSuccessful()) {
            listener.onSuccess(task.getResult());
        } else {
            Log.e(tag, "handleTask: ", task.getException());
        }
    }

    /**
     * Shows the user's profile image, which ProfileActivity stores at the Storage root under the
     * uid. The default person image is shown until it loads, and stays when there is none.
     *
     * @param context   context for Glide
     * @param uid       uid of the user
     * @param imageView view to show the image in
     */
    public static void fetchProfileImage(Context context, String uid, ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_default_person);
        FirebaseStorage.getInstance().getReference().child(uid).getDownloadUrl()
                .addOnSuccessListener(uri -> GlideApp.with(context).load(uri)
                        .placeholder(R.drawable.ic_default_person).into(imageView));
    }
}
