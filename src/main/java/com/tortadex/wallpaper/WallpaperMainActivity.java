/*
 * Shows the wallpaper screen and fills it once the config arrives. onCreate first builds rows with
 * the three entry switches on but no items. It then puts a three-column grid, with a span lookup
 * and a Glide preloader, into a one-page ViewPager and starts a WallpaperConfigTask with this
 * activity as listener. A load or update hands the new items to the row builder, rebuilds the rows
 * and redraws the whole list; an error only shows a toast.
 */
package com.tortadex.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.tortadex.R;
import com.tortadex.category.CategoryItem;

import java.util.ArrayList;

/**
 * The wallpaper screen: the entry tiles, then the wallpapers of the config, three to a row.
 */
public class WallpaperMainActivity extends Activity implements WallpaperConfigTask.ConfigListener {
    private final WallpaperRowBuilder rowBuilder = new WallpaperRowBuilder();
    private WallpaperAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rowBuilder.setShowDiy(true);
        rowBuilder.setShowPicMotion(true);
        rowBuilder.setShowVideo(true);
        rowBuilder.buildRows();

        RecyclerView list = new RecyclerView(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        adapter = new WallpaperAdapter(this, rowBuilder);
        layoutManager.setSpanSizeLookup(new WallpaperSpanSizeLookup(adapter, layoutManager));
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // Glide preloads images for the next six items in the scroll direction, each requested at
        // 360 by 640 pixels.
        list.addOnScrollListener(new RecyclerViewPreloader<>(Glide.with(this),
                new WallpaperPreloadProvider(this, rowBuilder), new FixedPreloadSizeProvider<>(360, 640), 6));

        TabPagerAdapter pages = new TabPagerAdapter();
        pages.addView(list);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(pages);
        setContentView(pager);

        WallpaperConfigTask task = new WallpaperConfigTask(this);
        task.setListener(this);
        task.execute();
    }

    @Override
    public void onConfigLoaded(ArrayList<WallpaperItem> items, ArrayList<CategoryItem> categoryList) {
        rowBuilder.setItems(items);
        // Rows are rebuilt from the new items before the adapter is notified, so the redraw reads
        // the new rows.
        rowBuilder.buildRows();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigUpdated(ArrayList<WallpaperItem> items, ArrayList<CategoryItem> categoryList) {
        // An update takes exactly the same path as the first load.
        onConfigLoaded(items, categoryList);
    }

    @Override
    public void onLoadError(Exception e) {
        Toast.makeText(this, R.string.wallpaper_load_error, Toast.LENGTH_LONG).show();
    }
}
