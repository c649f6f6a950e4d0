package com.soldebex.bbeta2025.launch;

import backend.Backend;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main(): starts the backend stand-in, then runs AppLauncher under Robolectric outside of Surefire. */
public final class LaunchApp {
    public static void main(String[] args) {
        Backend.start();
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.out.println(result.wasSuccessful() ? "LAUNCH OK" : "LAUNCH FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
