package tech.dravalin.taskmanagement.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Helpers for showing fragments.
 */
public class FragmentUtils {

    /**
     * Replaces whatever the container shows with the fragment, so the container holds one fragment
     * at a time.
     *
     * @param fragmentManager manager that owns the container
     * @param containerId     id of the container view
     * @param fragment        fragment to show
     * @param tag             tag of the fragment, also the name of its back stack entry
     * @param addToBackStack  whether back returns to the previous fragment
     */
    public static void launchFragment(FragmentManager fragmentManager, int containerId,
                                      Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }
}
