// Stand-in for Play services' Preconditions (served only as .aar), only the not-null check.
package com.google.android.gms.common.internal;

public final class Preconditions {
    // answers the value, or throws when it is null
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
