/*
 * Starts a preview screen for one serialized WallpaperItem and broadcasts like changes to the live
 * wallpapers. start packs the item under the key item. onCreate reads it back to set the title and
 * loads the preview image into a full-screen, center-cropped view.
 */
package com.tortadex.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tortadex.wallpaper.WallpaperItem;

/**
 * Shows one wallpaper's preview, titled with its name.
 */
public class PreviewActivity extends Activity {
    /**
     * Both wallpaper engines register for this same literal string, so any change to it must be
     * made there too.
     */
    public static final String ACTION_ITEMS_CHANGED = "action_changed_live_wallpaper_items";

    public static void start(Context context, WallpaperItem item, boolean flag) {
        context.startActivity(new Intent(context, PreviewActivity.class)
                .putExtra("item", item)
                .putExtra("flag", flag));
    }

    // Tells the live wallpapers, in this app only, that the liked wallpapers changed.
    public static void notifyLikeChanged(Context context, WallpaperItem item, boolean liked) {
        context.sendBroadcast(new Intent(ACTION_ITEMS_CHANGED)
                .setPackage(context.getPackageName())
                .putExtra("item", item)
                .putExtra("liked", liked));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item extra must hold the WallpaperItem that start put there.
        WallpaperItem item = (WallpaperItem) getIntent().getSerializableExtra("item");
        setTitle(item.getName());
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(image);
        // Glide loads the preview address asynchronously and ties the request to this activity's
        // lifecycle.
        Glide.with(this).load(item.getPreview()).into(image);
    }
}
