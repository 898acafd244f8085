/*
 * Tests how WallpaperConfigTask combines the cached wallpaper config with the one served over
 * HTTP. The cached config is reported through onConfigLoaded, a newer usable server config through
 * onConfigUpdated, and failures through onLoadError. Only the newer usable config is saved to the
 * cache. Each run uses a fresh task, and the listener fields are reset to null first, so a field
 * still null afterwards means that callback never fired. The cache file sits in the config
 * directory and persists between runs within one test.
 */
package com.tortadex.wallpaper;

import static com.tortadex.TestSupport.pointConfigAt;
import static com.tortadex.TestSupport.serveConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tortadex.category.CategoryItem;
import com.tortadex.util.FileUtils;
import com.welrovan.sidebar.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WallpaperConfigTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ArrayList<WallpaperItem> loaded;
    private ArrayList<WallpaperItem> updated;
    private Exception error;

    private void run() throws Exception {
        // Cleared before every run so that values from an earlier run cannot satisfy later
        // assertions.
        loaded = updated = null;
        error = null;
        WallpaperConfigTask task = new WallpaperConfigTask(context);
        task.setListener(new WallpaperConfigTask.ConfigListener() {
            public void onConfigLoaded(ArrayList<WallpaperItem> items, ArrayList<CategoryItem> categories) {
                loaded = new ArrayList<>(items);
            }

            public void onConfigUpdated(ArrayList<WallpaperItem> items, ArrayList<CategoryItem> categories) {
                updated = new ArrayList<>(items);
            }

            public void onLoadError(Exception e) {
                error = e;
            }
        });
        task.execute();
        // get waits up to 20 seconds for the background work. Idling the main looper afterwards
        // lets callbacks delivered on the main thread run before any assertion.
        task.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String cacheFile() {
        return CommonUtils.getConfigDir(context) + "/live_wallpaper_cfg";
    }

    // A cached config of version 1 holding only the first wallpaper of the stand-in's config.
    private void cacheVersionOne() throws Exception {
        // Built from the served file so the cached entry has the same fields. The checks below
        // show that version 1 counts as older than what the server sends.
        JSONObject config = new JSONObject(FileUtils.readFile("stubs/config-server/cfg/wallpaper_cfg.json"));
        config.put("version", 1);
        // Keeps only the first data entry, which the later checks name as Sunset.
        config.put("data", new JSONArray().put(config.getJSONArray("data").get(0)));
        FileUtils.writeFile(cacheFile(), config.toString());
    }

    @Test
    public void newerServerConfigReplacesAndIsSavedThenServedFromCache() throws Exception {
        HttpServer server = serveConfig(context);
        try {
            cacheVersionOne();
            // The first run shows the cached single-item config, then takes the newer server
            // config as an update and replaces the cache.
            run();
            assertNotNull("the cache is shown", loaded);
            // "Future" has cfg_version 3 and is left out.
            assertEquals(5, updated.size());
            // Hologram appears only in the server config, so finding it in the cache file shows
            // the update was written.
            assertTrue(FileUtils.readFile(cacheFile()).contains("Hologram"));

            // The second run loads the saved config from the cache and gets the same version from
            // the server, so no update fires.
            run();
            assertEquals(5, loaded.size());
            assertNull("the same version is not applied again", updated);
            assertNull(error);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unusableServerConfigIsNeitherSavedNorShownAsUpdate() throws Exception {
        HttpServer server = serveConfig(context);
        try {
            JSONObject config = new JSONObject(FileUtils.readFile("stubs/config-server/cfg/wallpaper_cfg.json"));
            // A more specific context takes this path from the file handler. Because the body is
            // built from config on each request, later edits to config are served on the next run.
            server.createContext("/cfg/wallpaper_cfg.json", exchange -> {
                byte[] body = config.toString().getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            // The second wallpaper loses its preview, which makes the task report an error and
            // skip the update.
            config.getJSONArray("data").getJSONObject(1).remove("preview");
            run();
            assertNotNull("a wallpaper without a preview fails the config", error);
            assertNull(updated);

            // An empty preview passes, which leaves the missing category_list as the only defect
            // in this run.
            config.getJSONArray("data").getJSONObject(1).put("preview", "");
            config.remove("category_list");
            run();
            assertNull("no categories is no update", updated);
            assertEquals("", FileUtils.readFile(cacheFile()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void serverDownShowsCacheOrError() throws Exception {
        // Points the app at port 1 on loopback, where no server from these tests listens, so the
        // request fails.
        pointConfigAt(context, "http://127.0.0.1:1");
        // With no cache and no server, only the error callback fires.
        run();
        assertNotNull(error);
        assertNull(loaded);

        cacheVersionOne();
        // Once a cache exists, the failed request is not reported: the cached items are shown, and
        // neither an error nor an update arrives.
        run();
        assertEquals("Sunset", loaded.get(0).getName());
        assertNull(error);
        assertNull(updated);
    }
}
