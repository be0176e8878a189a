// Stand-in for AndroidX LiveData under its obfuscated name: an observable value.
// f(owner, observer) observes (the current value reaches the observer on the main thread once the
// running lifecycle step is over), k(observer) stops observing, l(value) sets and tells the observers.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import f1.j_2;

import java.util.ArrayList;

public class k_2<T> {
    public final ArrayList<j_2<T>> observers = new ArrayList<>();
    public T value;

    public k_2(T value) {
        this.value = value;
    }

    public void f(Object owner, j_2<T> observer) {
        observers.add(observer);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (value != null && observers.contains(observer)) observer.a(value);
        });
    }

    public void k(j_2<T> observer) {
        observers.remove(observer);
    }

    public void l(T value) {
        this.value = value;
        for (j_2<T> observer : new ArrayList<>(observers)) observer.a(value);
    }
}
