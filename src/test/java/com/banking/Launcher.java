/*
 * A single JUnit test that starts the class named by the screen system property under Robolectric.
 * An activity is run directly; a fragment is added to HostActivity's content view. After setup and
 * an idle of the main looper, it prints to stdout the title, the finishing flag, any started
 * activity, and an indented tree of visible views with their ids and texts.
 */
package com.banking;

import static org.junit.Assume.assumeFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.banking.app.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command: runs one activity, or hosts one fragment in the app's HostActivity, under
 * Robolectric through its lifecycle, and prints what it shows.
 * mvn -B test -Dtest=Launcher -Dscreen=com.banking.nydig.flow.trade.controller.CryptoTradeController
 * Excluded from the normal test run in the pom; -Dtest overrides that exclusion.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        String screen = System.getProperty("screen", "").trim();
        // An empty property skips the test instead of failing it, so a plain run that reaches this
        // class still passes.
        assumeFalse("set -Dscreen=<activity or fragment class>", screen.isEmpty());
        Class<?> cls = Class.forName(screen);
        // Only androidx Fragment subclasses take the hosting path; any other class is treated as
        // an activity.
        boolean isFragment = Fragment.class.isAssignableFrom(cls);
        Class<? extends Activity> activity =
                isFragment ? HostActivity.class : (Class<? extends Activity>) cls;
        // setup drives the activity through create, start and resume. The try block closes the
        // controller after printing.
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(activity).setup()) {
            Activity a = c.get();
            StringBuilder out = new StringBuilder("=== " + cls.getName() + " ===\n");
            if (isFragment) {
                // The fragment needs a public no-argument constructor. commitNow attaches it
                // before the next line reads isAdded.
                Fragment f = (Fragment) cls.getDeclaredConstructor().newInstance();
                ((FragmentActivity) a).getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, f).commitNow();
                out.append("attached: ").append(f.isAdded());
                try {
                    // getField finds only public fields, inherited ones included. A fragment
                    // without a public injected field just prints no injected part.
                    Object injected = cls.getField("injected").get(f);
                    out.append(", injected: ").append(injected);
                } catch (NoSuchFieldException e) {
                    // not an injecting fragment
                }
                out.append('\n');
            }
            // Idling runs the work posted during setup, so the title, the finish state and any
            // started intent include its effects.
            shadowOf(Looper.getMainLooper()).idle();
            out.append("title: ").append(a.getTitle()).append(", finishing: ").append(a.isFinishing()).append('\n');
            // getNextStartedActivity removes the intent it returns; null means no activity was
            // started.
            android.content.Intent started = shadowOf(a).getNextStartedActivity();
            if (started != null) {
                out.append("started: ").append(started.getComponent()).append('\n');
            }
            dump(a.getWindow().getDecorView(), 0, out);
            System.out.print(out);
            System.out.flush();
        }
    }

    private static void dump(View v, int depth, StringBuilder out) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each depth level adds two spaces, with the decor view at depth zero.
        out.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // An id without a resource entry, such as a generated one, is printed in hex
                // instead.
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, out);
            }
        }
    }
}
