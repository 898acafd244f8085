/*
 * Gives typed, final references to the theme preview screen's views. Each is found once by id
 * under the given root in the constructor, so callers reach views as fields instead of repeating
 * lookups.
 */
package com.welrovan.theme.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.theme.R;

/**
 * Binding of layout theme_preview_layout, as the data binding compiler makes it.
 */
public class ThemePreviewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ViewGroup titleBar;
    @NonNull
    public final View backButton;
    @NonNull
    public final TextView themeNameText;
    @NonNull
    public final TextView likeCountText;
    @NonNull
    public final ImageView likeButton;
    @NonNull
    public final View customizeButton;
    @NonNull
    public final View applyButton;
    @NonNull
    public final ImageView wallpaperImage;
    /**
     * Bound as a RecyclerView, so the layout must declare that type at this id, or the assignment
     * throws ClassCastException.
     */
    @NonNull
    public final RecyclerView previewRecyclerView;
    @NonNull
    public final View panelContainer;

    /**
     * root must be the inflated preview layout. Each lookup searches its whole subtree and takes
     * one match, so every id should appear only once in it.
     */
    public ThemePreviewLayoutBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        backButton = root.findViewById(R.id.back_button);
        themeNameText = root.findViewById(R.id.theme_name_text);
        likeCountText = root.findViewById(R.id.like_count_text);
        likeButton = root.findViewById(R.id.like_button);
        customizeButton = root.findViewById(R.id.customize_button);
        applyButton = root.findViewById(R.id.apply_button);
        wallpaperImage = root.findViewById(R.id.wallpaper_image);
        previewRecyclerView = root.findViewById(R.id.preview_recycler_view);
        panelContainer = root.findViewById(R.id.panel_container);
    }
}
