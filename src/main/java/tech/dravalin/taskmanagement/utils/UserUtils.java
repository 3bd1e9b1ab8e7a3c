/*
 * Walks the management hierarchy stored in the organisation's user_roles collection and loads the
 * tasks of a user and everyone under them into TaskUtils. fetchTasksForUser first gathers all
 * reports recursively through getAllUsersManagedBy. It splits their references, plus the user's
 * own, into groups of at most ten and opens one live Firestore query on tasks per group. Each
 * snapshot becomes Task objects, whose assignee users are fetched before each task is stored in
 * the cache. Callers learn of completion through the two listener interfaces, and a per-user count
 * of direct reports is kept for getChildren.
 */
package tech.dravalin.taskmanagement.utils;

import android.util.Log;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tech.dravalin.taskmanagement.MainActivity;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.ui.home.HomeFragment;

public class UserUtils {

	private static final String TAG = "UserUtils";

	/**
	 * The task listeners of the latest fetch, per organisation and user.
	 */
	private final static HashMap<String, ArrayList<ListenerRegistration>> registrations = new HashMap<>();
	/**
	 * Maps a uid to the number of direct reports found by the latest finished fetch for that user.
	 * There is no entry until one finishes.
	 */
	private static final HashMap<String, Integer> userChildCountMap = new HashMap<>();

	public static void fetchUsersImmediatelyManagedByOwn(MainActivity main, HomeFragment home, User user, UserUtils.AllUsersListener userListener){
		// The query is capped at 100 user_roles documents, and their ids are taken as the report
		// uids.
		home.getOrgDocument().collection("user_roles")
				.whereEqualTo("managed_by",
						main.getUserReference(user.getUid()))
				.limit(100)
				.get()
				.addOnCompleteListener(task -> FireUtils.handleTask(task, "fetchUsersImmediately", users -> {

					ArrayList<User> usersList = new ArrayList<>();
					// A one-element array lets the lambdas count down a shared value. Every fetch
					// answer decrements it, null ones included, and the listener runs once it
					// reaches zero.
					final int[] reqCount = {users.size()};
					if(reqCount[0] > 0) {
						for (QueryDocumentSnapshot userSnapshot : users) {
							String uid = userSnapshot.getId().trim();

							// FETCH USER
							home.fetchUserByRef(main.getUserReference(uid), directReport->{
								if (directReport != null) {
									// Reports that fail to load are left out of both the list and
									// the count.
									usersList.add(directReport);
								}
								reqCount[0]--;
								if(reqCount[0] == 0){
									// Records the number of direct reports on every fetch, so "(n)" follows adds and removals.
									userChildCountMap.put(user.getUid(), usersList.size());
									userListener.onGotUsers(usersList);
								}
							});
						}
					} else {
						// With no reports, the count is 0 and the listener gets an empty list
						// straight away.
						userChildCountMap.put(user.getUid(), 0);
						userListener.onGotUsers(usersList);
					}
				}));
	}


	/**
	 * Collects every user below the given one: the direct reports first, then each report's own
	 * subtree, merged in as its answer arrives, so the list order is not fixed. If A manages B and
	 * C and B manages D, the result for A holds B, C and D. The given user is not in the list.
	 */
	public static void getAllUsersManagedBy(MainActivity main, HomeFragment home, User user, AllUsersListener usersListener){
		ArrayList<User> users = new ArrayList<>();
		fetchUsersImmediatelyManagedByOwn(main, home, user, (allUsers)->{
			users.addAll(allUsers);

			if(allUsers.isEmpty()) {
				usersListener.onGotUsers(users);
				return;
			}

			// Counts the direct reports whose subtrees are still loading. The caller hears back
			// when the last one answers.
			AtomicInteger targetCount = new AtomicInteger(allUsers.size());
			for(User directReport : allUsers){
				getAllUsersManagedBy(main, home, directReport, (usersUnder)->{
					users.addAll(usersUnder);
					if(targetCount.decrementAndGet() == 0){
						usersListener.onGotUsers(users);
					}
				});
			}

		});
	}

	public static Integer getChildren(User user){
		return getChildren(user.getUid());
	}

	public static Integer getChildren(String uid){
		// Returns null when no fetch of this uid's reports has finished yet.
		return userChildCountMap.get(uid);
	}

	private static ArrayList<List<DocumentReference>> getUIDList(MainActivity main, User user, ArrayList<User> users){
		ArrayList<List<DocumentReference>> target = new ArrayList<>();
		// Splits the users into groups of at most ten references, then adds the user's own
		// reference to the last group when it has room. The loop runs size/10 + 1 times. With 23
		// users the groups are 10, 10 and 3, and the own reference makes the last one 4. With 20
		// users the third group starts empty and becomes 1. With no users there is one group
		// holding only the own reference.
		for(int i = 0; i <= users.size() / 10; i++){
			target.add(main.getUserReference(users.subList(i*10, Math.min((i * 10) + 10, users.size()))));
		}
		if(target.size() > 0 && target.get(target.size() - 1).size() < 10){
			target.get(target.size() - 1).add(main.getUserReference(user.getUid()));
		}else{
			target.add(new ArrayList<DocumentReference>(){{
				add(main.getUserReference(user.getUid()));
			}});
		}
		return target;
	}

