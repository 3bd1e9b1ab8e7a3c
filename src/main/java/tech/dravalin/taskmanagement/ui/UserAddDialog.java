/*
 * Dialog that adds an existing user, found by phone number, under the current user. On creation it
 * fetches the current user's role and then the descendant role that HomeFragment.getDescendantRole
 * returns for it. The create button is enabled only when that role exists, and the added user is
 * given it. The phone field can be typed or filled from a picked contact, which arrives through
 * MainActivity's contacts picker listener and is read by getContactFromURI. After a successful add
 * the dialog closes, and half a second later the caller's ButtonClickListener is told.
 */
package tech.dravalin.taskmanagement.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import tech.dravalin.taskmanagement.MainActivity;
import tech.dravalin.taskmanagement.databinding.UserAddDialogBinding;
import tech.dravalin.taskmanagement.models.RoleType;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.ui.home.HomeFragment;
import tech.dravalin.taskmanagement.utils.StringUtils;

public class UserAddDialog extends Dialog {
    private static final String TAG = "UserAddDialog";
    private final HomeFragment homeFragment;
    private final User currentUser;
    private EditText phno;
    private RoleType roleType;
    private MainActivity.ContactsPickerListener contactsPickerListener;
    private ButtonClickListener listener;

    public UserAddDialog(HomeFragment context, User usr, ButtonClickListener listener) {
        super(context.requireContext());
        this.homeFragment = context;
        this.currentUser = usr;
        this.listener = listener;
    }

    /**
     * Returns the picked contact's first phone number as its national number, the digits without
     * country code. It returns an empty string when the fragment is not attached, the contact has
     * no phone row, or parsing fails.
     */
    private String getContactFromURI(Uri contactUri) {
        if (homeFragment.isAdded()) {
            // The selection keeps only contacts with at least one phone number, so a contact
            // without one ends at the empty-string return.
            Cursor cursor = homeFragment.requireActivity().getContentResolver().query(contactUri, null, String.format("%s > 0", ContactsContract.Contacts.HAS_PHONE_NUMBER), null, null);
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                cursor.close();
                // Phone numbers live in a separate table keyed by the contact ID found above.
                cursor = homeFragment.requireActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                int phoneNumberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                if (cursor.moveToFirst()) {
                    String phno = cursor.getString(phoneNumberIndex);
                    cursor.close();
                    try {
                        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                        // "IN" is the region assumed for numbers written without a country code.
                        // For example, "+91 98765 43210" yields 9876543210, and a number with
                        // another country code keeps that country's national digits.
                        Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(phno, "IN");
                        return String.valueOf(phoneNumber.getNationalNumber());
                    } catch (NumberParseException e) {
                        Log.e(TAG, "getContactFromURI: ", e);
                        return "";
                    }
                }
            }
            cursor.close();
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserAddDialogBinding binding = UserAddDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        phno = binding.phno;
        // Stays disabled until a descendant role for the current user is found below, because the
        // create handler needs roleType.
        binding.createButton.setEnabled(false);
        binding.contactsIcon.setOnClickListener(v -> {
            MainActivity mainActivity = (MainActivity) homeFragment.requireActivity();
            // The picked contact arrives through this listener, which replaces the one an earlier
            // tap registered and is removed when the dialog is dismissed.
            mainActivity.removeContactsPickerListener(contactsPickerListener);
            contactsPickerListener = mainActivity.registerContactsPickerListener(result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Uri uri = result.getData().getData();
                    String phoneNumber = getContactFromURI(uri);
                    binding.phno.setText(phoneNumber);
                }
            });
            // Without the contacts permission the picker is not launched, and the permission is
            // requested instead.
            if (mainActivity.checkContactsPerms()) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                mainActivity.mGetContacts.launch(intent);
            } else {
                mainActivity.requestContactsPerms.launch(Manifest.permission.READ_CONTACTS);
            }
            // Set on each tap, replacing the previous dismiss listener, so dismissing removes the
            // listener registered last.
            setOnDismissListener(dialog -> {
                mainActivity.removeContactsPickerListener(contactsPickerListener);
            });
        });
        homeFragment.getUserRoleType(currentUser, roleType -> {
            if (roleType != null) {
                homeFragment.getDescendantRole(roleType, descendantRole -> {
                    Log.d(TAG, "onCreate: " + descendantRole);
                    if (descendantRole != null) {
                        // Stored for the create handler, which assigns this role to the added
                        // user.
                        this.roleType = descendantRole;
                        binding.createButton.setEnabled(true);
                    } else
                        Toast.makeText(getContext(), "You cannot add users", Toast.LENGTH_SHORT).show();
                });
            } else
                Toast.makeText(getContext(), "Could not fetch role for current user", Toast.LENGTH_SHORT).show();
        });
        binding.createButton.setOnClickListener(view -> {
            if (validate(phno)) {
                try {
                    // The calls in this block declare NumberParseException. If it is thrown, the
                    // error is logged and the dialog stays open.
                    String phno = StringUtils.gt(binding.phno);
                    homeFragment.findByPhoneNo(phno, u -> {
                        if (u != null) {
                            homeFragment.addUserToOrg(u, currentUser, roleType);
                            Log.d("TAG", "onCreate: dismissing dialog");
                            this.dismiss();
                            Handler handler = new Handler(Looper.getMainLooper());
                            // The caller's listener runs on the main thread 500 ms after the
                            // dismiss.
                            handler.postDelayed(() -> listener.onConfirmClick(), 500);

                        } else
                            Toast.makeText(getContext(), "User not found", Toast.LENGTH_SHORT).show();
                    });
                } catch (NumberParseException e) {
                    Log.e("UserAddDialog", "onCreate: ", e);
                }
            }
        });
        binding.cancelButton.setOnClickListener(view -> this.dismiss());
    }

    private boolean validate(EditText... editTexts) {
        for (EditText editText : editTexts) {
            if (!StringUtils.emptyValidator(editText))
                return false;
        }
        return true;
    }

    public interface ButtonClickListener {
        void onConfirmClick();
    }
}
