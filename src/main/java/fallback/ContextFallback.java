/*
 * Reads a boolean flag from the app's manifest meta-data through the package manager.
 */
package fallback;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Whether a detached injecting fragment keeps handing out its context wrapper: the app's
 * "context_fallback" manifest meta-data, off when it is absent.
 */
public final class ContextFallback {
    private ContextFallback() {
    }

    public static boolean isEnabled(Context context) {
        try {
            // Looks up this app's own package. A missing meta-data bundle comes back null, and a
            // missing or non-boolean key falls back to false, so every unreadable case reads as
            // off.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getBoolean("context_fallback", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
