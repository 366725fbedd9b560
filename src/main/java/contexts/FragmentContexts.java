/*
 * Static helpers for contexts around fragments: wrapping a base context, walking a wrapper chain
 * back to its activity, and choosing the context an inflater should use.
 */
package contexts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

/**
 * Contexts handed out by injecting fragments.
 */
public final class FragmentContexts {
    private FragmentContexts() {
    }

    /**
     * The wrapper a fragment keeps around its host context.
     */
    public static ContextWrapper createContextWrapper(Context base, Fragment fragment) {
        // The returned wrapper delegates every call to base.
        return new ContextWrapper(base);
    }

    /**
     * The activity behind a context, unwrapping context wrappers; null when there is none.
     */
    public static Activity findActivity(Context context) {
        // An Activity is itself a ContextWrapper, so it has to be tested inside the loop before
        // unwrapping; a null or non-wrapper context ends the walk and yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The context the fragment's inflater clones into: the fragment's wrapped context.
     */
    public static Context createInflaterContext(LayoutInflater inflater, Fragment fragment) {
        return fragment.getContext();
    }
}
