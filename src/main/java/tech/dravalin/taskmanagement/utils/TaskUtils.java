/*
 * Keeps an in-memory cache of tasks, keyed by organisation id, then user uid, then task id, and
 * tells listeners registered per user uid when tasks are added, edited or removed. The writer
 * methods create missing organisation and user maps as they go and fire events after changing the
 * cache. The readers return empty results for unknown organisations or users and create nothing.
 * The filtering and grouping queries all start from the plain getTasksForUser view. Listeners are
 * keyed by uid alone, so a user's listeners hear events from every organisation.
 */
package tech.dravalin.taskmanagement.utils;

import android.util.Log;

import com.google.firebase.firestore.DocumentReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.dravalin.taskmanagement.models.Organisation;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.User;

public class TaskUtils {

	/**
	 * These callbacks run synchronously, on the thread that called the writer method, in the order
	 * the listeners were registered.
	 */
	public static interface TasksListener{
		void onAddedTasks(Task addedTask);
		void onEditedTask(Task editedTask);
		void onRemovedTask(Task removedTask);
	}

	/**
	 * The outer key is the organisation id, the middle key the user uid and the inner key the task
	 * id. Edits update the cached Task instances in place.
	 */
	private static final HashMap<String, HashMap<String, HashMap<String, Task>>> userTaskMap = new HashMap<>();
	private static final HashMap<String, ArrayList<TasksListener>> taskListenerMap = new HashMap<>();
	/**
	 * Four labels at indexes 0 to 3, from lowest to highest.
	 */
	public static final String[] priorityReference = new String[] {
			"Low", "Normal", "High", "Urgent"
	};

	/**
	 * Adding the same listener twice makes it fire twice per event. The listener is returned so
	 * the caller can keep it for removeListener.
	 */
	public static TasksListener registerListener(User user, TasksListener listener){
		ArrayList<TasksListener> listenerList = taskListenerMap.get(user.getUid());
		if(listenerList == null){
			listenerList = new ArrayList<>();
			taskListenerMap.put(user.getUid(), listenerList);
		}
		listenerList.add(listener);
		return listener;
	}

	public static void removeListener(User user, TasksListener listener){
		ArrayList<TasksListener> listeners = taskListenerMap.get(user.getUid());
		// With no list for the uid, the removal works on a fresh empty list and has no effect.
		if(listeners == null) listeners = new ArrayList<>();
		listeners.remove(listener);
	}

	private static void fireGotListeners(User user, Task task){
		ArrayList<TasksListener> listeners = taskListenerMap.get(user.getUid());
		if(listeners == null) return;

		for(TasksListener tl : listeners){
			tl.onAddedTasks(task);
		}
	}

	private static void fireRemovedListeners(User user, Task task){
		ArrayList<TasksListener> listeners = taskListenerMap.get(user.getUid());
		if(listeners == null) return;

		for(TasksListener tl : listeners){
			tl.onRemovedTask(task);
		}
	}

	private static void fireEditedListeners(User user, Task task){
		ArrayList<TasksListener> listeners = taskListenerMap.get(user.getUid());
		if(listeners == null) return;

		for(TasksListener tl : listeners){
			tl.onEditedTask(task);
		}
	}

	public static void deleteTaskForUser(Organisation organisation, User user, Task task){
		HashMap<String, HashMap<String, Task>> orgUserMap = userTaskMap.get(organisation.getId());

		if(orgUserMap == null){
			orgUserMap = new HashMap<>();
			userTaskMap.put(organisation.getId(), orgUserMap);
		}

		HashMap<String, Task> userTaskMap = orgUserMap.get(user.getUid());
		if(userTaskMap == null){
			userTaskMap = new HashMap<>();
			orgUserMap.put(user.getUid(), userTaskMap);
		}

		// The removal event fires even when no task with this id was cached.
		userTaskMap.remove(task.getId());
		fireRemovedListeners(user, task);
	}

	public static void deleteUser(Organisation organisation, User user){
		HashMap<String, HashMap<String, Task>> orgUserMap = userTaskMap.get(organisation.getId());

		if(orgUserMap == null){
			orgUserMap = new HashMap<>();
			userTaskMap.put(organisation.getId(), orgUserMap);
		}

		// Drops the user's whole task map for the organisation without firing any removal events,
		// and the user's listeners stay registered.
		orgUserMap.remove(user.getUid());
	}

