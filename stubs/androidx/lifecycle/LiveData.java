// Stand-in for AndroidX LiveData: an observable value. observe(owner, observer) observes (the
// current value reaches the observer on the main thread once the running lifecycle step is over),
// removeObserver(observer) stops observing, setValue(value) sets and tells the observers.
// The owner is any object (no lifecycle is followed).
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public abstract class LiveData<T> {
    public final ArrayList<Observer<T>> observers = new ArrayList<>();
    public T value;

    public LiveData(T value) {
        this.value = value;
    }

    public void observe(Object owner, Observer<T> observer) {
        observers.add(observer);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (value != null && observers.contains(observer)) observer.onChanged(value);
        });
    }

    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    /**
     * Any thread may call this here; AndroidX throws off the main thread.
     */
    protected void setValue(T value) {
        this.value = value;
        for (Observer<T> observer : new ArrayList<>(observers)) observer.onChanged(value);
    }
}
