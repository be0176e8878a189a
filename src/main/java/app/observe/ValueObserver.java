package app.observe;

import f1.j_2;

/** An observer of an observable value ({@code androidx.lifecycle.k_2}). */
public interface ValueObserver<T> extends j_2<T> {
}
