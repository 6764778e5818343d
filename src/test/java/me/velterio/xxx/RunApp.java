/*
 * Runs LaunchApp's tests through JUnit from a plain main method, prints every failure's stack
 * trace, and exits with status 0 when all tests pass and 1 otherwise.
 */
package me.velterio.xxx;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: `mvn -q test-compile exec:java` runs LaunchApp through JUnit. */
public class RunApp {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
