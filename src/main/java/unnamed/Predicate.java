package unnamed;

/**
 * Single boolean test on one value; null handling is left to implementations.
 */
public interface Predicate<T> {
    boolean test(T object);
}
