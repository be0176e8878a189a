// Stand-in for AndroidX lifecycle's Observer: onChanged(value) hears each value.
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
