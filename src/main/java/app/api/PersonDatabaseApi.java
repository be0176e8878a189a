package app.api;

/** The provider that answers the person database's requests. */
public interface PersonDatabaseApi {
}
