/*
 * Drives the theme store end to end under Robolectric: each test copies the sample theme into the
 * theme root, opens the store, taps its first entry and starts the preview from the intent that
 * tap produced. openFromStore is the shared path, and it waits until every preview item has a
 * themed icon, so later checks on icons, likes and panels never see a half-loaded list. The
 * preview controller lives in a field so the next open and the After hook can tear it down. The
 * hook also restores the customize flag, which tests toggle on a shared singleton. Preview state
 * is read through the companion's static preview list, so only one preview should be live at a
 * time.
 */
package com.welrovan.theme.store;

import static com.tortadex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.da.config.prefs.ConfigPrefs;
import com.welrovan.theme.R;
import com.welrovan.theme.databinding.ThemePreviewLayoutBinding;
import com.welrovan.theme.store.beans.PreviewItem;
import com.welrovan.theme.store.util.ThemeStorageUtils;
import com.welrovan.theme.store.util.ThemeUiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import kotlinx.coroutines.CoroutineScopeKt;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /**
     * Broadcasts, toasts, the wallpaper and shared preferences are all read back from this
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until a preview is opened; set back to null once a test has destroyed the preview
     * itself, so close does not destroy it a second time.
     */
    private ActivityController<ThemePreviewActivity> preview;

    /** Installs the sample theme of stubs/ under the theme root, as a download would. */
    public static void installSampleTheme() throws Exception {
        // Relative, so it resolves against the directory the tests run in.
        Path from = Paths.get("stubs/theme");
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields the root first and each directory before its contents. The root
            // relativizes to an empty path, which maps to the existing theme root and is skipped,
            // and subdirectories are created before their files are copied in.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = Paths.get(ThemeStorageUtils.INSTANCE.getThemeRoot()).resolve(from.relativize(file).toString());
                // Skipping existing targets lets a second call in the same process pass without a
                // FileAlreadyExistsException and leaves files already there unchanged.
                if (!Files.exists(to)) {
                    Files.copy(file, to);
                }
            }
        }
    }

    @Before
    public void install() throws Exception {
        installSampleTheme();
    }

    @After
    public void close() {
        // Restored here so a test that turns customizing off cannot leak that setting into the
        // next test.
        ThemeUiUtils.INSTANCE.setCustomizeEnabled(true);
        if (preview != null) {
            preview.pause().stop().destroy();
        }
    }

    // Opens the store and taps the sample theme, then opens the preview as that tap asks.
    private ThemePreviewLayoutBinding openFromStore() throws Exception {
        // Tests open the preview more than once, so the earlier one is destroyed first and only
        // one preview fills the shared list.
        if (preview != null) {
            preview.pause().stop().destroy();
        }
        SimpleStoreActivity store = Robolectric.setupActivity(SimpleStoreActivity.class);
        // The store's list is the only child of the content frame.
        ListView list = (ListView) ((ViewGroup) store.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Aurora", list.getAdapter().getItem(0));
        // Position 0 is Aurora, checked above; the click must start the preview.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started intent so the preview receives the extras the store put in it;
        // setup runs create, start and resume.
        preview = Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup();
        // Themed icons load asynchronously, so the preview is polled until all are present.
        waitFor(this::allThemed);
        return preview.get().binding;
    }

    private boolean allThemed() {
        List<PreviewItem> items = ThemePreviewActivity.Companion.getPreviewList();
        // An empty list counts as not ready, because allMatch is true on an empty stream.
        return !items.isEmpty() && items.stream().allMatch(item -> item.getThemeIcon() != null);
    }

    @Test
    public void storeOpensPreviewWithWallpaperAndThemedIcons() throws Exception {
        ThemePreviewLayoutBinding binding = openFromStore();
        assertEquals("Aurora", binding.themeNameText.getText().toString());
        assertEquals("0", binding.likeCountText.getText().toString());
        assertNotNull(binding.wallpaperImage.getDrawable());
        GridLayoutManager grid = (GridLayoutManager) binding.previewRecyclerView.getLayoutManager();
        // Four columns with reversed layout.
        assertEquals(4, grid.getSpanCount());
        assertTrue(grid.getReverseLayout());
        List<PreviewItem> items = ThemePreviewActivity.Companion.getPreviewList();
        // The preview shows at most 12 apps.
        assertTrue(items.size() <= 12);
        assertEquals(items.size(), binding.previewRecyclerView.getAdapter().getItemCount());
        // The sample theme has its own 64-pixel icon for the wallpaper screen.
        Bitmap icon = items.stream().filter(item -> item.getComponentName().getClassName().endsWith("WallpaperMainActivity"))
                .findFirst().get().getThemeIcon();
        assertEquals(64, icon.getWidth());
    }

    @Test
    public void likeThenUnlikeIsSavedAndShownAgain() throws Exception {
        ThemePreviewLayoutBinding binding = openFromStore();
        binding.likeButton.performClick();
        assertEquals("1", binding.likeCountText.getText().toString());
        // row2 is the drawable shown once a theme is liked, and row is the one shown once it is
        // unliked.
        assertEquals(R.drawable.row2, shadowOf(binding.likeButton.getDrawable()).getCreatedFromResId());

        // A fresh store and preview must show the saved like, not in-memory state.
        binding = openFromStore();
        assertEquals("1", binding.likeCountText.getText().toString());
        assertEquals(R.drawable.row2, shadowOf(binding.likeButton.getDrawable()).getCreatedFromResId());
        binding.likeButton.performClick();
        assertEquals("0", binding.likeCountText.getText().toString());
        assertEquals(R.drawable.row, shadowOf(binding.likeButton.getDrawable()).getCreatedFromResId());

        // The unlike is saved too.
        assertEquals("0", openFromStore().likeCountText.getText().toString());
    }

    @Test
    public void customizePanelPicksShapeAndBackRethemes() throws Exception {
        // With customizing off, the button is hidden.
        ThemeUiUtils.INSTANCE.setCustomizeEnabled(false);
        assertEquals(View.GONE, openFromStore().customizeButton.getVisibility());
        ThemeUiUtils.INSTANCE.setCustomizeEnabled(true);
        ThemePreviewLayoutBinding binding = openFromStore();
        binding.customizeButton.performClick();
        ViewGroup root = (ViewGroup) binding.getRoot();
        // The panel is added to the root as its third child, possibly after a delay.
        waitFor(() -> root.getChildCount() == 3);
        assertEquals(View.VISIBLE, binding.panelContainer.getVisibility());

        List<Bitmap> before = new ArrayList<>();
        ThemePreviewActivity.Companion.getPreviewList().forEach(item -> before.add(item.getThemeIcon()));
        ViewGroup panel = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        // Child 2 of the panel is the square option, which sets icon shape 1.
        panel.getChildAt(2).performClick(); // "square"
        assertEquals(1, preview.get().themeUtil.getIconShape());

        preview.get().onBackPressed();
        assertEquals(View.GONE, binding.panelContainer.getVisibility());
        // Compared by reference: rethemed icons are new bitmaps, so a changed reference shows the
        // shape was applied.
        waitFor(() -> ThemePreviewActivity.Companion.getPreviewList().get(0).getThemeIcon() != before.get(0));
        // The first back press only closes the panel; the second finishes the activity.
        assertFalse(preview.get().isFinishing());
        preview.get().onBackPressed();
        assertTrue(preview.get().isFinishing());
    }

    @Test
    public void applySendsBroadcastsSetsWallpaperAndLauncherSettings() throws Exception {
        openFromStore().applyButton.performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The download-and-apply broadcast is sent before the package-scoped apply broadcast.
        assertEquals("action_download_and_apply_theme", sent.get(0).getAction());
        assertEquals(app.getPackageName() + ".ACTION_APPLY_THEME", sent.get(1).getAction());
        assertEquals("Aurora", sent.get(1).getStringExtra("EXTRA_THEME_NAME"));
        assertEquals("Theme applied, go back to desktop to use", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);

        // Applying writes the theme's launcher settings into the config preferences file.
        SharedPreferences config = app.getSharedPreferences(ConfigPrefs.Companion.getPrefName(app), 0);
        assertEquals(0.9f, config.getFloat("theme_content_size_scale", 0), 0.001f);
        assertEquals(1, config.getInt("icon_theme_match", 0));
        assertEquals(0xFFFF3366, config.getInt("shape_stroke_color", 0));
        assertTrue(config.getBoolean("shape_stroke_color_auto_fit", false));
        assertTrue(config.getBoolean("icon_shape_adapter_all_fpp", false));
        assertEquals("rounded_square", config.getString("theme_icon_shape", null));
    }

    @Test
    public void backButtonClosesPreview() throws Exception {
        openFromStore().backButton.performClick();
        assertTrue(preview.get().isFinishing());
        // Destroyed here and the field cleared, so close skips it.
        ThemePreviewActivity closed = preview.pause().stop().destroy().get();
        preview = null;
        // The activity is a coroutine scope, and destroying it must cancel that scope.
        assertFalse("its coroutines end with it", CoroutineScopeKt.isActive(closed));
    }
}
