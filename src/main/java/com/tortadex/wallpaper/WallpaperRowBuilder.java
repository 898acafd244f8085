/*
 * Turns flags and a wallpaper list into the ordered rows that the adapter and preloader index by
 * position. Callers set the items and flags, then call buildRows, which rebuilds the list from
 * scratch: the top-liked row if there are top items, then any enabled entry rows in the order DIY,
 * pic-motion, video, then one row per wallpaper. getRows hands out the live list, so each rebuild
 * changes what the adapter reads.
 */
package com.tortadex.wallpaper;

import android.text.TextUtils;

import java.util.ArrayList;

public class WallpaperRowBuilder {

    private ArrayList<Row> rows = new ArrayList<>();
    private ArrayList<WallpaperItem> items = new ArrayList<>();
    private ArrayList<WallpaperItem> topItems = new ArrayList<>();
    private boolean showDiy;
    private boolean showVideo;
    private boolean showPicMotion;

    public ArrayList<Row> getRows() {
        return rows;
    }

    public void buildRows() {
        // Clearing first keeps repeated builds from duplicating rows.
        rows.clear();
        if (topItems.size() > 0) {
            rows.add(Row.createTopLikeRow(topItems));
        }

        if (!TextUtils.isEmpty(null)) {
            rows.add(Row.createTitleRow(null));
        }

        if (showDiy) {
            rows.add(Row.createDiyRow());
        }

        if (showPicMotion) {
            rows.add(Row.createPicMotionRow());
        }

        if (showVideo) {
            rows.add(Row.createVideoRow());
        }

        // For example, with only showDiy on and three items, the rows are DIY followed by three
        // wallpaper rows, four rows in all.
        for (WallpaperItem item : items) {
            rows.add(Row.createRow(item));
        }
    }

    public void setShowDiy(boolean show) {
        this.showDiy = show;
    }

    public void setShowPicMotion(boolean show) {
        this.showPicMotion = show;
    }

    public void setShowVideo(boolean show) {
        this.showVideo = show;
    }

    public void setItems(ArrayList<WallpaperItem> items) {
        // A null argument keeps the previous items; otherwise the contents are copied into the
        // held list.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * One Row stands for one list position; its type decides which of item, items or text is
     * filled.
     */
    public static class Row {

        /**
         * The type values are distinct powers of two and serve as RecyclerView view types and
         * span-size keys.
         */
        public static final int TYPE_WALLPAPER = 2;
        public static final int TYPE_DIY_PHOTOS = 1;
        public static final int TYPE_PIC_MOTION = 32;
        public static final int TYPE_WALLPAPER_VIDEO = 16;
        public static final int TYPE_VIDEO_AE = 64;
        public static final int TYPE_TOP_LIKE = 4;
        public static final int TYPE_TEXT_TITLE = 8;

        public WallpaperItem item;
        public int type;
        public ArrayList<WallpaperItem> items;
        String text;

        static Row createTopLikeRow(ArrayList<WallpaperItem> itemList) {
            Row row = new Row();
            row.type = TYPE_TOP_LIKE;
            row.items = itemList;
            return row;
        }

        static Row createDiyRow() {
            Row row = new Row();
            row.type = TYPE_DIY_PHOTOS;
            return row;
        }

        static Row createVideoRow() {
            Row row = new Row();
            row.type = TYPE_WALLPAPER_VIDEO;
            return row;
        }

        public static Row createPicMotionRow() {
            Row row = new Row();
            row.type = TYPE_PIC_MOTION;
            return row;
        }

        static Row createRow(WallpaperItem item) {
            Row row = new Row();
            row.type = TYPE_WALLPAPER;
            row.item = item;
            return row;
        }

        static Row createTitleRow(String title) {
            Row row = new Row();
            row.type = TYPE_TEXT_TITLE;
            row.text = title;
            return row;
        }
    }
}
