package unnamed;

/**
 * Source of a ResultHandle for callers that only need the handle.
 */
public interface ResultProvider {
    ResultHandle getHandle();
}
