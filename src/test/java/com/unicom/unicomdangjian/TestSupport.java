/*
 * Shared helpers for the tests: plugin() and call() reach plug-ins as the page would, Answer keeps
 * the first PluginResult, and waitFor pumps the main looper until a condition holds. Server
 * answers fixed responses on the loopback address and records requests, catchExit traps
 * System.exit, installApp adds another app with a launcher, and resetFileProvider clears
 * FileProvider's static roots. Plug-ins finish their work by posting to the main looper, so
 * Answer.await and waitFor must both drive that looper.
 */
package com.unicom.unicomdangjian;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unicom.unicomdangjian.ui.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.util.ReflectionHelpers;

/** Helpers for the tests: a local HTTP server, exit trapping and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * A SecurityException is a RuntimeException, so the exit unwinds through r and can be caught
     * in catchExit.
     */
    static final class Exited extends SecurityException {
        final int status;

        Exited(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** Runs r with System.exit trapped; answers the exit status, or null when r did not exit. */
    @SuppressWarnings("removal")
    public static Integer catchExit(Runnable r) {
        // The previous manager is put back in finally, whether r returns, exits or throws.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only exiting is intercepted.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
            @Override public void checkExit(int status) { throw new Exited(status); }
        });
        try {
            r.run();
            return null;
        } catch (RuntimeException e) {
            // The exit may arrive wrapped in another RuntimeException, so the whole cause chain is
            // searched; any other exception is rethrown unchanged.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof Exited) {
                    return ((Exited) t).status;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** Installs another app with a launcher activity; answers that activity. */
    public static ComponentName installApp(PackageManager pm, String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(pm).installPackage(app);
        // The launcher is named packageName + ".Main" and given a MAIN/LAUNCHER filter, so
        // getLaunchIntentForPackage resolves to it.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addActivityIfNotPresent(launcher);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
        return launcher;
    }

    /** Forgets FileProvider's roots, which it keeps across tests in one JVM. */
    public static void resetFileProvider() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline; each round idles the looper, checks the condition and sleeps 20 ms
        // before trying again.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A CallbackContext that keeps the plug-in's answer. */
    public static final class Answer extends CallbackContext {
        /**
         * Volatile because plug-ins may answer from background threads while await reads the field
         * on the test thread.
         */
        public volatile PluginResult result;

        public Answer() {
            // The web view is null because sendPluginResult is overridden and never forwards the
            // result.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            // Later results, including kept-callback updates, are ignored, so await always sees
            // the first answer.
            if (result == null) { // as Cordova's: the first answer finishes the call
                result = pluginResult;
            }
        }

        /** The answer's text once it came (waiting on the main looper); "ERROR:" before an error's text. */
        public String await() {
            waitFor(() -> result != null);
            // An OK result gives its text as is, anything else gets "ERROR:" in front. String
            // messages come unquoted, other types as getMessage's text; an error with string "x"
            // reads "ERROR:x".
            return (result.getStatus() == PluginResult.Status.OK.ordinal() ? "" : "ERROR:")
                    + (result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage());
        }
    }

    /** The registered plug-in as the program joins it: from MainActivity's web view. */
    public static CordovaPlugin plugin(MainActivity activity, String name) {
        CordovaWebView appView = ReflectionHelpers.getField(activity, "appView");
        // This is the instance registered with the plug-in manager, so it shares state with the
        // activity's result routing.
        return appView.getPluginManager().getPlugin(name);
    }

    /** The page's call of a plug-in action; answers whether the action was known. */
    public static boolean call(CordovaPlugin plugin, Answer answer, String action, Object... args) {
        try {
            // Each argument becomes one JSONArray element; a JSONObject argument stays an object,
            // not its text.
            return plugin.execute(action, new JSONArray(java.util.Arrays.asList(args)), answer);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A server on 127.0.0.1 that answers each path with a fixed status and body and keeps the requests. */
    public static final class Server implements AutoCloseable {
        private final HttpServer http;
        public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

        public Server() throws IOException {
            // Port 0 lets the system pick a free port; url() reads the chosen one back.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.start();
        }

        public Server route(String path, int status, String body) {
            return route(path, status, body.getBytes(StandardCharsets.UTF_8));
        }

        public Server route(String path, int status, byte[] body) {
            http.createContext(path, exchange -> {
                // The body is read fully before the record is added; each record is the method and
                // URI, then the Content-Type line, then the body text.
                ByteArrayOutputStream in = new ByteArrayOutputStream();
                try (InputStream stream = exchange.getRequestBody()) {
                    stream.transferTo(in);
                }
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                        + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                        + in.toString(StandardCharsets.UTF_8));
                // -1 tells HttpServer to send no body when the body is empty.
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            return this;
        }

        public String url(String path) {
            return "http://127.0.0.1:" + http.getAddress().getPort() + path;
        }

        @Override
        public void close() {
            // Stops at once, without waiting for exchanges in progress.
            http.stop(0);
        }
    }
}
