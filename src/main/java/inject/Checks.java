/*
 * Precondition helper that throws IllegalStateException with the message when the condition is
 * false.
 */
package inject;

public final class Checks {
    private Checks() {
    }

    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
