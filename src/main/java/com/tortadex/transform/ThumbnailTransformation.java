/*
 * Builds a rounded-corner transformation with a 4 dp radius, half the parent's 8 dp default.
 */
package com.tortadex.transform;

import android.content.Context;
import android.widget.ImageView;

/**
 * Rounds the corners of a thumbnail, less than a wallpaper tile's.
 */
public class ThumbnailTransformation extends WallpaperTransformation {

    public ThumbnailTransformation(Context context) {
        super(context, 4);
    }

    /**
     * The context comes from the given view.
     */
    public ThumbnailTransformation(ImageView view) {
        this(view.getContext());
    }
}
