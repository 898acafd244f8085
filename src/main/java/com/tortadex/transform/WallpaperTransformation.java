/*
 * Supplies a Glide bitmap transformation that rounds corners by a radius fixed in pixels at
 * construction. equals, hashCode and the disk cache key all derive from the class and that radius.
 * So Glide treats two instances of the same class and radius as one transformation and reuses its
 * cached results.
 */
package com.tortadex.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds the corners of a wallpaper tile's image.
 */
public class WallpaperTransformation extends BitmapTransformation {
    private final int radius;

    public WallpaperTransformation(Context context) {
        this(context, 8);
    }

    protected WallpaperTransformation(Context context, int radiusDp) {
        // The dp radius is turned into whole pixels: 4 dp at density 2.625 is 10.5, which rounds
        // to 11 px.
        radius = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Comparing exact classes keeps a ThumbnailTransformation from equalling a
        // WallpaperTransformation of the same pixel radius.
        return o != null && o.getClass() == getClass() && ((WallpaperTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + radius).getBytes(StandardCharsets.UTF_8));
    }
}
