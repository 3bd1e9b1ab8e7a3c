/*
 * Maps a task document to and from Firestore. Name, description and comments each keep a lowercase
 * copy for case-insensitive matching, and the status, assignee and creator DocumentReferences sit
 * beside @Exclude parsed objects that are not stored. Tasks are assembled through the nested
 * Factory, which keeps those lowercase copies in step and creates a repeat id when needed. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. updateTask
 * copies edits from another instance while keeping this task's id and any creator already set.
 */
package tech.dravalin.taskmanagement.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.IgnoreExtraProperties;
import com.google.firebase.firestore.PropertyName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import tech.dravalin.taskmanagement.MainActivity;
import tech.dravalin.taskmanagement.ui.home.HomeFragment;
import tech.dravalin.taskmanagement.utils.TaskUtils;

/**
 * <p>Represents a task within an organisation. This typically consists of a name, description, status
 * entity reference, assigned-to reference, target date, and priority.</p>
 */
@IgnoreExtraProperties
public class Task implements Parcelable {

    @DocumentId
    private String id;
    private String name;
    /**
     * Filled only by Factory.setName, as the name lower-cased with Locale.ROOT; descInsensitive
     * and commentsInsensitive follow the same rule.
     */
    private String nameInsensitive;
    private String desc; // description
    private String descInsensitive;
    private DocumentReference status;
    /**
     * Excluded from Firestore and filled by the Factory or a Parcel, never from a fetched
     * document.
     */
    @Exclude private TaskStatus statusParsed;
    @PropertyName("assigned_to") public DocumentReference assignedTo;
    @Exclude private User assignedToParsed;
    @PropertyName("created_by") public DocumentReference createdBy;
    @Exclude private User createdByParsed;
    /**
     * Nullable; getTargetDate substitutes the current time when it is null.
     */
    private Long targetDate;
    /**
     * Also used as an index into TaskUtils.priorityReference by toString, so it must be a valid
     * index there.
     */
    private int priority;
    private String comments;
    private String commentsInsensitive;
    public long createdDate;
    /**
     * Still parcelled with writeValue and readValue, so a null value survives the round trip.
     */
    @Deprecated public Long repeatDuration;
    public String repeatDurationParsed;
    /**
     * Links recurring tasks; setRepeatDuration creates it when a repeat string is set and clears
     * it when the string is null.
     */
    public String repeatID;
    /**
     * Defaults to true; Factory.setRepeatable(null) leaves the default in place.
     */
    public boolean repeatable = true;
    @Exclude public Organisation organisation;

    public Task() {}

    /**
     * The read order must match writeToParcel field for field. commentsInsensitive and
     * organisation are never written, so they are null after unparcelling.
     */
    protected Task(Parcel in) {
        id = in.readString();
        name = in.readString();
        nameInsensitive = in.readString();
        desc = in.readString();
        descInsensitive = in.readString();
        status = stringToDoc(in.readString());
        statusParsed = in.readParcelable(TaskStatus.class.getClassLoader());
        assignedTo = stringToDoc(in.readString());
        assignedToParsed = in.readParcelable(User.class.getClassLoader());
        createdBy = stringToDoc(in.readString());
        createdByParsed = in.readParcelable(User.class.getClassLoader());
        targetDate = in.readLong();
        priority = in.readInt();
        comments = in.readString();
        createdDate = in.readLong();
        // readValue pairs with writeValue so a null Long comes back as null instead of failing.
        repeatDuration = (Long) in.readValue(Long.class.getClassLoader());
        repeatDurationParsed = in.readString();
        repeatID = in.readString();
        repeatable = in.readByte() != 0;
    }

    /**
     * Resolves a slash-separated document path against the default Firestore instance.
     */
    private DocumentReference stringToDoc(String path) {
        return FirebaseFirestore.getInstance().document(path);
    }

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    /**
     * @return A unique identifier for this task.
     */
    public String getId() {
        return id;
    }

    /**
     * @return The name of this task.
     */
    public String getName() {
        return name;
    }

    /**
     * @return A entity reference to the current status of this task.
     */
    public DocumentReference getStatus() {
        return status;
    }

