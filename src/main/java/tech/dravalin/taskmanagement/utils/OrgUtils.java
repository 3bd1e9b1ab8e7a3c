package tech.dravalin.taskmanagement.utils;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;

import java.util.HashMap;

import tech.dravalin.taskmanagement.models.Organisation;
import tech.dravalin.taskmanagement.models.RoleType;
import tech.dravalin.taskmanagement.models.TaskStatus;

/**
 * Helpers for organisations.
 */
public class OrgUtils {

    /**
     * Creates an organisation with three roles (access levels 0 to 2) and three task statuses
     * (levels 0 to 2), and gives the CEO the level-0 role. The writes are not awaited.
     *
     * @param organisations collection holding the organisation documents
     * @param name          name of the organisation
     * @param role0         name of the level-0 role, held by the CEO
     * @param role1         name of the level-1 role
     * @param role2         name of the level-2 role
     * @param status0       name of the level-0 status
     * @param status1       name of the level-1 status
     * @param status2       name of the level-2 status
     * @param ceoUid        uid of the user who gets the level-0 role
     */
    public static void createOrgStructure(CollectionReference organisations, String name,
                                          String role0, String role1, String role2,
                                          String status0, String status1, String status2,
                                          String ceoUid) {
        DocumentReference orgRef = organisations.document();
        // maxRoles keeps the Organisation default of 3, one per role below.
        orgRef.set(new Organisation(orgRef.getId(), name));

        String[] roles = {role0, role1, role2};
        DocumentReference ceoRole = null;
        for (int level = 0; level < roles.length; level++) {
            DocumentReference roleRef = orgRef.collection("role_types").document();
            roleRef.set(new RoleType(roleRef.getId(), roles[level], level));
            if (level == 0) {
                ceoRole = roleRef;
            }
        }

        String[] statuses = {status0, status1, status2};
        for (int level = 0; level < statuses.length; level++) {
            DocumentReference statusRef = orgRef.collection("status").document();
            // Written through the model, so TaskStatus reads the level back under the same key.
            statusRef.set(new TaskStatus(statusRef.getId(), statuses[level], level));
        }

        HashMap<String, Object> userRole = new HashMap<>();
        userRole.put("role", ceoRole);
        userRole.put("uid", ceoUid);
        orgRef.collection("user_roles").document(ceoUid).set(userRole);
    }
}
