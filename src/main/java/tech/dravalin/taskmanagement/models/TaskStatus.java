package tech.dravalin.taskmanagement.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.PropertyName;

import java.io.Serializable;

/**
 * <p>Represents a task status within an organisation. This typically consists of a name and a
 * status level.</p>
 */
public class TaskStatus implements Parcelable, Serializable {

    /**
     * Filled by Firestore from the document ID.
     */
    @DocumentId
    private String id;
    private String name;

    @PropertyName("status_level")
    private Integer statusLevel;

    public TaskStatus() {}

    /**
     * Reads id, name then level, the same order writeToParcel writes them.
     */
    protected TaskStatus(Parcel in) {
        id = in.readString();
        name = in.readString();
        statusLevel = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<TaskStatus> CREATOR = new Creator<TaskStatus>() {
        @Override
        public TaskStatus createFromParcel(Parcel in) {
            return new TaskStatus(in);
        }

        @Override
        public TaskStatus[] newArray(int size) {
            return new TaskStatus[size];
        }
    };

    public TaskStatus(String id, String name, Integer statusLevel) {
        this.id = id;
        this.name = name;
        // Goes through the setter, so construction clamps negatives too: -1 becomes 0. A null
        // level throws on unboxing.
        setStatusLevel(statusLevel);
    }

    /**
     * @return A unique identifier for this status.
     */
    public String getId() {
        return id;
    }

    /**
     * @return The status name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return The status level for this task status.
     */
    @PropertyName("status_level")
    public Integer getStatusLevel() {
        return statusLevel;
    }

    /**
     * @param statusLevel The new status level. Negative values are clamped to 0.
     */
    @PropertyName("status_level")
    public void setStatusLevel(Integer statusLevel) {
        this.statusLevel = Math.max(0, statusLevel);
    }

    @Override
    public String toString() {
        // Just the name, which is what task details show for the status. A null name gives null
        // here.
        return getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeValue(statusLevel);
    }
}
