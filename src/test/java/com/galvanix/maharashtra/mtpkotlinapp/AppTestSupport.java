/*
 * Static helpers for Robolectric tests. Loading the class starts one StubServer and puts its URL
 * in a system property. waitFor and idle pump the main looper while background threads work, and
 * signIn writes a session the app treats as signed in.
 */
package com.galvanix.maharashtra.mtpkotlinapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import unnamed.SessionPrefs;

/**
 * Shared by the tests: the stub server, started once per Robolectric sandbox before the app's
 * ApiUrls reads its base URL, a wait on the main looper, and a signed-in session.
 */
public final class AppTestSupport {
    /**
     * Initialized when the class is first used, so a test must touch AppTestSupport before app
     * code reads mtp.server.url.
     */
    public static final StubServer SERVER = start();

    private static StubServer start() {
        try {
            StubServer server = new StubServer(0);
            System.setProperty("mtp.server.url", server.url());
            return server;
        } catch (java.io.IOException e) {
            // Wrapped as unchecked, because a static field initializer cannot throw a checked
            // IOException.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is checked once per round; each round sleeps about 20 ms, so roughly 500
        // rounds pass before failure.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            idle();
        }
    }

    /** Runs what is due on the main looper, then lets other threads work for a moment. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Idling again after the sleep runs callbacks that other threads posted while this thread
        // slept.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A signed-in session for the mobile number, as sign-in leaves it. */
    public static Context signIn(String mobile) {
        Context context = RuntimeEnvironment.getApplication();
        SessionPrefs.setMobileNumber(context, mobile);
        SessionPrefs.setAccessToken(context, SERVER.signUp(mobile));
        // Writes "true" under loginStatus, the key that getLoginStatus reads.
        SessionPrefs.setLoggedIn(context, true);
        return context;
    }
}