	/**
	 * Drops the user's cached tasks that are assigned to one of the given people, firing a removal
	 * event for each. The user's other cached tasks stay.
	 */
	public static void clearUserTasks(Organisation organisation, User user, Collection<DocumentReference> assignees){
		HashMap<String, HashMap<String, Task>> orgUserMap = userTaskMap.get(organisation.getId());

		if(orgUserMap == null){
			orgUserMap = new HashMap<>();
			userTaskMap.put(organisation.getId(), orgUserMap);
		}

		HashMap<String, Task> userTaskMap = orgUserMap.get(user.getUid());
		if(userTaskMap == null){
			userTaskMap = new HashMap<>();
			orgUserMap.put(user.getUid(), userTaskMap);
		}

		// Matches are gathered first and deleted afterwards. deleteTaskForUser removes from the
		// map being iterated, so deleting inside the loop would throw
		// ConcurrentModificationException.
		ArrayList<Task> cleared = new ArrayList<>();
		for(Task task : userTaskMap.values()) if(assignees.contains(task.assignedTo)) cleared.add(task);
		for(Task task : cleared) deleteTaskForUser(organisation, user, task);
	}

	public static void addTaskForUser(Organisation organisation, User user, Task... tasks){
		HashMap<String, HashMap<String, Task>> orgUserMap = userTaskMap.get(organisation.getId());

		if(orgUserMap == null){
			orgUserMap = new HashMap<>();
			userTaskMap.put(organisation.getId(), orgUserMap);
		}

		HashMap<String, Task> userTaskMap = orgUserMap.get(user.getUid());
		if(userTaskMap == null){
			userTaskMap = new HashMap<>();
			orgUserMap.put(user.getUid(), userTaskMap);
		}

		// A task id that is already cached keeps its cached instance, which takes the new values
		// through updateTask. The edit event carries the passed task, not the cached one. Adding
		// task "t1" twice fires added, then edited.
		for(Task task : tasks){
			if(!userTaskMap.containsKey(task.getId())){
				userTaskMap.put(task.getId(), task);
				fireGotListeners(user, task);
			}else{
				userTaskMap.get(task.getId()).updateTask(task);
				fireEditedListeners(user, task);
			}
		}
	}

	public static Collection<Task> getTasksForUser(Organisation organisation, User user){
		HashMap<String, HashMap<String, Task>> orgUserMap = userTaskMap.get(organisation.getId());

		if(orgUserMap == null) return new ArrayList<>();

		HashMap<String, Task> userTaskMap = orgUserMap.get(user.getUid());
		if(userTaskMap == null) return new ArrayList<>();

		// This is the map's live values view, so later adds and removes show through it. Callers
		// must not change the cache while iterating it.
		return userTaskMap.values();
	}

	public static Collection<Task> getTasksForUser(Organisation organisation, User user, String name){
		Collection<Task> tasks = new ArrayList<>();
		// The name is matched as plain text, case ignored, anywhere in the name or the description.
		Pattern pattern = Pattern.compile(Pattern.quote(name), Pattern.CASE_INSENSITIVE);

		for(Task task : getTasksForUser(organisation, user)){
			Matcher nameMatcher = pattern.matcher(task.getName());
			Matcher descMatcher = pattern.matcher(task.getDesc());

			// A task is listed once, even when both its name and its description match.
			if(nameMatcher.find() || descMatcher.find()){
				tasks.add(task);
			}
		}

		return tasks;
	}

	public static Collection<Task> getTasksForUser(Organisation organisation, User user, DocumentReference status){
		Collection<Task> tasks = new ArrayList<>();

		for(Task task : getTasksForUser(organisation, user)){
			Log.d("TAG", "getTasksForUser: " + task);
			// Objects.equals lets a null status select the tasks that have no status.
			if(Objects.equals(task.getStatus(), status)){
				tasks.add(task);
			}
		}

		return tasks;
	}

	public static HashMap<DocumentReference, ArrayList<Task>> getTasksByStatus(Organisation organisation, User user){
		HashMap<DocumentReference, ArrayList<Task>> toReturn = new HashMap<>();
		for(Task task : getTasksForUser(organisation, user)){
			// Tasks without a status are grouped under a null key, which HashMap allows.
			ArrayList<Task> taskList = toReturn.get(task.getStatus());
			if(taskList == null){
				taskList = new ArrayList<>();
				toReturn.put(task.getStatus(), taskList);
			}
			taskList.add(task);
		}
		return toReturn;
	}
}
