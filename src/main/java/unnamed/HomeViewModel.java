/*
 * Keeps the home screen's location text and count in MutableLiveData but hands them out only as
 * read-only LiveData.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * State of the home screen: the location text and the count shown beside the user's name.
 */
public class HomeViewModel extends ViewModel {
    /**
     * Both start empty, so observers receive nothing until a value is set.
     */
    private final MutableLiveData<String> location = new MutableLiveData<>();
    private final MutableLiveData<Integer> count = new MutableLiveData<>();

    public LiveData<String> locationLiveData() {
        return location;
    }

    public LiveData<Integer> countLiveData() {
        return count;
    }
}