	public static void fetchTasksForUser(MainActivity main, HomeFragment home, User user, TasksListener tasksListener){
		// A non-empty cached task list is taken as up to date: the fetch is skipped and onGotTasks
		// is called at once.
		if(TaskUtils.getTasksForUser(home.getOrganisation(), user).isEmpty()){
			getAllUsersManagedBy(main, home, user, (users)->{
				ArrayList<List<DocumentReference>> uidLists = getUIDList(main, user, users);
				// A user with no tasks is fetched again on each call. The earlier fetch's listeners
				// are removed when the new ones first answer, by which time they have answered, so
				// they do not pile up.
				ArrayList<ListenerRegistration> current = new ArrayList<>();
				ArrayList<ListenerRegistration> earlier = registrations.put(home.getOrganisation().getId() + "/" + user.getUid(), current);

				// Counts down once for each snapshot that has fully resolved, across all groups.
				AtomicInteger idListsLeft = new AtomicInteger(uidLists.size());
				for(List<DocumentReference> uids : uidLists){
					current.add(home.getOrgDocument().collection("tasks")
							.whereIn("assigned_to", uids)
							.addSnapshotListener((value, error) -> {
								if(earlier != null){
									for(ListenerRegistration registration : earlier) registration.remove();
									earlier.clear();
								}
								// A null value, as on a query error, is skipped without counting
								// this group as done.
								if(value != null){
									Log.d(TAG, "fetchTasksForUser: " + value.size());
									Task[] tasks = new Task[value.size()];

									for(int i = 0; i < value.size(); i++){
										DocumentSnapshot docSnap = value.getDocuments().get(i);

										Task.Factory tb = Task.Factory.newInstance();
										// Firestore returns whole numbers as Long, and a missing
										// priority becomes 0.
										Long longPriority = (Long) docSnap.get("priority");

										// Only the assignee and creator references are set here.
										// The user objects are filled in below, once their
										// documents load.
										tb.setID(docSnap.getId())
												.setAssignedTo(
														null,
														docSnap.get("assigned_to", DocumentReference.class))
												.setCreatedBy(
														null,
														docSnap.get("created_by", DocumentReference.class))
												.setDesc(docSnap.get("desc", String.class))
												.setName(docSnap.get("name", String.class))
												.setComments(docSnap.get("comments", String.class))
												.setPriority(longPriority == null ? 0 : (int)(long)longPriority)
												.setStatus(home, docSnap.get("status", DocumentReference.class))
												.setTargetDate(docSnap.get("targetDate", Long.class))
												.setRepeatID(docSnap.get("repeatID", String.class))
												.setRepeatable(docSnap.get("repeatable", Boolean.class))
												.setRepeatDuration(docSnap.get("repeatDurationParsed", String.class));

										tasks[i] = tb.build();
									}

									// Slot i is filled when task i's assignee has loaded, so the
									// slots fill in answer order.
									Task[] finalTasks = new Task[tasks.length];

									// With no documents no per-task callback runs, so this id list
									// is counted as done here. Otherwise it would never be.
									if(finalTasks.length == 0 && idListsLeft.decrementAndGet() == 0){
										if(tasksListener != null){
											tasksListener.onGotTasks();
										}
									}

									AtomicInteger snapshotTasksLeft = new AtomicInteger(finalTasks.length);
									// Only this list's people's cached tasks are cleared, with a
									// removal event each, so tasks that left them drop out and the
									// other lists' tasks stay. A task re-added below is reported
									// as added, or as edited when it came from another list.
									TaskUtils.clearUserTasks(home.getOrganisation(), user, uids);

									for(int i = 0; i < tasks.length; i++){
										final int finalI = i;
										Task task = tasks[i];
										Task.Factory tb = Task.Factory.newInstance().cloneTask(task);

										DocumentReference assignedTo = task.assignedTo;
										DocumentReference createdBy = task.createdBy;

										// Each task waits for its assignee's document before it is
										// cached. Tasks therefore reach the cache and fire their
										// events in answer order, not snapshot order.
										assignedTo.get().addOnCompleteListener(task1 -> FireUtils.handleTask(task1, TAG, docSnap -> {
											tb.setAssignedTo(
													 docSnap.toObject(User.class),
													assignedTo);

											createdBy.get().addOnCompleteListener(task2 -> FireUtils.handleTask(task2, TAG, creatorSnap -> {
												tb.setCreatedBy(
														creatorSnap.toObject(User.class),
														createdBy);
											}));

											finalTasks[finalI] = tb.build();

											TaskUtils.addTaskForUser(home.getOrganisation(), user, finalTasks[finalI]);

											// The inner counter tracks tasks in this snapshot and
											// the outer one tracks id lists. onGotTasks fires once,
											// when the last list's last task has resolved.
											if(snapshotTasksLeft.decrementAndGet() == 0){
												// Later snapshots of the same queries also decrement
												// this counter. onGotTasks runs only on the step
												// that reaches zero, so it is not called again when
												// the count goes below zero.
												if(idListsLeft.decrementAndGet() == 0) {
													if (tasksListener != null) {
														tasksListener.onGotTasks();
													}
												}
											}
										}));
									}
								}
							}));
				}
			});
		}else{
			if(tasksListener != null){
				tasksListener.onGotTasks();
			}
		}
	}

	/**
	 * Forgets only the report count; the user's cached tasks stay in TaskUtils.
	 */
	public static void deleteUser(User user) {
		userChildCountMap.remove(user.getUid());
	}

	/**
	 * Signals only that loading has finished. The tasks themselves are read from TaskUtils.
	 */
	public interface TasksListener{
		void onGotTasks();
	}

	public interface AllUsersListener{
		void onGotUsers(ArrayList<User> users);
	}
}
