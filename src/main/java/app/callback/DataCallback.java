package app.callback;

/** Receives the person database's answer, or its error message. */
public interface DataCallback {
    void onSuccess(Object data);

    void onError(String message);
}
