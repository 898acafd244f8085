/*
 * Feeds Glide's ListPreloader the wallpaper at each adapter position, along with a matching bitmap
 * request, so thumbnails load before they scroll into view. Rows without an item return nothing to
 * preload, and requests are center-cropped and decoded at 360 by 640.
 */
package com.tortadex.wallpaper;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.Collections;
import java.util.List;

public class WallpaperPreloadProvider implements ListPreloader.PreloadModelProvider<WallpaperItem> {

    private Context context;
    private WallpaperRowBuilder dataSource;
    private RequestOptions requestOptions;

    public WallpaperPreloadProvider(Context context, WallpaperRowBuilder rowBuilder) {
        this.context = context;
        this.dataSource = rowBuilder;
        this.requestOptions = new RequestOptions()
                .override(360, 640);
    }

    @Override
    public List getPreloadItems(int position) {
        // Positions index the same rows as the adapter; top-like, title and entry rows have no
        // item and yield an empty list.
        WallpaperItem wallpaperItem = dataSource.getRows().get(position).item;
        if (wallpaperItem == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(wallpaperItem);
    }

    @Override
    public RequestBuilder getPreloadRequestBuilder(WallpaperItem wallpaperItem) {
        RequestBuilder request = Glide.with(context).asBitmap().centerCrop();
        request.load(wallpaperItem.getPreview());
        return request.apply(requestOptions);
    }
}
