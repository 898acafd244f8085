/*
 * Gives typed access to a label and an icon inside a theme preview item view, each looked up once
 * by id in the constructor.
 */
package com.welrovan.theme.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.welrovan.theme.R;

/**
 * Binding of layout theme_preview_item, as the data binding compiler makes it.
 */
public class ThemePreviewItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView labelText;
    @NonNull
    public final ImageView iconImage;

    /**
     * root must be the inflated item layout that holds both ids.
     */
    public ThemePreviewItemBinding(@NonNull View root) {
        super(root);
        labelText = root.findViewById(R.id.label_text);
        iconImage = root.findViewById(R.id.icon_image);
    }
}
