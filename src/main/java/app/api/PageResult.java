/*
 * Holds one page of results: a total count and an untyped item list.
 */
package app.api;

import java.util.ArrayList;

public final class PageResult {
    public int count;
    public ArrayList items;
}
