/*
 * Turns the wallpaper list and three feature switches into the flat row list the grid shows. The
 * setters only store state, so rebuildRows must be called afterwards to apply them. It always
 * places the DIY, pic-motion and video rows before one image row per wallpaper.
 */
package com.tortadex.wallpaper;

import java.util.ArrayList;

public class WallpaperListModel {
    /**
     * The four types are distinct powers of two: 1, 2, 4 and 8.
     */
    public static final int TYPE_DIY = 1;
    public static final int TYPE_IMAGE = 1 << 1;
    public static final int TYPE_VIDEO = 1 << 2;
    public static final int TYPE_PIC_MOTION = 1 << 3;

    public static class ListRow {
        public int type;
        public WallpaperItem item;
    }

    private ArrayList<WallpaperItem> items = new ArrayList<>();
    private ArrayList<ListRow> rows = new ArrayList<>();
    private boolean showDiy;
    private boolean showVideo;
    private boolean showPicMotion;

    public ArrayList<ListRow> getRows() {
        // Returns the live list, which rebuildRows clears and refills in place.
        return rows;
    }

    public void rebuildRows() {
        rows.clear();
        if (showDiy) {
            ListRow row = new ListRow();
            row.type = TYPE_DIY;
            rows.add(row);
        }
        if (showPicMotion) {
            ListRow row = new ListRow();
            row.type = TYPE_PIC_MOTION;
            rows.add(row);
        }
        if (showVideo) {
            ListRow row = new ListRow();
            row.type = TYPE_VIDEO;
            rows.add(row);
        }

        for (WallpaperItem item : items) {
            ListRow row = new ListRow();
            row.type = TYPE_IMAGE;
            row.item = item;
            rows.add(row);
        }
    }

    public void setShowDiy(boolean show) {
        showDiy = show;
    }

    public void setShowPicMotion(boolean show) {
        showPicMotion = show;
    }

    public void setShowVideo(boolean show) {
        showVideo = show;
    }

    /**
     * A null list keeps the current items; otherwise the entries are copied into the model's own
     * list.
     */
    public void setItems(ArrayList<WallpaperItem> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
        }
    }
}
