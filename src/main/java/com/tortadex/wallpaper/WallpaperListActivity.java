/*
 * Opens a titled grid of wallpapers passed whole in the intent. start puts the title and the item
 * list as extras. onCreate reads them back, fills a WallpaperListModel, rebuilds its rows and
 * shows them three per row through a WallpaperGridAdapter.
 */
package com.tortadex.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A titled grid of wallpapers.
 */
public class WallpaperListActivity extends Activity {

    public static void start(Activity activity, String title, ArrayList<WallpaperItem> items) {
        // The whole item list is serialized into the intent.
        activity.startActivity(new Intent(activity, WallpaperListActivity.class)
                .putExtra("title", title)
                .putExtra("items", items));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WallpaperListModel model = new WallpaperListModel();
        model.setItems((ArrayList<WallpaperItem>) getIntent().getSerializableExtra("items"));
        // Rows are rebuilt after the items are set and before the adapter is given the model.
        model.rebuildRows();
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new WallpaperGridAdapter(this, model));
        setContentView(list);
    }
}
