package tech.dravalin.taskmanagement.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.Serializable;

/**
 * <p>Represents an organisation. This typically consists of an id and a name.</p>
 */
public class Organisation implements Serializable, Parcelable {

    /**
     * Firestore fills this from the document ID, not from a stored field.
     */
    @DocumentId
    private String id;

    private String name;

    private Integer maxRoles;

    /**
     * Kept out of Firestore, so it is held only in memory. It still crosses a parcel, because
     * writeToParcel writes it.
     */
    @Exclude
    private RoleType userRole;

    /**
     * Firestore builds instances through this constructor, so a document without maxRoles reads as
     * 3.
     */
    public Organisation() { maxRoles = 3; }

    public Organisation(String id, String name) {
        this();
        this.id = id;
        this.name = name;
    }

    /**
     * Reads must follow the exact order used in writeToParcel: id, name, userRole, maxRoles.
     */
    protected Organisation(Parcel in) {
        id = in.readString();
        name = in.readString();
        userRole = (RoleType) in.readSerializable();
        maxRoles = in.readInt();
    }

    public static final Creator<Organisation> CREATOR = new Creator<Organisation>() {
        @Override
        public Organisation createFromParcel(Parcel in) {
            return new Organisation(in);
        }

        @Override
        public Organisation[] newArray(int size) {
            return new Organisation[size];
        }
    };

    private DocumentReference stringToDoc(String path) {
        return FirebaseFirestore.getInstance().document(path);
    }

    /**
     * @return A unique identifier for this organisation.
     */
    public String getId() {
        return id;
    }

    /**
     * @return The name of this organisation.
     */
    public String getName() {
        return name;
    }

    /**
     * @return The maximum number of roles this organisation can have. Defaults to 3.
     */
    public Integer getMaxRoles() {
        return maxRoles;
    }

    /**
     * @param maxRoles The maximum number of roles this organisation can have.
     */
    public void setMaxRoles(Integer maxRoles) {
        this.maxRoles = maxRoles;
    }

    /**
     * @return The role of the user in this organisation.
     */
    @Exclude public RoleType getUserRole() {
        return userRole;
    }

    @Exclude public void setUserRole(RoleType userRole) {
        this.userRole = userRole;
    }

    @Override
    public String toString() {
        return "Organisation{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", userRole='" + userRole + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeSerializable(userRole);
        // Unboxes maxRoles, so it must not be null when parcelled.
        parcel.writeInt(maxRoles);
    }
}
