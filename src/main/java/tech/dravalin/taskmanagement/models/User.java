package tech.dravalin.taskmanagement.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.IgnoreExtraProperties;
import com.google.firebase.firestore.PropertyName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * <p>Represents a user of the app, stored in the users/{uid} document. This typically consists of
 * a uid, a name, a phone number and an email.</p>
 * <p>A User made with the empty constructor has an empty uid. It stands for "unassigned", since
 * MainActivity.getUserReference gives no reference for an empty uid.</p>
 */
@IgnoreExtraProperties
public class User implements Serializable, Parcelable {

    /**
     * The Firebase Auth uid, which is also the ID of the user's document. Empty rather than null
     * for the unassigned entry, so callers can compare it without a null check.
     */
    private String uid = "";
    private String name;
    /**
     * International form as Firebase Auth gives it, e.g. "+919876543210". HomeFragment finds users
     * by this field.
     */
    @PropertyName("phone_number") public String phoneNumber;
    public String email;

    /**
     * Used by Firestore, and for the "unassigned" entry.
     */
    public User() {}

    public User(String uid, String name, String phoneNumber, String email) {
        this.uid = uid;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.email = email;
    }

    /**
     * Only the uid is known, taken from the ID of the user's document.
     */
    public User(DocumentReference reference) {
        this.uid = reference.getId();
    }

    /**
     * Reads uid, name, phone number and email, the order writeToParcel writes them.
     */
    protected User(Parcel in) {
        uid = in.readString();
        name = in.readString();
        phoneNumber = in.readString();
        email = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * @return The uid of this user, or "" for the unassigned entry.
     */
    public String getUid() {
        return uid;
    }

    /**
     * @return The name of this user.
     */
    public String getName() {
        return name;
    }

    /**
     * @return The stored fields of this user, keyed as in the user's document.
     */
    @Exclude public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("name", name);
        map.put("phone_number", phoneNumber);
        map.put("email", email);
        return map;
    }

    /**
     * Users are the same person when their uids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(uid, ((User) o).uid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid);
    }

    /**
     * The text spinners show: the name, or "Unassigned" for the unassigned entry.
     */
    @Override
    public String toString() {
        return TextUtils.isEmpty(uid) ? "Unassigned" : name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uid);
        parcel.writeString(name);
        parcel.writeString(phoneNumber);
        parcel.writeString(email);
    }
}
