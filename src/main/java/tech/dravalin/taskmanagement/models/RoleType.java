package tech.dravalin.taskmanagement.models;

import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.PropertyName;

import java.io.Serializable;

/**
 * <p>Represents a role within an organisation. This typically consists of an id, a name and an
 * access level.</p>
 */
public class RoleType implements Serializable {

    @DocumentId
    private String id;
    private String name;

    /**
     * Firestore reads and writes this public field under "access_level". The accessor methods are
     * excluded from mapping.
     */
    @PropertyName("access_level")
    public Integer accessLevel;

    /**
     * Used by Firestore. Values it loads go straight into the field and skip the clamp in
     * setAccessLevel.
     */
    public RoleType() {}

    public RoleType(String id, String name, Integer accessLevel) {
        this.id = id;
        this.name = name;
        setAccessLevel(accessLevel);
    }

    /**
     * @return A unique identifier for this role.
     */
    public String getId() {
        return id;
    }

    /**
     * @return The role name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The new role name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The access level for this role.
     */
    @Exclude public Integer getAccessLevel() {
        return accessLevel;
    }

    /**
     * @param accessLevel The new access level for this role. Negative values are clamped to 0.
     */
    @Exclude public void setAccessLevel(Integer accessLevel) {
        // Clamps negatives: -2 is stored as 0. A null value throws on unboxing.
        this.accessLevel = Math.max(0, accessLevel);
    }

    @Override
    public String toString() {
        return "RoleType{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", accessLevel=" + accessLevel +
                '}';
    }
}
