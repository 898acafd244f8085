/*
 * Holds one wallpaper's data, keyed by a name fixed at construction, with the other fields filled
 * through setters. Being Serializable, it travels whole in intent extras and in the
 * liked-wallpapers file, so every field must itself be serializable. Several getters derive
 * values: new and hot come from the tabs array, VIP from the prime field, and the like count from
 * upvote.
 */
package com.tortadex.wallpaper;

import android.os.Environment;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

/**
 * One wallpaper of the server's config. It travels in intents, so it is Serializable.
 */
public class WallpaperItem implements Serializable {
    /**
     * The identity that other code matches items by, as LikedWallpapers does.
     */
    private final String name;
    private String url;
    private String preview;
    private int version;
    private long size;
    private int downloads;
    private int upvote;
    private String[] tabs;
    private String[] tabsCn;
    private int type;
    private String category;
    private String categoryCn;
    private String hdWallpaper;
    private long hdWallpaperSize;
    private boolean prime;
    private int likedValue;

    public WallpaperItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public void setUpvote(int upvote) {
        this.upvote = upvote;
    }

    /**
     * This is the server's upvote figure, not the per-user count saved in WallpaperPrefs.
     */
    public int getLikeCount() {
        return upvote;
    }

    public void setTabs(String[] tabs) {
        this.tabs = tabs;
    }

    public void setTabsCn(String[] tabsCn) {
        this.tabsCn = tabsCn;
    }

    public boolean isNew() {
        // A null tabs array means neither new nor hot. The match is case-sensitive, so a tab
        // spelled New does not count.
        return tabs != null && Arrays.asList(tabs).contains("new");
    }

    public boolean isHot() {
        return tabs != null && Arrays.asList(tabs).contains("hot");
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryCn(String categoryCn) {
        this.categoryCn = categoryCn;
    }

    public void setHdWallpaper(String hdWallpaper) {
        this.hdWallpaper = hdWallpaper;
    }

    public void setHdWallpaperSize(long hdWallpaperSize) {
        this.hdWallpaperSize = hdWallpaperSize;
    }

    // The "prime" flag of the config: a VIP wallpaper, shown with the VIP overlay and the lock.
    public boolean isVip() {
        return prime;
    }

    public void setPrime(boolean prime) {
        this.prime = prime;
    }

    public void setLikedValue(int likedValue) {
        this.likedValue = likedValue;
    }

    // Where the preview is kept on the device: a hidden folder on external storage.
    public String getLocalPreviewPath() {
        // For the name sea this is the external storage root followed by .LiveWallpaper/sea.jpg.
        // The name is used unescaped, so it must be a valid file name.
        return Environment.getExternalStorageDirectory() + File.separator + ".LiveWallpaper" + File.separator + name + ".jpg";
    }
}
