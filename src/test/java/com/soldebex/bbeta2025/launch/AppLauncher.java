package com.soldebex.bbeta2025.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Not a test (its name keeps Surefire away): launches the launcher activity and follows the screens it
 * passes through (each screen the previous one starts), printing what is visible on each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("no launcher activity in the manifest");
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        for (int screen = 0; screen < 5 && launch != null; screen++) {
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            // The launch flow waits on the network (the backend stand-in) and on timers.
            for (int i = 0; i < 20 && Shadows.shadowOf(app).peekNextStartedActivity() == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                Thread.sleep(100);
            }
            System.out.println("Screen " + cls.getName());
            print(activity.getWindow().getDecorView(), 0);
            launch = Shadows.shadowOf(app).getNextStartedActivity();
            if (launch != null && launch.getComponent() != null) {
                cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            } else {
                launch = null;
            }
        }
    }

    private static void print(View v, int depth) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + ": " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth + 1);
        }
    }
}
