package com.unicom.unicomdangjian;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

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

/** Helpers for the tests: a local HTTP server, exit trapping and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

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
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
            @Override public void checkExit(int status) { throw new Exited(status); }
        });
        try {
            r.run();
            return null;
        } catch (RuntimeException e) {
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

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A server on 127.0.0.1 that answers each path with a fixed status and body and keeps the requests. */
    public static final class Server implements AutoCloseable {
        private final HttpServer http;
        public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

        public Server() throws IOException {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.start();
        }

        public Server route(String path, int status, String body) {
            return route(path, status, body.getBytes(StandardCharsets.UTF_8));
        }

        public Server route(String path, int status, byte[] body) {
            http.createContext(path, exchange -> {
                ByteArrayOutputStream in = new ByteArrayOutputStream();
                try (InputStream stream = exchange.getRequestBody()) {
                    stream.transferTo(in);
                }
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                        + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                        + in.toString(StandardCharsets.UTF_8));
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
            http.stop(0);
        }
    }
}
