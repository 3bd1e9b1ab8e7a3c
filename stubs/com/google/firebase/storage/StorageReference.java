// Stand-in for Firebase Storage's StorageReference: a path in the bucket to upload to or serve from.
package com.google.firebase.storage;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(@NonNull String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public UploadTask putFile(@NonNull Uri uri) {
        return new UploadTask(storage, path, uri);
    }

    /** Fails when nothing was uploaded to this path. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        FirebaseStorage.post(() -> {
            // Returns the uploaded file's own Uri, where Firebase Storage returns an https
            // download URL for the stored object.
            Uri uri = storage.files.get(path);
            if (uri != null) {
                source.setResult(uri);
            } else {
                source.setException(new FirebaseException("Object does not exist at location: " + path));
            }
        });
        return source.getTask();
    }
}
