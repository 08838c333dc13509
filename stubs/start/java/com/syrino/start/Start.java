/*
 * THE START: the host's part. It runs the app as Android would, under its host here, Robolectric
 * (there is no device or emulator): a backend stand-in on this machine (stubs/server), the
 * application from the manifest, MainActivity launched and resumed, the main looper run until
 * the boot settles; then it prints what the screen shows and saves a screenshot (target/start.png).
 * It is not the app and not a test: the app's own code does all the work.
 *
 *   mvn -q test-compile exec:java -Dexec.mainClass=com.syrino.start.Start -Dexec.classpathScope=test
 *
 * Options (system properties): -Dsyrino.standin.port=N (default: a free port),
 * -Dsyrino.start.png=PATH (default target/start.png), -Dsyrino.log=true (the app's log and the
 * stand-in's requests).
 */
package com.syrino.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Start
{
    private Start() { }

    public static void main(String[] args)
    {
        // As the build's test runs do (pom.xml, surefire argLine): plain android-all jars.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
        {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }

        Result result = new JUnitCore().run(StartUnderRobolectric.class);
        for (Failure failure : result.getFailures())
        {
            System.out.println("The start failed: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        // Background threads of the app (HTTP, Rx) would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
