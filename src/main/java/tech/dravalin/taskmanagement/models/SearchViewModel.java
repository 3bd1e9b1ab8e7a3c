/*
 * Shares a search query string through LiveData; setQuery uses setValue, so it must be called on
 * the main thread.
 */
package tech.dravalin.taskmanagement.models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SearchViewModel extends ViewModel {
    private final MutableLiveData<String> selectedItem = new MutableLiveData<String>();

    public void setQuery(String item) {
        selectedItem.setValue(item);
    }

    public LiveData<String> getQuery() {
        return selectedItem;
    }
}
