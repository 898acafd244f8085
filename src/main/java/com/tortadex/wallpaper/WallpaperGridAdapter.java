/*
 * Drives the main wallpaper grid from the rows of a WallpaperListModel, where each row's type
 * chooses both its layout and its click action. onCreateViewHolder maps the four row types to
 * layouts. onBindViewHolder fills image rows with a preview, lock overlay and badge, and tags
 * every row view with its position. onClick reads that tag back to pick an action, either starting
 * the matching screen or asking for a permission. Every call reads getRows() live, so changes to
 * the model's rows show only after the adapter is notified.
 */
package com.tortadex.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.welrovan.sidebar.utils.CommonUtils;
import com.tortadex.R;
import com.tortadex.edit.EditActivity;
import com.tortadex.picmotion.PicMotionActivity;
import com.tortadex.preview.PreviewActivity;
import com.tortadex.transform.ThumbnailTransformation;
import com.tortadex.util.AppFlags;
import com.tortadex.video.CustomVideoSelectorActivity;

import java.io.File;

public class WallpaperGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	private Activity activity;

	private WallpaperListModel items;

	private RequestOptions glideOptions;


	public WallpaperGridAdapter(Context context, WallpaperListModel _items) {
		items = _items;
		// The context must be an Activity, or this cast throws ClassCastException. The activity is
		// needed to start screens and to request permissions.
		activity = (Activity) context;
		ThumbnailTransformation thumbnailTransform = new ThumbnailTransformation(context);
		glideOptions = new RequestOptions().transform(thumbnailTransform);
	}

	@Override
	public int getItemCount() {
		return items.getRows().size();
	}

	@Override
	public int getItemViewType(int position) {
		// The row type constants double as view types, so each row type gets its own view holder
		// pool.
		return items.getRows().get(position).type;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The position tag is set on every bind, so a recycled view always points at its current
		// row.
		viewHolder.itemView.setTag(position);
		viewHolder.itemView.setOnClickListener(this);

		if (viewHolder instanceof ImageViewHolder) {
			ImageViewHolder holder = (ImageViewHolder) viewHolder;
			WallpaperItem item = items.getRows().get(position).item;
            // A local preview file takes priority over the remote preview URL. With neither, the
            // view's pending load is cleared so a recycled holder does not keep showing another
            // item's image.
            File picFile = new File(item.getLocalPreviewPath());
            RequestBuilder request;
            if (picFile.exists()) {
                request = Glide.with(activity).asBitmap().centerCrop();
                request.load(picFile);
                request = request.transition(BitmapTransitionOptions.withCrossFade()).apply(glideOptions);
                request.into(holder.thumbnail);
            } else {
                if (!TextUtils.isEmpty(item.getPreview())) {
                    request = Glide.with(activity).asBitmap().centerCrop();
                    request.load(item.getPreview());
                    request = request.transition(BitmapTransitionOptions.withCrossFade()).apply(glideOptions);
                    request.into(holder.thumbnail);
                } else {
                    Glide.with(activity).clear(holder.thumbnail);
                }
            }

			if (holder.overlay != null) {
				holder.overlay.setVisibility(hideLockIcon(item) ? View.INVISIBLE : View.VISIBLE);
			}
			// New wins over hot when both are set. With neither, the badge is GONE, so it takes no
			// space in the layout.
			if (item.isNew()) {
				holder.badge.setVisibility(View.VISIBLE);
				holder.badge.setImageResource(R.drawable.ic_image_badge_new_green);
			} else if (item.isHot()) {
				holder.badge.setVisibility(View.VISIBLE);
				holder.badge.setImageResource(R.drawable.ic_image_badge_hot);
			} else {
				holder.badge.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		if (!(tag instanceof Integer)) {
			return;
		}

		int position = (Integer) tag;
		int type = items.getRows().get(position).type;
		// DIY, video and pic-motion rows need the permission that hasPermission checks. Without
		// it, the case breaks out to requestPermission with request code 100001. Image rows open
		// the preview without any check, and unknown types do nothing.
		switch (type) {
			case WallpaperListModel.TYPE_DIY:
				if (CommonUtils.hasPermission(activity)) {
					EditActivity.start(activity);
					CommonUtils.logEvent(activity, "main_list_click_diy");
					return;
				}
				break;
			case WallpaperListModel.TYPE_VIDEO:
				if (CommonUtils.hasPermission(activity)) {
					CustomVideoSelectorActivity.start(activity);
					return;
				}
				break;
			case WallpaperListModel.TYPE_IMAGE:
				PreviewActivity.start(activity, items.getRows().get(position).item, true);
				return;
            case WallpaperListModel.TYPE_PIC_MOTION:
                if (CommonUtils.hasPermission(activity)) {
                    PicMotionActivity.start(activity);
                    return;
                }
                break;
            default:
                return;
		}
		CommonUtils.requestPermission(activity, 100001);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		switch (type) {
            case WallpaperListModel.TYPE_DIY: {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_diy_grid, null);
                return new PlainViewHolder(itemView);
            }
            case WallpaperListModel.TYPE_PIC_MOTION: {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_grid, null);
                return new PlainViewHolder(itemView);
            }
			case WallpaperListModel.TYPE_VIDEO: {
				View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_choose_video, null);
				return new PlainViewHolder(itemView);
			}
			case WallpaperListModel.TYPE_IMAGE: {
				View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wallpaper_thumbnail, null);
				return new ImageViewHolder(itemView);
			}
		}
		return null;
	}

	static class PlainViewHolder extends RecyclerView.ViewHolder {

        public PlainViewHolder(View itemView) {
			super(itemView);
		}
	}

	static class ImageViewHolder extends RecyclerView.ViewHolder {
		ImageView thumbnail;
		ImageView badge;
		View overlay;

        /**
         * The overlay may be absent from the layout, which is why onBindViewHolder checks it for
         * null.
         */
        public ImageViewHolder(View itemView) {
			super(itemView);
			thumbnail = itemView.findViewById(R.id.img);
			badge = itemView.findViewById(R.id.badge);
			overlay = itemView.findViewById(R.id.group_overlay);
		}
	}


	// The overlay is hidden only when the flag is set and the item does not show it.
	private boolean hideLockIcon(WallpaperItem item) {
		// For example, with filterOverlay on, a non-VIP item returns true and its overlay becomes
		// INVISIBLE. A VIP item, or any item when the flag is off, keeps the overlay visible.
		return AppFlags.filterOverlay && !item.isVip();
	}
}
