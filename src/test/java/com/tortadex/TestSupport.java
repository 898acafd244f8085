/*
 * Gives tests a local HTTP server that answers from files under stubs/config-server and registers
 * its address in the app's settings. It also gives a bounded wait that drives the main looper
 * until a condition holds. Callers own the returned server and must stop it, because the fixed
 * port can be bound by only one server at a time.
 */
package com.tortadex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tortadex.settings.WallpaperSettings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** The host's part in tests: the config stand-in of stubs/ served on loopback, and waiting. */
public class TestSupport {

    /** Serves stubs/config-server on 127.0.0.1:8765, as its config names, and points the app at it. */
    public static HttpServer serveConfig(Context context) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            // The request path is appended unchanged, so GET /cfg/wallpaper_cfg.json reads
            // stubs/config-server/cfg/wallpaper_cfg.json.
            Path file = Paths.get("stubs/config-server" + exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            // A missing or empty file is answered with 404 and length -1, meaning no body, so the
            // empty write sends nothing.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        pointConfigAt(context, "http://127.0.0.1:8765");
        return server;
    }

    public static void pointConfigAt(Context context, String address) {
        // commit writes synchronously, so the app sees the new address on its very next read.
        context.getSharedPreferences(WallpaperSettings.PREFS, Context.MODE_PRIVATE).edit()
                .putString(WallpaperSettings.KEY_CONFIG_SERVER, address).commit();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep bound the wait to about ten seconds of wall time, plus the
        // idling itself.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle and check catch a condition that became true during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached in time");
        }
    }
}
