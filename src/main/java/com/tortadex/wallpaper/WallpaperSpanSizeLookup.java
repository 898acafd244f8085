/*
 * Sets span sizes for the grid: wallpaper, video and the three creation entry rows take one cell
 * each, and every other row spans the full width. For example, with a span count of 3, wallpaper
 * tiles sit three to a line, while top-like and title rows fill a whole line.
 */
package com.tortadex.wallpaper;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tortadex.wallpaper.WallpaperRowBuilder.Row;

class WallpaperSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final WallpaperAdapter adapter;

    final GridLayoutManager layoutManager;

    WallpaperSpanSizeLookup(WallpaperAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int i) {
        if (adapter.getItemViewType(i) == Row.TYPE_WALLPAPER || adapter.getItemViewType(i) == Row.TYPE_DIY_PHOTOS || adapter.getItemViewType(i) == Row.TYPE_WALLPAPER_VIDEO || adapter.getItemViewType(i) == Row.TYPE_VIDEO_AE || adapter.getItemViewType(i) == Row.TYPE_PIC_MOTION) {
            return 1;
        }
        // Asking the layout manager for its span count keeps wide rows full width even if the
        // column count changes.
        return layoutManager.getSpanCount();
    }
}