    /**
     * @return The description of this task.
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @return The target date by which this task should be completed (in milliseconds), or the
     * current time if none is set.
     */
    public Long getTargetDate() {
        // With no target date set, each call returns the time of that call, so two calls can
        // differ.
        return (targetDate != null) ? targetDate : System.currentTimeMillis();
    }

    /**
     * @return The priority level of this task.
     */
    public Integer getPriority() {
        return priority;
    }

    public String getNameInsensitive() {
        return nameInsensitive;
    }

    public String getDescInsensitive() {
        return descInsensitive;
    }

    public String getComments() {
        return comments;
    }

    @Exclude public User getCreatedByParsed() {
        return createdByParsed;
    }

    @Exclude public User getAssignedToParsed() {
        return assignedToParsed;
    }

    @Exclude public TaskStatus getStatusParsed() {
        return statusParsed;
    }

    /**
     * Copies every field except id, organisation and repeatable. The id is kept, so equals and
     * hashCode still match this task against the same document.
     */
    public void updateTask(Task t) {
        this.name = t.name;
        this.nameInsensitive = t.nameInsensitive;
        this.desc = t.desc;
        this.descInsensitive = t.descInsensitive;
        this.status = t.status;
        this.statusParsed = t.statusParsed;
        this.assignedTo = t.assignedTo;
        this.assignedToParsed = t.assignedToParsed;
        this.targetDate = t.targetDate;
        this.priority = t.priority;
        this.comments = t.comments;
        this.commentsInsensitive = t.commentsInsensitive;
        this.createdDate = t.createdDate;

        this.repeatDuration = t.repeatDuration;
        this.repeatDurationParsed = t.repeatDurationParsed;
        this.repeatID = t.repeatID;

        // A creator, once set, is kept; the incoming creator is used only when this task has none.
        if(createdBy == null){
            this.createdBy = t.createdBy;
            this.createdByParsed = t.createdByParsed;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Task task = (Task) o;
        // Equality is by document id alone, so two tasks with null ids compare equal.
        return Objects.equals(id, task.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        // Builds a multi-line summary with the target date as dd/MM/yyyy, and the current date if
        // none is set.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        calendar.setTimeInMillis(getTargetDate());

        Log.d("TAG", "toString: " + getStatusParsed());
        Log.d("TAG", "toString: " + getStatus());

        return "Task Details\n" +
                "\nName: " + getName() +
                "\n" +
                "\nDesc: " + getDesc() +
                "\n" +
                "\nComments: " + getComments() +
                "\n" +
                "\nPriority: " + TaskUtils.priorityReference[getPriority()] +
                "\n" +
                "\nTarget Date: " + format.format(calendar.getTime()) +
                "\n" +
                "\nAssigned To: " + getAssignedToParsed() +
                "\n" +
                "\nStatus: " + getStatusParsed();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Unboxes targetDate and calls getPath on status, assignedTo and createdBy, so all four
        // must be non-null before a Task is parcelled.
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(nameInsensitive);
        parcel.writeString(desc);
        parcel.writeString(descInsensitive);
        parcel.writeString(status.getPath());
        parcel.writeParcelable(statusParsed, 0);
        parcel.writeString(assignedTo.getPath());
        parcel.writeParcelable(assignedToParsed, 0);
        parcel.writeString(createdBy.getPath());
        parcel.writeParcelable(createdByParsed, 0);
        parcel.writeLong(targetDate);
        parcel.writeInt(priority);
        parcel.writeString(comments);
        parcel.writeLong(createdDate);
        parcel.writeValue(repeatDuration);
        parcel.writeString(repeatDurationParsed);
        parcel.writeString(repeatID);
        parcel.writeByte((byte) (repeatable ? 1 : 0));
    }

    /**
     * Every setter changes one Task created with the Factory and returns the Factory for chaining.
     * build hands out that same instance, so calling setters after build changes the task already
     * returned.
     */
    public static class Factory {

        protected final Task task = new Task();

        public static Factory newInstance() {
            return new Factory();
        }

        public Factory setID(String id) {
            task.id = id;
            return this;
        }

        /**
         * Null leaves both name fields untouched. Otherwise "Fix Bug" becomes "fix bug" under
         * Locale.ROOT, whatever the device locale.
         */
        public Factory setName(String name) {
            if (name != null) {
                task.name = name;
                task.nameInsensitive = name.toLowerCase(Locale.ROOT);
            }
            return this;
        }

        public Factory setDesc(String desc) {
            if (desc != null) {
                task.desc = desc;
                task.descInsensitive = desc.toLowerCase(Locale.ROOT);
            }
            return this;
        }

        public Factory setComments(String comments) {
            if (comments != null) {
                task.comments = comments;
                task.commentsInsensitive = comments.toLowerCase(Locale.ROOT);
            }
            return this;
        }

        /**
         * Resolves the user's document reference through the activity by uid, so assignedTo must
         * be non-null; setCreatedBy does the same for the creator.
         */
        public Factory setAssignedTo(MainActivity fragment, User assignedTo) {
            task.assignedTo = fragment.getUserReference(assignedTo.getUid());
            task.assignedToParsed = assignedTo;
            return this;
        }

        public Factory setAssignedTo(User assignedTo, DocumentReference assignedReference) {
            task.assignedTo = assignedReference;
            task.assignedToParsed = assignedTo;
            return this;
        }

        public Factory setCreatedBy(MainActivity fragment, User createdBy) {
            task.createdBy = fragment.getUserReference(createdBy.getUid());
            task.createdByParsed = createdBy;
            return this;
        }

        public Factory setCreatedBy(User createdBy, DocumentReference createdReference) {
            task.createdBy = createdReference;
            task.createdByParsed = createdBy;
            return this;
        }

        /**
         * A null status falls back to the fragment's status at index 0, and the parsed status is
         * then looked up from the fragment by that reference.
         */
        public Factory setStatus(HomeFragment fragment, DocumentReference status) {
            if (status == null)
                status = fragment.getStatusReference(0);
            Log.d("TAG", "setStatus: " + fragment.getStatusByReference(status));
            task.status = status;
            task.statusParsed = fragment.getStatusByReference(status);
            return this;
        }

        public Factory setStatus(DocumentReference status, TaskStatus parsed) {
            task.status = status;
            task.statusParsed = parsed;
            return this;
        }

        public Factory setTargetDate(Long targetDate) {
            task.targetDate = targetDate;
            return this;
        }

        public Factory setPriority(Integer priority) {
            task.priority = priority;
            return this;
        }

        public Factory setOrganisation(Organisation organisation) {
            task.organisation = organisation;
            return this;
        }

        /**
         * Example: "2 w" on a task with no repeatID gets a random UUID, while an existing repeatID
         * is kept. Null clears both the string and the id.
         */
        public Factory setRepeatDuration(String duration){
            task.repeatDurationParsed = duration;

            if(duration != null){
                if(task.repeatID == null) {
                    task.repeatID = UUID.randomUUID().toString();
                }
            }else{
                task.repeatID = null;
            }
            return this;
        }

        public Factory setRepeatID(String repeatID){
            task.repeatID = repeatID;
            return this;
        }

        public Factory setCreatedDate(long date){
            task.createdDate = date;
            return this;
        }

        /**
         * Boxed, so that null can mean "keep the current value".
         */
        public Factory setRepeatable(Boolean repeat){
            if(repeat != null){
                task.repeatable = repeat;
            }
            return this;
        }

        /**
         * createdDate and repeatDuration are not copied, so the copy has createdDate 0 and a null
         * repeatDuration.
         */
        public Factory cloneTask(Task copyTask){
            setID(copyTask.getId());
            setName(copyTask.getName());
            setDesc(copyTask.getDesc());
            setComments(copyTask.getComments());
            setStatus(copyTask.getStatus(), copyTask.getStatusParsed());
            setAssignedTo(copyTask.getAssignedToParsed(), copyTask.assignedTo);
            setCreatedBy(copyTask.getCreatedByParsed(), copyTask.createdBy);
            // Because getTargetDate substitutes the current time, a source with no target date
            // gives the copy a fixed one taken at cloning.
            setTargetDate(copyTask.getTargetDate());
            setPriority(copyTask.getPriority());
            setOrganisation(copyTask.organisation);
            // Must come before setRepeatDuration, which keeps an existing repeatID; in the other
            // order a new UUID would replace the copied id.
            setRepeatID(copyTask.repeatID);
            setRepeatDuration(copyTask.repeatDurationParsed);
            setRepeatable(copyTask.repeatable);
            return this;
        }

        public Task build() {
            return task;
        }
    }
}
