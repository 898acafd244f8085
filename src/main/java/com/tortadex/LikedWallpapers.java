/*
 * Keeps the liked wallpapers as one serialized ArrayList in the app's files folder. Every change
 * reads the whole list, edits it and writes it back, all under the class lock, so two changes
 * never interleave. Items are matched by name only, so the list holds at most one item per name.
 * The like count is not stored here; it is read from WallpaperPrefs.
 */
package com.tortadex;

import android.content.Context;

import com.tortadex.prefs.WallpaperPrefs;
import com.tortadex.wallpaper.WallpaperItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The wallpapers the user liked, kept in a file of the app so that they outlive the process.
 * The live wallpapers show them.
 */
public class LikedWallpapers {

    private static File file(Context context) {
        return new File(context.getFilesDir(), "liked_wallpapers");
    }

    @SuppressWarnings("unchecked")
    public static synchronized ArrayList<WallpaperItem> get(Context context) {
        // A missing, unreadable or incompatible file gives an empty list, so a read before the
        // first save returns empty.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(context)))) {
            return (ArrayList<WallpaperItem>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return new ArrayList<>();
        }
    }

    /**
     * It is reached only from add and remove, which already hold the class lock. A write failure
     * is only logged, and the file keeps whatever the failed write left.
     */
    private static void save(Context context, ArrayList<WallpaperItem> items) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context)))) {
            out.writeObject(items);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void add(Context context, WallpaperItem item) {
        ArrayList<WallpaperItem> items = get(context);
        // Any item with the same name is dropped first, so add replaces rather than duplicates:
        // liking A twice leaves one A, moved to the end.
        items.removeIf(liked -> liked.getName().equals(item.getName()));
        items.add(item);
        save(context, items);
    }

    public static synchronized void remove(Context context, WallpaperItem item) {
        ArrayList<WallpaperItem> items = get(context);
        // Removing a name that is not in the list still rewrites the file, unchanged.
        items.removeIf(liked -> liked.getName().equals(item.getName()));
        save(context, items);
    }

    // The like count that WallpaperPrefs.setLikeCount saved for this wallpaper.
    public static int getLikedValue(Context context, String name) {
        return WallpaperPrefs.getLikeCount(context, name);
    }
}
