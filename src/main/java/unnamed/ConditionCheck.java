/*
 * A single readiness query that takes no arguments.
 */
package unnamed;

public interface ConditionCheck {
    boolean isReady();
}
