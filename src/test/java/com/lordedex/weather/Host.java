package com.lordedex.weather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the launcher: the backend stand-in on this machine, and a main
 * looper that runs while the app waits on the network.
 */
public final class Host {
    private static boolean serverStarted;

    /** Starts stubs/server/StubServer on the port the app's settings name, once per JVM. */
    public static synchronized void startServer() throws Exception {
        if (serverStarted) {
            return;
        }
        try {
            Class.forName("StubServer").getMethod("main", String[].class).invoke(null, (Object) new String[]{"8090"});
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (!(e.getCause() instanceof BindException)) {
                throw e;
            }
            // a stand-in started by hand already listens there
        }
        serverStarted = true;
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds, for at
     * most the given time.
     */
    public static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    private Host() {
    }
}
