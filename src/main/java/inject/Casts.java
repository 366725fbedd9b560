/*
 * Unchecked cast helper; a wrong type fails later, where the result is used.
 */
package inject;

public final class Casts {
    private Casts() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T unsafeCast(Object object) {
        return (T) object;
    }
}
