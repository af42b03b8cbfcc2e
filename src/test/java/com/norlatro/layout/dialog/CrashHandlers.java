package com.norlatro.layout.dialog;

/**
 * The SDK's crash handler also runs a nested Looper.loop() on the main thread to catch its
 * crashes; on Robolectric's paused main looper (the test's own thread) that loop never hands
 * control back. Tests install its thread handler first, so only that part of it is set up.
 */
public class CrashHandlers {
    public static void installThreadHandler() {
        // Replaces the process-wide default handler; it stays in place for later tests in the same
        // JVM.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance().new UncaughtHandler());
    }
}
