package app.database;

import java.util.List;

/** One page of a longer list the database answers with. */
public final class PagedList<T> {
    public List<T> items;
    public int page;
    public int totalPages;

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
