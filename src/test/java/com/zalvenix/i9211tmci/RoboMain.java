/*
 * Entry point that runs every test of the class named in args[0] through JUnitCore, prints each
 * failure's stack trace to standard error, and exits with status 0 if all pass and 1 otherwise.
 */
package com.zalvenix.i9211tmci;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Runs one Robolectric class from the command line (the README's start): {@code RoboMain <class>}. */
public final class RoboMain {
    public static void main(String[] args) throws ClassNotFoundException {
        Result result = new JUnitCore().run(Request.aClass(Class.forName(args[0])));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
