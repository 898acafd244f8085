/*
 * A horizontally scrolling list whose rows come from a PreviewThumbnailAdapter made in the
 * constructor; setData passes each new list to that adapter.
 */
package com.tortadex.wallpaper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The top-liked strip: a horizontal row of thumbnails.
 */
public class TopLikeRecyclerView extends RecyclerView {
    private final PreviewThumbnailAdapter adapter;

    /**
     * This two-argument constructor is the one layout inflation calls, so the view can be declared
     * in XML.
     */
    public TopLikeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        adapter = new PreviewThumbnailAdapter(context);
        setAdapter(adapter);
    }

    public void setData(ArrayList<WallpaperItem> items) {
        adapter.setItems(items);
    }
}
