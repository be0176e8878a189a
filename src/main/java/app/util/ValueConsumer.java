package app.util;

import f1.j_2;

/** A listener for a value, as the customization's listeners take it. */
public interface ValueConsumer<T> extends j_2<T> {
}
