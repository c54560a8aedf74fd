package unnamed;

/**
 * Callback that takes one ResultData per invocation.
 */
public interface ResultCallback {
    void onResult(ResultData result);
}
