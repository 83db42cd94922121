package com.lordedex.weather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordedex.weather.fragmentController.MainFragmentBroker;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the launcher: the backend stand-in on this machine, a main looper
 * that runs while the app waits on the network, and the activities a test opened.
 */
public final class Host {
    private static boolean serverStopped;
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static final java.util.Set<android.app.Activity> left = new java.util.HashSet<>();

    /**
     * Starts stubs/server/StubServer on the port the app's settings name. Test classes may run in
     * sandboxes of their own, so the running server is kept JVM-wide, in the system properties.
     */
    public static synchronized void startServer() throws Exception {
        serverStopped = false;
        if (server() != null) {
            return;
        }
        try {
            Class.forName("StubServer").getMethod("main", String[].class).invoke(null, (Object) new String[]{"8090"});
            System.getProperties().put("stub.server", Class.forName("StubServer").getDeclaredField("server").get(null));
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (!(e.getCause() instanceof BindException)) {
                throw e;
            }
            // a stand-in started by hand already listens there
        }
    }

    /** The backend stand-in the tests started, or null. */
    public static com.sun.net.httpserver.HttpServer server() {
        return (com.sun.net.httpserver.HttpServer) System.getProperties().get("stub.server");
    }

    /** Takes the backend stand-in down, as if the server could not be reached. */
    public static synchronized void stopServer() throws Exception {
        startServer();
        server().stop(0);
        System.getProperties().remove("stub.server");
        serverStopped = true;
    }

    /** A GET on the backend stand-in, as text. */
    public static String get(String path) throws Exception {
        try (InputStream in = new URL("http://localhost:8090" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds, for at
     * most the given time. The looper's clock is moved on by the real time that passed, so the
     * work it runs, however slow, does not hold it back.
     */
    public static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        long clock = System.currentTimeMillis() - 20;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(now - clock, 1)));
            clock = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            if (now >= end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Waits for an alert other than the given dialog to be shown, and returns it. */
    public static android.app.AlertDialog nextDialog(android.app.Dialog shown) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog, 10000);
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A private field's value, for what the app keeps to itself. */
    public static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Lets queued and delayed work run for the given time. */
    public static void run(long millis) throws InterruptedException {
        await(() -> false, millis);
    }

    /** Opens an activity; close() finishes it. */
    public static <T extends android.app.Activity> T open(ActivityController<T> controller) {
        opened.add(controller);
        return controller.setup().get();
    }

    /**
     * Starts, as the system would, the next activity the given one asked for, and returns it.
     */
    public static <T extends android.app.Activity> T startNext(android.content.ContextWrapper from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Starts, as the system would, the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends android.app.Activity> T start(android.content.Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T next = open(Robolectric.buildActivity(type, intent));
        run(200);
        return next;
    }

    /** Reads the store's prices and the account's purchases, as the app does at launch. */
    public static void readPurchases() throws InterruptedException {
        bolts.Task<?> flow = com.lordedex.weather.IAP.IAPHelper.startFlow(WeatherApplication.context,
                com.lordedex.weather.IAP.IAPHelper.Source.PURCHASE, true);
        await(flow::isCompleted, 5000);
    }

    /** Launches the main screen and waits until its first page shows a forecast. */
    public static MainActivity launch() throws Exception {
        if (!serverStopped) {
            startServer();
        }
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        await(() -> {
            ViewGroup sections = activity.findViewById(R.id.scrollView);
            TextView time = activity.findViewById(R.id.txt_time);
            return sections != null && sections.getChildCount() > 0 && time.getText().length() > 0
                    && page(activity).getView().findViewWithTag(0) != null;
        }, 30000);
        run(300);
        return activity;
    }

    /** The page the main screen shows. */
    public static MainFragmentBroker page(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragmentBroker && f.isVisible() && f.getUserVisibleHint()) {
                return (MainFragmentBroker) f;
            }
        }
        return null;
    }

    /** Another screen covers an opened activity: it pauses and stops. */
    public static void leave(android.app.Activity activity) {
        controller(activity).pause().stop();
        left.add(activity);
    }

    /** The user comes back to an opened activity. */
    public static void refocus(android.app.Activity activity) throws InterruptedException {
        ActivityController<?> c = controller(activity);
        if (left.remove(activity)) {
            c.restart().resume();
        } else {
            c.pause().resume();
        }
        run(300);
    }

    private static ActivityController<?> controller(android.app.Activity activity) {
        for (ActivityController<?> c : opened) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalArgumentException("not opened: " + activity);
    }

    /**
     * Finishes every activity a test opened, so none stays subscribed to the app's events, and
     * empties the billing stand-in's account.
     */
    public static void close() {
        com.lordedex.weather.drawer.buy.util.Store.clear();
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        opened.clear();
        left.clear();
    }

    private Host() {
    }
}
