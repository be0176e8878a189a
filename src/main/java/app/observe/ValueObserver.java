package app.observe;

import androidx.lifecycle.Observer;

/** An observer of an observable value ({@code androidx.lifecycle.LiveData}). */
public interface ValueObserver<T> extends Observer<T> {
}
