package app.api;

/** abstraction for connecting to the API */
public interface HttpTransport {
}
