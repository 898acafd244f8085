/*
 * Binds the rows built by WallpaperRowBuilder to a RecyclerView. It picks a layout and holder for
 * each row type and loads thumbnails through Glide with one shared shape transformation. Every
 * item view is tagged with its position when bound and routed to the single onClick. onClick reads
 * the row type back from the same data source and opens an editor, a picker, a preview or another
 * app. Liking goes through toggleSelection, which flips the stored flag, updates the holder at
 * once, tells the preview screen and the liked list, and then asks the adapter to rebind the row.
 */
package com.tortadex.wallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.welrovan.sidebar.utils.CommonUtils;
import com.tortadex.R;
import com.tortadex.LikedWallpapers;
import com.tortadex.config.Flags;
import com.tortadex.edit.EditActivity;
import com.tortadex.picmotion.PicMotionActivity;
import com.tortadex.prefs.WallpaperPrefs;
import com.tortadex.preview.PreviewActivity;
import com.tortadex.transform.WallpaperTransformation;
import com.tortadex.video.CustomVideoSelectorActivity;
import com.tortadex.wallpaper.WallpaperRowBuilder.Row;

import java.util.ArrayList;

/**
 * The adapter is its own OnClickListener, so one instance serves every row and finds the row
 * through the position stored as the view's tag.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Activity activity;
    private WallpaperRowBuilder dataSource;
    private RequestOptions requestOptions;

    public WallpaperAdapter(Context context, WallpaperRowBuilder dataSource) {
        // The context must really be an Activity, or this cast throws ClassCastException; the
        // activity is later used to start screens, show toasts and scope Glide requests.
        this.activity = (Activity) context;
        this.dataSource = dataSource;
        WallpaperTransformation wallpaperShape = new WallpaperTransformation(context);
        // These options are built once and applied to every thumbnail request, so all images get
        // the same transformation.
        this.requestOptions = new RequestOptions().transform(wallpaperShape);
    }

    @Override
    public int getItemCount() {
        // The count is read live from the builder's list, so after buildRows the adapter has to be
        // notified before RecyclerView sees the new rows.
        return dataSource.getRows().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row type constants serve directly as view types, so onCreateViewHolder and
        // WallpaperSpanSizeLookup switch on the same values.
        return dataSource.getRows().get(position).type;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // onClick recovers the row from this tag, which holds the position current at bind time.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(this);
        if (viewHolder instanceof ImageViewHolder) {
            final int type = getItemViewType(position);
            final ImageViewHolder holder = (ImageViewHolder) viewHolder;
            // Video rows have no WallpaperItem, so they reuse the wallpaper layout with a fixed
            // drawable and hide both the VIP overlay and the like button.
            if (type == Row.TYPE_VIDEO_AE) {
                RequestBuilder request = Glide.with(activity).asBitmap().centerCrop().load(R.drawable.wallpaper_item_pic_motion_bg);
                request.transition(BitmapTransitionOptions.withCrossFade());
                request.apply(requestOptions).into(holder.image);
                // findViewById returns null when the layout has no vip view, so the overlay is
                // null-checked before use.
                if (holder.overlay != null) {
                    holder.overlay.setVisibility(View.INVISIBLE);
                }
                holder.selectedView.setVisibility(View.GONE);
            } else {
                final WallpaperItem wallpaperItem = dataSource.getRows().get(position).item;
                RequestBuilder request = Glide.with(activity).asBitmap().centerCrop();
                request.load(wallpaperItem.getPreview());
                request.transition(BitmapTransitionOptions.withCrossFade());
                request.apply(requestOptions).into(holder.image);
                boolean isSelected = WallpaperPrefs.isLiked(activity, wallpaperItem.getName());
                int num = wallpaperItem.getLikeCount();
                // The shown count adds one when this device has liked the item, for example a
                // stored count of 12 shows "13"; concatenating with "" turns the number into text.
                holder.label.setText((isSelected ? (num + 1) : num) + "");
                if (holder.overlay != null) {
                    // With the VIP flag off, every item shows the overlay; with it on, only VIP
                    // items do, so a non-VIP item is then hidden.
                    holder.overlay.setVisibility(!Flags.vipEnabled || wallpaperItem.isVip() ? View.VISIBLE : View.INVISIBLE);
                }

                holder.selectedView.setVisibility(View.VISIBLE);
                holder.selectedView.setSelected(isSelected);
                // A fresh listener is created on each bind and captures this bind's holder, item
                // and position, so a recycled holder always toggles its current item.
                holder.selectedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelection(WallpaperAdapter.this, holder, wallpaperItem, position);
                    }
                });
            }
        } else if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder holder = (TitleViewHolder) viewHolder;
            holder.title.setText(dataSource.getRows().get(position).text);
        } else if (viewHolder instanceof TopLikeViewHolder) {
            TopLikeViewHolder holder = (TopLikeViewHolder) viewHolder;
            // The more button opens the full list of this row's items under the list action-bar
            // title.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<WallpaperItem> itemList = dataSource.getRows().get(position).items;
                    WallpaperListActivity.start(activity, activity.getResources().getString(R.string.liveeffect_wallpaper_list_action_bar_title), itemList);
                }
            });
            ArrayList<WallpaperItem> itemList = dataSource.getRows().get(position).items;
            // The nested list receives the same list object that the row holds.
            holder.recyclerView.setData(itemList);
        }
    }

    @Override
    public void onClick(final View v) {
        final Object tag = v.getTag();
        // Views without an Integer tag are ignored.
        if (tag instanceof Integer) {
            int position = (int) tag;
            switch (dataSource.getRows().get(position).type) {
                // The three creation rows follow one pattern: start the screen and return when
                // permission is granted, otherwise break out to the permission request after the
                // switch.
                case Row.TYPE_DIY_PHOTOS:
                    if (CommonUtils.hasPermission(activity)) {
                        EditActivity.start(activity);
                        CommonUtils.logEvent(activity, "main_list_click_diy");
                        return;
                    }
                    break;
                case Row.TYPE_PIC_MOTION:
                    if (CommonUtils.hasPermission(activity)) {
                        PicMotionActivity.start(activity);
                        return;
                    }
                    break;
                case Row.TYPE_WALLPAPER_VIDEO:
                    if (CommonUtils.hasPermission(activity)) {
                        CustomVideoSelectorActivity.start(activity);
                        return;
                    }
                    break;
                case Row.TYPE_WALLPAPER:
                    WallpaperItem wallpaperItem = dataSource.getRows().get(position).item;
                    CommonUtils.logEventWithValue(activity, "main_list_click_item_name_p", wallpaperItem.getName());
                    // Types 0 to 5 all open the preview with the same flag, and their order in the
                    // case list does not matter; any other type only shows a toast.
                    switch (wallpaperItem.getType()) {
                        case 0:
                        case 1:
                        case 4:
                        case 2:
                        case 3:
                        case 5:
                            PreviewActivity.start(activity, wallpaperItem, false);
                            break;
                        default:
                            Toast.makeText(activity, "Please download the latest version", Toast.LENGTH_LONG).show();
                            break;
                    }
                    // This return keeps wallpaper rows from falling through to the permission
                    // request.
                    return;
                case Row.TYPE_VIDEO_AE:
                    // The installed app is launched first; if there is no launch intent, or
                    // starting it throws, the code falls back to the store.
                    PackageManager manager = activity.getPackageManager();
                    Intent launchIntent = manager.getLaunchIntentForPackage("photowall.live.wallpaper");
                    if (launchIntent != null) {
                        try {
                            activity.startActivity(launchIntent);
                            return;
                        } catch (Exception ignored) {
                        }
                    }
                    String appPackage = "photowall.live.wallpaper";
                    boolean startSucc = true;
                    // The store is tried through a market URI aimed at the Play Store app, then
                    // retried with FLAG_ACTIVITY_NEW_TASK; startSucc records whether either
                    // attempt started.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + appPackage));
                    intent.setPackage("com.android.vending");
                    try {
                        activity.startActivity(intent);
                    } catch (Exception ex) {
                        startSucc = false;
                        try {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            startSucc = true;
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }

                    if (!startSucc) {
                        // For the web fallback the package is cleared, so any app that handles the
                        // https store page can open it, again with a NEW_TASK retry.
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
                        intent.setPackage(null);
                        startSucc = true;
                        try {
                            activity.startActivity(intent);
                        } catch (Exception ex1) {
                            startSucc = false;
                            try {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                                startSucc = true;
                            } catch (ActivityNotFoundException ignored) {
                            }
                        }

                        if (!startSucc) {
                            // This toast appears only when all four store attempts have failed.
                            Toast.makeText(activity, activity.getString(R.string.liveeffect_intent_failed), Toast.LENGTH_SHORT).show();
                        }
                    }

                    return;
                default:
                    return;
            }
            // Reached only when the permission check above failed
            CommonUtils.requestPermission(activity, 100001);
        }
    }

    /**
     * The new state is the inverse of the stored like flag, and it is saved before
     * notifyItemChanged because the rebind in onBindViewHolder reads the flag again from
     * WallpaperPrefs. The holder is also updated directly, so the like button and count change
     * without waiting for that rebind.
     */
    static void toggleSelection(WallpaperAdapter adapter, final ImageViewHolder holder, WallpaperItem wallpaperItem, int position) {
        boolean isSelected = !WallpaperPrefs.isLiked(adapter.activity, wallpaperItem.getName());

        WallpaperPrefs.setLiked(adapter.activity, wallpaperItem.getName(), isSelected);
        holder.selectedView.setSelected(isSelected);
        holder.label.setText((isSelected ? (wallpaperItem.getLikeCount() + 1) : wallpaperItem.getLikeCount()) + "");
        WallpaperPrefs.setLikeCount(adapter.activity, wallpaperItem.getName(), wallpaperItem.getLikeCount());
        PreviewActivity.notifyLikeChanged(adapter.activity, wallpaperItem, isSelected);

        adapter.notifyItemChanged(position);

        // A liked item gets its liked value fetched before it is added to the liked collection,
        // and an unliked item is removed from it.
        if (isSelected) {
            wallpaperItem.setLikedValue(LikedWallpapers.getLikedValue(adapter.activity, wallpaperItem.getName()));
            LikedWallpapers.add(adapter.activity, wallpaperItem);
        } else {
            LikedWallpapers.remove(adapter.activity, wallpaperItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row type maps to one layout, and wallpaper and video rows share ImageViewHolder;
        // views are inflated without a parent.
        switch (viewType) {
            case Row.TYPE_DIY_PHOTOS:
                View diyPhotos = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaer_diy_photos, null);
                return new EmptyViewHolder(diyPhotos);
            case Row.TYPE_PIC_MOTION:
                View picMotion = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper_pic_motion, null);
                return new EmptyViewHolder(picMotion);
            case Row.TYPE_WALLPAPER:
            case Row.TYPE_VIDEO_AE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, null);
                return new ImageViewHolder(view);
            case Row.TYPE_TOP_LIKE:
                View top = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaer_top, null);
                return new TopLikeViewHolder(top);
            case Row.TYPE_TEXT_TITLE:
                View title = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper_title, null);
                return new TitleViewHolder(title);
            case Row.TYPE_WALLPAPER_VIDEO:
                View videoLiveWallpaper = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper_video_live_wallpaper, null);
                return new EmptyViewHolder(videoLiveWallpaper);
        }
        return null;
    }

    /**
     * The holder caches the item's subviews; overlay stays null in a layout without a vip view.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView label;
        View selectedView;
        View overlay;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            label = itemView.findViewById(R.id.label);
            selectedView = itemView.findViewById(R.id.selectedView);
            overlay = itemView.findViewById(R.id.vip);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    static class TopLikeViewHolder extends RecyclerView.ViewHolder {

        TopLikeRecyclerView recyclerView;
        View moreButton;

        public TopLikeViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            moreButton = itemView.findViewById(R.id.more);
        }
    }

    /**
     * Used for rows whose layout is static and needs only the click listener set in
     * onBindViewHolder.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
