/*
 * Shows up to five wallpaper previews as thumbnails in a RecyclerView and opens the preview screen
 * when one is tapped. setItems copies the first entries into the adapter's own list.
 * onBindViewHolder loads each preview bitmap through Glide with a cross-fade and the shared
 * thumbnail transform, and stores the row position as the view's tag. onClick reads that tag back
 * to find the item, so the tag and the list index must stay in step.
 */
package com.tortadex.wallpaper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.welrovan.sidebar.utils.CommonUtils;
import com.tortadex.R;
import com.tortadex.preview.PreviewActivity;
import com.tortadex.transform.ThumbnailTransformation;

import java.util.ArrayList;

public class PreviewThumbnailAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<WallpaperItem> items = new ArrayList<>();
    /**
     * Built once in the constructor and applied on every bind, so all thumbnails share one
     * transform instance.
     */
    private RequestOptions glideOptions;

    public PreviewThumbnailAdapter(Context _context) {
        context =_context;
        ThumbnailTransformation thumbnailTransform = new ThumbnailTransformation(context);
        glideOptions = new RequestOptions().transform(thumbnailTransform);
    }

    /**
     * A null list is ignored and the current items stay. Otherwise only the first five entries are
     * kept, so eight input items give five rows.
     */
    public void setItems(ArrayList<WallpaperItem> _items) {
        if (_items != null) {
            items.clear();
            int count = Math.min(_items.size(), 5);
            for (int i = 0; i < count; i++) {
                items.add(_items.get(i));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_preview_thumbnail, null);
        return new ThumbnailViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(this);
        if (viewHolder instanceof ThumbnailViewHolder) {
            ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
            WallpaperItem item = items.get(position);
            // Each bind starts a new Glide request into the same ImageView, which replaces
            // whatever load that view held before.
            RequestBuilder request = Glide.with(context).asBitmap();
            request.load(item.getPreview());
            request = ((RequestBuilder) request.transition(BitmapTransitionOptions.withCrossFade())
                    .transform(new ThumbnailTransformation(holder.thumbnail)))
                    .apply(glideOptions);
            request.into(holder.thumbnail);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        int index = (Integer) tag;
        WallpaperItem item = items.get(index);
        CommonUtils.logEventWithValue(context, "main_list_click_item_name_p", item.getName());
        // Types 0 to 5 open the preview screen. Any other type shows a long toast asking for a
        // newer version instead.
        int type = item.getType();
        if (type == 0 || type == 1
                || type == 4 || type == 2
                || type == 3 || type == 5) {
            PreviewActivity.start(context, item, false);
        } else {
            Toast.makeText(context, "Please download the latest version", Toast.LENGTH_LONG).show();
        }
    }


    static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img);
            ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
            DisplayMetrics displayMetrics = itemView.getResources().getDisplayMetrics();
            // The height is the shorter screen side divided by 4.5, so a 1080x1920 display gives
            // 240 pixels in either orientation.
            int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            params.height = (int) (min / 4.5f);
        }
    }

}
