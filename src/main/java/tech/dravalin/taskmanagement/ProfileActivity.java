/*
 * Lets the signed-in user change their display name and profile picture. A picked image is shown
 * at once and kept in profileImageUri. OK rejects a blank name, then updates the Firebase Auth
 * profile. On success it writes the user fields to users/{uid} in Firestore and uploads any picked
 * image to Storage. The screen closes when the upload completes, or at once when no image was
 * picked; Cancel closes it without saving.
 */
package tech.dravalin.taskmanagement;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import tech.dravalin.taskmanagement.databinding.ActivityProfileBinding;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.utils.FireUtils;
import tech.dravalin.taskmanagement.utils.GlideApp;
import tech.dravalin.taskmanagement.utils.ImagePickerWrapper;

public class ProfileActivity extends AppCompatActivity {
  /**
   * Null until an image is picked; it decides both whether an upload happens and when the screen
   * closes.
   */
  private Uri profileImageUri;
  private ActivityProfileBinding binding;

  /**
   * A field initializer, because result launchers must be registered before the activity starts.
   */
  private final ActivityResultLauncher<Intent> launcher=registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
      @Override
      public void onActivityResult(ActivityResult result) {
          int resultCode = result.getResultCode();
          Intent data = result.getData();

          // A cancelled pick or a missing intent keeps the current image and URI.
          if (resultCode == Activity.RESULT_OK && data != null) {
              Uri fileUri = data.getData();

              GlideApp.with(ProfileActivity.this).load(fileUri).placeholder(R.drawable.ic_default_person).into(binding.profileImage);
              profileImageUri = fileUri;
          }
      }
  });

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityProfileBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    // With no signed-in user the fields stay empty, and OK then shows the network message.
    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    if (user != null) {
      binding.editTextName.setText(user.getDisplayName());
      FireUtils.fetchProfileImage(
          ProfileActivity.this,
          user.getUid(),
          binding.profileImage);
    }
    binding.editTextName.requestFocus();

    binding.profileImage.setOnClickListener(v -> new ImagePickerWrapper().createPickerIntent(ProfileActivity.this, new Function1<Intent, Unit>() {
        @Override
        public Unit invoke(Intent intent) {
            launcher.launch(intent);
            return null;
        }
    }));

    binding.buttonOK.setOnClickListener(v -> {
      // The controls are disabled while a request runs so the form can't be sent twice; every path
      // turns them back on.
      binding.editTextName.setEnabled(false);
      binding.buttonOK.setEnabled(false);
      binding.buttonCancel.setEnabled(false);

      if (user != null) {
        // The name is trimmed first, so input made only of spaces fails validation.
        if (validate(binding.editTextName.getText().toString().trim())) {
          UserProfileChangeRequest profileChangeRequest = new UserProfileChangeRequest
              .Builder()
              .setDisplayName(binding.editTextName.getText().toString().trim())
              .build();

          user.updateProfile(profileChangeRequest).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
              // Runs after the Auth update succeeds, so user.getDisplayName() already returns the
              // new name. The screen closes when the image upload completes, or at once when no
              // image was picked.
              updateUser(user, task2 -> dismiss());
              if (profileImageUri == null) dismiss();
              // The controls come back on because the screen stays open until the upload finishes.
              binding.editTextName.setEnabled(true);
              binding.buttonOK.setEnabled(true);
              binding.buttonCancel.setEnabled(true);
              Toast.makeText(
                      ProfileActivity.this,
                      "Updated profile successfully",
                      Toast.LENGTH_LONG
              ).show();
            } else {
              binding.editTextName.setEnabled(true);
              binding.buttonOK.setEnabled(true);
              binding.buttonCancel.setEnabled(true);
              Toast.makeText(
                      ProfileActivity.this,
                      "Could not update profile",
                      Toast.LENGTH_LONG
              ).show();
            }
          });
        } else {
          binding.editTextName.setEnabled(true);
          binding.buttonOK.setEnabled(true);
          binding.buttonCancel.setEnabled(true);
          binding.editTextName.setError("Enter valid name");
        }
      } else {
        binding.editTextName.setEnabled(true);
        binding.buttonOK.setEnabled(true);
        binding.buttonCancel.setEnabled(true);
        Toast.makeText(
                ProfileActivity.this,
                "Could not fetch profile. Please check you network connection",
                Toast.LENGTH_LONG
        ).show();
      }
    });

    binding.buttonCancel.setOnClickListener(v -> dismiss());
  }

  /**
   * update only changes fields in an existing document. The image upload starts next, and listener
   * is called only when an image was picked.
   */
  private void updateUser(FirebaseUser user, OnCompleteListener<UploadTask.TaskSnapshot> listener) {
    getUserReference(user).update (
        new User(
            user.getUid(),
            user.getDisplayName(),
            user.getPhoneNumber(),
            user.getEmail()
        ).getMap()
    );
    saveProfileImage(user.getUid(), listener);
  }

  private boolean validate(String name) {
    // TextUtils.isEmpty is true for null and for "".
    return !TextUtils.isEmpty(name);
  }

  private void dismiss() {
    finish();
  }

  private DocumentReference getUserReference(FirebaseUser user) {
    return FirebaseFirestore.getInstance().collection("users").document(user.getUid());
  }

  /**
   * The image is stored at a Storage path named after the uid, so each new upload replaces the
   * user's earlier image.
   */
  private void saveProfileImage(String uid, OnCompleteListener<UploadTask.TaskSnapshot> listener) {
    if (profileImageUri != null) {
      FirebaseStorage.getInstance()
          .getReference()
          .child(uid)
          .putFile(profileImageUri)
          .addOnCompleteListener(listener);
    }
  }
}
