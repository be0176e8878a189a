package app.util;

import androidx.lifecycle.Observer;

/** A listener for a value, as the customization's listeners take it. */
public interface ValueConsumer<T> extends Observer<T> {
}
