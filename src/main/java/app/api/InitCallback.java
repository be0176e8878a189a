package app.api;

/**
 * Callback delivered when core initialization completes.
 * <p>
 * On success, the result's payload is set and its error is null;
 * on failure, the error is set.
 */
public interface InitCallback {

    /**
     * Invoked with the outcome of {@link NativeFaceSdk#initialize}.
     *
     * @param result initialization outcome
     */
    void onResult(InitResult result);
}
