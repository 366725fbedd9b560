/*
 * Gives access to the dependency component, typed as Object, so callers must cast it.
 */
package inject;

/**
 * Holds the dependency component that injects its owner.
 */
public interface ComponentHolder {
    Object component();
}
