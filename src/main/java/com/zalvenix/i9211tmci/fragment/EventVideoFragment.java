/*
 * Lists the camera's event videos in a two-column grid on top of BaseListFragment's browse and
 * select logic. convertData builds VideoEntity items with HTTP and thumbnail URLs on the camera
 * host and sorts them. Thumbnail loading also decides whether a video counts as bad: a failed
 * Picasso load marks it bad and a later successful load clears the mark. Tapping a bad video asks
 * the hosting DvrPhotosActivity to repair it, tapping any other opens VideoPlayerActivity with the
 * whole list, and refreshItem redraws one row so its thumbnail and bad mark are checked again.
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

import com.zalvenix.i9211tmci.DvrPhotosActivity;
import com.zalvenix.i9211tmci.VideoPlayerActivity;
import com.zalvenix.i9211tmci.adapter.ItemViewHolder;
import com.zalvenix.i9211tmci.entity.VideoEntity;
import com.zalvenix.i9211tmci.util.FormatUtils;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.zalvenix.i9211tmci.xml.ListInfo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wificam.i9211tmci.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventVideoFragment extends BaseListFragment<VideoEntity, DvrPhotosActivity> {

    private final String tag = "EventVideoFragment";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_event_video, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recy_event_video);

        // createView runs after onAttach, so context is already set here.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // 创建适配器
        adapter = new EventVideoAdapter();
        recyclerView.setAdapter(adapter);

        // Row taps and long taps come back to BaseListFragment's handlers.
        adapter.setListener(this);

        Log.i(tag, "initUI: ");
        return view;
    }

    @Override
    public List<VideoEntity> convertData(List<ListInfo> data) {
        List<VideoEntity> entities = new ArrayList<>();

        // apiClient is set by setData before this runs.
        String address = apiClient.getHost();

        // Null or empty input yields an empty list.
        if (data != null && data.size() > 0) {

            for (ListInfo info : data) {

                String path = "http://" + address + info.getPath().replace("A:", "").replace("\\", "/");

                // The thumbnail URL is the file URL with a fixed query added.
                String thumbPath = path + "?custom=1&cmd=4001";

                int index = info.getName().lastIndexOf('.');
                // The title is the name up to its last dot, so EV001.MP4 gives EV001.
                String title = info.getName().substring(0, index);

                long size = 0;
                // An unparsable size is logged and stays 0.
                try {
                    size = Long.parseLong(info.getSize());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Built with both URLs, the raw camera path and the parsed size.
                VideoEntity entity = new VideoEntity(title, false, false, null,
                        thumbPath, path, info.getPath(), size, false);

                entities.add(entity);
            }

            // Sorted by VideoEntity's natural ordering.
            Collections.sort(entities);
        }
        return entities;
    }

    @Override
    protected void openItem(int position) {
        // The bad flag is set by the thumbnail callbacks in bind, so a video whose thumbnail
        // failed to load goes to repair instead of the player.
        if (adapter.getItems().get(position).isBad()) {
            // The same "A:" and backslash cleanup as convertData, with no host or scheme added.
            String path = adapter.getItems().get(position).getFilepath_Dvr().replace("A:", "").replace("\\", "/");
            Log.e(tag, "is Bad Video: " + path);
            // Repair only happens when the host is DvrPhotosActivity; under any other host the tap
            // does nothing beyond the log line.
            if (context instanceof DvrPhotosActivity) {
                ((DvrPhotosActivity) context).repairBadVideo(path, position);

            }
        } else {
            Intent intent = new Intent(context, VideoPlayerActivity.class);

            Bundle bundle = new Bundle();
            // The player receives the full list and the tapped index under the keys datas, page
            // and position.
            bundle.putSerializable("datas", (Serializable) adapter.getItems());
            intent.putExtra("page", "dvr_video_player");
            intent.putExtra("position", position);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 刷新单个数据
     */
    public void refreshItem(int position) {

        // Rebinding the row reloads its thumbnail, which updates the bad flag again through the
        // Picasso callbacks.
        adapter.notifyItemChanged(position);
    }

    class EventVideoAdapter extends ItemAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void toggleSelection(int position) {
            // Keeps the entity's flag and the selected list in step; callers in BaseListFragment
            // check the position range first.
            VideoEntity entity = items.get(position);
            boolean selected = entity.isSelected();
            entity.setSelected(!selected);
            if (selected) {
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

        @Override
        public void selectAll() {
            // Cleared first so no item is listed twice.
            selected.clear();
            for (VideoEntity entity : items) {
                entity.setSelected(true);
                selected.add(entity);
            }
        }

        class EventVideoViewHolder extends ItemViewHolder<VideoEntity> {
            TextView timeText;
            TextView sizeText;
            ImageView selectedImage;
            ImageView thumbnail;

            public EventVideoViewHolder(View itemView) {
                super(itemView);

                timeText = (TextView) itemView.findViewById(R.id.tv_video_time);
                sizeText = (TextView) itemView.findViewById(R.id.tv_video_size);
                selectedImage = (ImageView) itemView.findViewById(R.id.iv_video_selected);
                // Unlike the photo rows, the play icon in item_video keeps the visibility the
                // layout gives it.
                thumbnail = (ImageView) itemView.findViewById(R.id.img);
            }

            @Override
            public void bind(final VideoEntity entity, final int position) {


                timeText.setText(FormatUtils.formatRecordName(entity.getTitle()));
                sizeText.setText(FormatUtils.formatFileSize(entity.getSize()));

                // The placeholder shows until the thumbnail loads; the outcome is reported through
                // app.onNotify.
                Picasso.with(context)
                        .load(entity.getThunbPath())
                        .placeholder(R.drawable.type_all)
                        .into(thumbnail, new Callback() {

                            @Override
                            public void onSuccess() {
                                app.onNotify(entity.getThunbPath() + "   -- Success");
                                // If the entity was marked bad, a repair success toast is shown
                                // with a duration of 1000; the mark is cleared after this check,
                                // so the toast appears once per recovery.
                                if (entity.isBad()) {
                                    ToastUtil.show(context, EventVideoFragment.this.getString(R.string.repair_video_sucessed), 1000);
                                }
                                entity.setBad(false);
                            }

                            @Override
                            public void onError() {
                                Log.e(tag, "Picasso onError: " + entity.getThunbPath());
                                app.onNotify(entity.getThunbPath() + "   -- Error");
                                // Marks the video bad, so the next tap sends it to repair rather
                                // than the player.
                                entity.setBad(true);

                            }
                        });

                // The check mark follows the entity's flag and is visible only in edit mode.
                if (entity.isSelected()) {
                    selectedImage.setBackgroundResource(R.drawable.gou_d);
                } else {
                    selectedImage.setBackgroundResource(R.drawable.gou_u);
                }

                if (editMode) {
                    selectedImage.setVisibility(View.VISIBLE);
                } else {
                    selectedImage.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Event rows use the same item_video layout as the photo grid.
         */
        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new EventVideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
        }

    }
}
