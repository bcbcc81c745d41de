/*
 * Subclass of MutableLiveData that adds two aliases for the standard setters; observers receive
 * ordinary LiveData updates.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * Shim for the obfuscated AndroidX MutableLiveData, with the setter names the kit calls.
 *
 * @param <T> value type
 */
public class MutableState<T> extends MutableLiveData<T> {
    /**
     * Same as postValue: delivered on the main thread, callable from any thread.
     */
    public void postData(T value) {
        // If several posts arrive before the main thread runs, observers receive only the last
        // value.
        postValue(value);
    }

    /**
     * Same as setValue: main thread only.
     */
    public void setData(T value) {
        setValue(value);
    }
}
