/*
 * Lists the videos stored on the DVR in a two-column grid, building on BaseListFragment, which
 * supplies the recycler, adapter, context and edit-mode fields used here. convertData turns each
 * ListInfo from the device into a VideoEntity whose stream and thumbnail are HTTP URLs on
 * apiClient's address. The holders load those thumbnails with Picasso, and the result sets each
 * entity's bad flag. openItem then either plays the video with the whole list or hands a bad one
 * to DvrPhotosActivity for repair. refreshItem rebinds the row so the thumbnail is tried again.
 */
package com.zalvenix.i9211tmci.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zalvenix.i9211tmci.DvrPhotosActivity;
import com.zalvenix.i9211tmci.VideoPlayerActivity;
import com.zalvenix.i9211tmci.adapter.ItemViewHolder;
import com.zalvenix.i9211tmci.entity.VideoEntity;
import com.zalvenix.i9211tmci.util.FormatUtils;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.zalvenix.i9211tmci.xml.ListInfo;
import com.wificam.i9211tmci.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NormalVideoFragment extends BaseListFragment<VideoEntity, DvrPhotosActivity> {
    private final String TAG = "NormalVideoFragment";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_normal_video, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recy_normal_video);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new NormalVideoAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        Log.i(TAG, "initUI: ");
        return view;
    }

    @Override
    public List<VideoEntity> convertData(List<ListInfo> infos) {
        List<VideoEntity> entities = new ArrayList<>();
        String host = apiClient.getAddress();
        if (infos != null) {
            for (ListInfo info : infos) {
                String path = "http://"
                        + host
                        + info.getPath().replace("A:", "").replace("\\", "/");
                // Thumbnail request for the file on the DVR
                String thumbPath = path + "?" + "custom=1&cmd=4001";
                // The title is the name up to its last dot, so CLIP01.MP4 gives CLIP01.
                int index = info.getName().lastIndexOf('.');
                String title = info.getName().substring(0, index);
                long size = 0;
                try {
                    // A size that is not a number leaves the size at 0 and still keeps the entry.
                    size = Long.parseLong(info.getSize());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The raw DVR path is stored alongside the URLs so that openItem can rebuild the
                // device path for repair.
                VideoEntity entity = new VideoEntity(title, false, false, null, thumbPath, path, info.getPath(), size, false);
                entities.add(entity);
            }
            Collections.sort(entities);
        }
        return entities;
    }

    @Override
    protected void openItem(int index) {
        // The bad flag changes only in the thumbnail callbacks in bind, so a video whose thumbnail
        // failed to load goes to repair instead of the player.
        if (adapter.getItems().get(index).isBad()) {
            String path = adapter.getItems().get(index).getFilepath_Dvr().replace("A:", "").replace("\\", "/");
            Log.e(TAG, "is Bad Video: " + path);
            // Repair happens only when the context is a DvrPhotosActivity; otherwise a tap on a
            // bad video does nothing.
            if (context instanceof DvrPhotosActivity)
                ((DvrPhotosActivity) context).repairBadVideo(path,index);
        } else {
            Log.e(TAG, "enterNewPage: ");
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            Bundle bundle = new Bundle();
            // The whole item list goes into the intent together with the index; the cast needs
            // getItems to return a Serializable list, or it throws ClassCastException.
            bundle.putSerializable("datas", (Serializable) adapter.getItems());
            intent.putExtra("page", "dvr_video_player");
            intent.putExtra("position", index);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Rebinding the row runs the Picasso load again, so after a repair a successful thumbnail
     * clears the bad flag and shows the repaired toast.
     */
    public void refreshItem(int index) {
        adapter.notifyItemChanged(index);
    }

    class NormalVideoAdapter extends BaseListFragment<VideoEntity, DvrPhotosActivity>.ItemAdapter {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * Reads the old flag, flips it, and uses the old value to choose deselect or select, so
         * the base selection matches the flag.
         */
        @Override
        public void toggleSelection(int position) {
            VideoEntity entity = items.get(position);
            boolean seleted = entity.isSelected();
            Log.i(TAG, "seleteOrUnselect: position = " + position + " seleted = " + seleted);
            entity.setSelected(!seleted);
            if (seleted) {
                deselect(entity);
            } else {
                select(entity);
            }
        }

        @Override
        public void deselectAll() {
            for (VideoEntity entity : items) {
                entity.setSelected(false);
            }
            clearSelected();
        }

        /**
         * Rebuilds the selection from scratch so that no entity is added twice.
         */
        @Override
        public void selectAll() {
            selected.clear();
            for (VideoEntity entity : items) {
                entity.setSelected(true);
                selected.add(entity);
            }
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new NormalVideoHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_video, parent, false));
        }

        class NormalVideoHolder extends ItemViewHolder<VideoEntity> {
            TextView titleView;
            TextView sizeView;
            ImageView selectedView;
            ImageView thumbView;

            public NormalVideoHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_video_time);
                sizeView = (TextView) itemView.findViewById(R.id.tv_video_size);
                selectedView = (ImageView) itemView.findViewById(R.id.iv_video_selected);
                thumbView = (ImageView) itemView.findViewById(R.id.img);
            }

            @Override
            public void bind(final VideoEntity item, int position) {
                titleView.setText(FormatUtils.formatRecordName(item.getTitle()));
                sizeView.setText(FormatUtils.formatFileSize(item.getSize()));
                // Each bind fetches the thumbnail again and reports the outcome to app.onNotify;
                // these two callbacks are the only place in this file where the bad flag changes.
                Picasso.with(context).load(item.getThunbPath()).placeholder(R.drawable.type_all).into(thumbView, new Callback() {
                    @Override
                    public void onSuccess() {
                        app.onNotify(item.getThunbPath() + "   -- Success");
                        // The toast appears only when a video previously marked bad now loads its
                        // thumbnail, which is how a finished repair becomes visible.
                        if (item.isBad()) {
                            ToastUtil.show(context, NormalVideoFragment.this.getString(R.string.repair_video_sucessed), 1000);
                        }
                        item.setBad(false);
                    }

                    @Override
                    public void onError() {
                        app.onNotify(item.getThunbPath() + "   -- Error");
                        item.setBad(true);
                    }
                });
                // Selection is shown as a background drawable and is visible only in edit mode.
                if (item.isSelected())
                    selectedView.setBackgroundResource(R.drawable.gou_d);
                else
                    selectedView.setBackgroundResource(R.drawable.gou_u);
                if (editMode)
                    selectedView.setVisibility(View.VISIBLE);
                else
                    selectedView.setVisibility(View.GONE);
            }
        }
    }
}
