/*
 * Callback contract with one success path and one failure path.
 */
package unnamed;

public interface CompletionCallback<T> {
    /**
     * Shared callback that ignores both outcomes, for callers that need no notification.
     */
    CompletionCallback<Object> NO_OP = new NoOpCompletionCallback();

    void onSuccess(T result);

    void onFailure(Exception cause);

    public static class NoOpCompletionCallback implements CompletionCallback<Object> {
        public NoOpCompletionCallback() {
        }

        public void onSuccess(Object result) {
        }

        public void onFailure(Exception cause) {
        }
    }
}
