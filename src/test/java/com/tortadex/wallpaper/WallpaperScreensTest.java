/*
 * Drives the wallpaper screens under Robolectric against the local config server, which is started
 * before each test and stopped after it. Launcher tests open WallpaperMainActivity, take its
 * RecyclerView from the ViewPager at the root of the content view, and wait until all eight tiles
 * are bound. Other tests bind a single row through WallpaperAdapter in a bare Activity, or start
 * WallpaperListActivity with items parsed from the served config file. Clicks are checked through
 * the next started intent and the latest toast. Likes are checked through WallpaperPrefs,
 * LikedWallpapers and the broadcast sent.
 */
package com.tortadex.wallpaper;

import static com.tortadex.TestSupport.pointConfigAt;
import static com.tortadex.TestSupport.serveConfig;
import static com.tortadex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.tortadex.LikedWallpapers;
import com.tortadex.R;
import com.tortadex.edit.EditActivity;
import com.tortadex.prefs.WallpaperPrefs;
import com.tortadex.preview.PreviewActivity;
import com.tortadex.wallpaper.WallpaperRowBuilder.Row;

import com.tortadex.util.FileUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WallpaperScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * openLauncher and bindCallerRow each replace activity, and only openLauncher sets list, so
     * tile works only after openLauncher.
     */
    private Activity activity;
    private RecyclerView list;

    @Before
    public void startServer() throws Exception {
        // Every test gets the server, even those that point the app elsewhere, so the @After
        // method can always stop it.
        server = serveConfig(app);
    }

    private void openLauncher() throws Exception {
        activity = Robolectric.setupActivity(WallpaperMainActivity.class);
        // Relies on the content view's first child being a ViewPager whose first child is the
        // RecyclerView; any other layout fails here with ClassCastException.
        list = (RecyclerView) ((ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The DIY, pic-motion and video tiles, then the five wallpapers of the stand-in's config.
        waitFor(() -> list.getAdapter().getItemCount() == 8 && list.findViewHolderForAdapterPosition(7) != null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private View tile(int position) {
        // An unbound or off-screen position gives a null holder, and this line then throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // The wallpapers of the stand-in's config, as the app reads them.
    private static ArrayList<WallpaperItem> items() throws Exception {
        ArrayList<WallpaperItem> items = new ArrayList<>();
        // Uses the app's own parser on the served file, so these items match what the launcher
        // shows; the categories go to a throwaway list.
        WallpaperConfigTask.parseConfig(new JSONObject(FileUtils.readFile("stubs/config-server/cfg/wallpaper_cfg.json")), items, new ArrayList<>());
        return items;
    }

    // A row that a caller adds, bound by WallpaperAdapter as the list would.
    private RecyclerView.ViewHolder bindCallerRow(Row row) {
        // A plain Activity hosts the row, so the adapter is tested without the launcher or any
        // network loading.
        activity = Robolectric.setupActivity(Activity.class);
        WallpaperRowBuilder builder = new WallpaperRowBuilder();
        builder.getRows().add(row);
        WallpaperAdapter adapter = new WallpaperAdapter(activity, builder);
        // The view type comes from the row itself, so the adapter creates the matching holder; the
        // FrameLayout supplies only a parent for inflation.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), row.type);
        // Binds position 0, the builder's only row.
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void launcherShowsEntryTilesThenWallpapersWithLikeCounts() throws Exception {
        openLauncher();
        // Positions 0 to 2 are the entry tiles and position 3 is the first wallpaper.
        int[] types = {Row.TYPE_DIY_PHOTOS, Row.TYPE_PIC_MOTION, Row.TYPE_WALLPAPER_VIDEO, Row.TYPE_WALLPAPER};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], list.getAdapter().getItemViewType(i));
        }
        // Wallpaper tiles show their like counts: 12 for Sunset and 30 for Ocean in the served
        // config.
        assertEquals("12", ((TextView) tile(3).findViewById(R.id.label)).getText().toString());
        assertEquals("30", ((TextView) tile(4).findViewById(R.id.label)).getText().toString());
        // Three tiles a row.
        assertEquals(tile(0).getTop(), tile(2).getTop());
        assertTrue(tile(3).getTop() > tile(0).getTop());
        // Not-VIP "Sunset" hides the VIP overlay, VIP "Ocean" shows it.
        assertEquals(View.INVISIBLE, tile(3).findViewById(R.id.vip).getVisibility());
        assertEquals(View.VISIBLE, tile(4).findViewById(R.id.vip).getVisibility());

        // Scrolling preloads wallpaper rows only.
        WallpaperRowBuilder builder = new WallpaperRowBuilder();
        builder.setShowDiy(true);
        builder.setItems(items());
        builder.buildRows();
        // Uses a separate builder fed the same parsed items, so the provider is checked on rows
        // built like the launcher's.
        WallpaperPreloadProvider preload = new WallpaperPreloadProvider(activity, builder);
        assertTrue(preload.getPreloadItems(0).isEmpty());
        assertEquals("Sunset", ((WallpaperItem) preload.getPreloadItems(1).get(0)).getName());
    }

    @Test
    public void serverDownWithoutCacheShowsLoadError() throws Exception {
        // Each test starts with fresh app storage, so with nothing listening at port 1 there is no
        // config from either source.
        pointConfigAt(app, "http://127.0.0.1:1");
        Robolectric.setupActivity(WallpaperMainActivity.class);
        // The failure arrives from background loading, hence the wait; the toast must match the
        // app's error string exactly.
        waitFor(() -> app.getString(R.string.wallpaper_load_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void likeThenUnlike() throws Exception {
        openLauncher();
        // selectedView is the like toggle; the count changes asynchronously, hence the wait for
        // 13.
        tile(3).findViewById(R.id.selectedView).performClick();
        waitFor(() -> "13".equals(((TextView) tile(3).findViewById(R.id.label)).getText().toString()));
        assertTrue(tile(3).findViewById(R.id.selectedView).isSelected());
        assertTrue(WallpaperPrefs.isLiked(app, "Sunset"));
        assertEquals("Sunset", LikedWallpapers.get(app).get(0).getName());
        // Liking sends the same action that LiveWallpapersTest uses to make the engines reload.
        assertEquals("action_changed_live_wallpaper_items", shadowOf(app).getBroadcastIntents().get(0).getAction());

        openLauncher(); // a restart keeps the like
        assertEquals("13", ((TextView) tile(3).findViewById(R.id.label)).getText().toString());

        // A second click on the same toggle unlikes, restoring 12 and emptying the liked list.
        tile(3).findViewById(R.id.selectedView).performClick();
        waitFor(() -> "12".equals(((TextView) tile(3).findViewById(R.id.label)).getText().toString()));
        assertFalse(tile(3).findViewById(R.id.selectedView).isSelected());
        assertFalse(WallpaperPrefs.isLiked(app, "Sunset"));
        assertTrue(LikedWallpapers.get(app).isEmpty());
    }

    @Test
    public void wallpaperTileOpensPreviewOrAsksForUpdate() throws Exception {
        openLauncher();
        // A supported wallpaper tile opens PreviewActivity with its WallpaperItem serialized under
        // the item extra.
        tile(3).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("Sunset", ((WallpaperItem) preview.getSerializableExtra("item")).getName());

        tile(7).performClick(); // "Hologram", type 9
        // Hologram's type counts as unsupported: no activity starts, and a toast asks for a newer
        // version.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please download the latest version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void diyTileNeedsStoragePermission() throws Exception {
        openLauncher();
        // Without media permissions, the first click only requests them; the request shows up as
        // the platform's permission action, not as EditActivity.
        tile(0).performClick();
        assertEquals(100001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // Granting both read-media permissions lets the second click open the editor.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        tile(0).performClick();
        assertEquals(EditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoAeRowOpensStoreThenWebThenToast() {
        Row row = new Row();
        row.type = Row.TYPE_VIDEO_AE;
        // With activity checking on, starting an intent that nothing resolves fails, so each
        // fallback below can be reached.
        shadowOf(app).checkActivities(true);
        RecyclerView.ViewHolder holder = bindCallerRow(row);
        // This row type hides the like toggle.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.selectedView).getVisibility());

        // setPackage pins the market link to the store app's package, so it resolves only while a
        // ResolveInfo for that package is registered.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=photowall.live.wallpaper")).setPackage("com.android.vending");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, resolveInfo("com.android.vending"));
        holder.itemView.performClick();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Removing that entry leaves the market intent unresolvable, so the next click falls back
        // to the web page.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(market, "com.android.vending");
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=photowall.live.wallpaper"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, resolveInfo("browser"));
        holder.itemView.performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // With neither intent resolvable, nothing starts and the failure toast appears instead.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(web, "browser");
        holder.itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.liveeffect_intent_failed), ShadowToast.getTextOfLatestToast());
    }

    private static ResolveInfo resolveInfo(String packageName) {
        // Builds the smallest ResolveInfo that names an activity in the given package, for
        // registering with the package manager shadow.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    @Test
    public void topLikedRowShowsFiveAndOpensPreviewOrList() throws Exception {
        Row row = new Row();
        row.type = Row.TYPE_TOP_LIKE;
        row.items = items();
        // Duplicating Sunset gives six items, so five thumbnails show that the strip is capped,
        // while More still passes all six.
        row.items.add(row.items.get(0));
        RecyclerView.ViewHolder holder = bindCallerRow(row);
        RecyclerView strip = holder.itemView.findViewById(R.id.recycler_view);
        RecyclerView.Adapter thumbnails = strip.getAdapter();
        assertEquals(5, thumbnails.getItemCount());

        // Creates one thumbnail holder and rebinds it to different positions in turn, clicking it
        // after each bind.
        RecyclerView.ViewHolder thumbnail = thumbnails.onCreateViewHolder(strip, 0);
        // Position 1 is Ocean, which opens the preview.
        thumbnails.onBindViewHolder(thumbnail, 1);
        thumbnail.itemView.performClick();
        assertEquals("Ocean", ((WallpaperItem) shadowOf(activity).getNextStartedActivity().getSerializableExtra("item")).getName());
        thumbnails.onBindViewHolder(thumbnail, 4); // "Hologram", type 9
        thumbnail.itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please download the latest version", ShadowToast.getTextOfLatestToast());

        // More opens WallpaperListActivity with the localized title and every item of the row, not
        // only the five shown.
        holder.itemView.findViewById(R.id.more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(app.getString(R.string.liveeffect_wallpaper_list_action_bar_title), more.getStringExtra("title"));
        assertEquals(6, ((ArrayList<?>) more.getSerializableExtra("items")).size());
    }

    @Test
    public void wallpaperListShowsBadgesAndLocks() throws Exception {
        ArrayList<WallpaperItem> items = items();
        // Forest, the third item, gets an empty preview so a reused tile can be checked to show no
        // image.
        items.get(2).setPreview("");
        Intent intent = new Intent(app, WallpaperListActivity.class).putExtra("title", "Most liked").putExtra("items", items);
        // setup takes the activity through create, start and resume, so the grid exists before the
        // waits below.
        Activity screen = Robolectric.buildActivity(WallpaperListActivity.class, intent).setup().get();
        assertEquals("Most liked", screen.getTitle().toString());
        RecyclerView grid = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Holder 3 being bound means the first four tiles, which are read below, are all present.
        waitFor(() -> grid.findViewHolderForAdapterPosition(3) != null);
        View sunset = grid.findViewHolderForAdapterPosition(0).itemView; // new, not VIP
        View ocean = grid.findViewHolderForAdapterPosition(1).itemView;  // hot, VIP
        View forest = grid.findViewHolderForAdapterPosition(2).itemView; // neither
        // getCreatedFromResId shows which badge drawable each tile set; Forest's badge view is
        // hidden entirely.
        assertEquals(R.drawable.ic_image_badge_new_green, shadowOf(((ImageView) sunset.findViewById(R.id.badge)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_image_badge_hot, shadowOf(((ImageView) ocean.findViewById(R.id.badge)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, forest.findViewById(R.id.badge).getVisibility());
        // The overlay is hidden but keeps its space for Sunset, and is visible for Ocean.
        assertEquals(View.INVISIBLE, sunset.findViewById(R.id.group_overlay).getVisibility());
        assertEquals(View.VISIBLE, ocean.findViewById(R.id.group_overlay).getVisibility());

        // Sunset's tile, reused for Forest, which has no preview: it shows none.
        ImageView thumbnail = sunset.findViewById(R.id.img);
        // Sunset's thumbnail loads asynchronously; waiting for it makes the null check after
        // rebinding meaningful.
        waitFor(() -> thumbnail.getDrawable() != null);
        // Rebinding holder 0 to position 2 mimics recycling, so this bind must clear the old image
        // when the preview is empty.
        grid.getAdapter().onBindViewHolder(grid.findViewHolderForAdapterPosition(0), 2);
        assertNull(thumbnail.getDrawable());

        // Ocean's tile opens the preview with the flag extra set to true; it is read with a false
        // default, so a missing extra fails the check.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("flag", false));
    }
}
