/*
 * Shows the camera's photo files in a two-column grid, using BaseListFragment's browse and select
 * logic. convertData turns each camera ListInfo into a PhotoEntity with a full HTTP URL and a
 * thumbnail URL on the camera host, then sorts them. The adapter binds each entity into the video
 * row layout with its play icon hidden, loads the thumbnail with Picasso and shows a selection
 * mark in edit mode. Tapping a photo in browse mode hands the whole list and the tapped position
 * to PhotoActivity.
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
import com.zalvenix.i9211tmci.PhotoActivity;
import com.zalvenix.i9211tmci.adapter.ItemViewHolder;
import com.zalvenix.i9211tmci.entity.PhotoEntity;
import com.zalvenix.i9211tmci.util.FormatUtils;
import com.zalvenix.i9211tmci.xml.ListInfo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wificam.i9211tmci.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DvrPhotosFragment extends BaseListFragment<PhotoEntity, DvrPhotosActivity> {

    private final String tag = "DvrPhotosFragment";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_dvr_photo, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recy_dvr_photos);

        // createView runs from onCreateView, after onAttach, so context is already set here.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // 创建适配器
        adapter = new DvrPhotosAdapter();
        recyclerView.setAdapter(adapter);

        // Taps and long taps on rows come back to the BaseListFragment handlers, which choose
        // between openItem and selection.
        adapter.setListener(this);

        Log.i(tag, "initUI: ");
        return view;
    }

    @Override
    public List<PhotoEntity> convertData(List<ListInfo> data) {
        List<PhotoEntity> entities = new ArrayList<>();

        // apiClient is set by setData before this runs.
        String address = apiClient.getHost();

        // A null or empty list gives an empty result.
        if (data != null && data.size() > 0) {

            for (ListInfo info : data) {

                String path = "http://" + address + info.getPath().replace("A:", "").replace("\\", "/");

                // The thumbnail is requested from the same URL with a fixed query appended.
                String thumbPath = path + "?custom=1&cmd=4001";

                // The title is the name up to its last dot, so IMG001.JPG gives IMG001 and a.b.jpg
                // gives a.b.
                int index = info.getName().lastIndexOf('.');
                String title = info.getName().substring(0, index);

                long size = 0;
                // A size that doesn't parse as a long is logged and left at 0.
                try {
                    size = Long.parseLong(info.getSize());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The raw camera path is stored as well as the URL form.
                PhotoEntity entity = new PhotoEntity(title, false, thumbPath, path, info.getPath(), size);

                entities.add(entity);
            }

            // Sorted by PhotoEntity's natural ordering.
            Collections.sort(entities);
        }
        return entities;
    }

    @Override
    protected void openItem(int position) {
        Intent intent = new Intent(context, PhotoActivity.class);

        Bundle bundle = new Bundle();
        // The viewer receives the full list plus the index of the tapped photo, under the keys
        // datas, page and position.
        bundle.putSerializable("datas", (Serializable) adapter.getItems());
        intent.putExtra("page", "dvr_photo_browser");
        intent.putExtra("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 删除单个数据
     */
    public void removeItem(int position) {

        // Removes by index and redraws the whole grid.
        adapter.removeItem(position);
        adapter.notifyDataSetChanged();
    }

    class DvrPhotosAdapter extends ItemAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void toggleSelection(int position) {
            // Flips the entity's flag and then adds or removes it from the selected list so the
            // two stay in step; callers in BaseListFragment check the position range first.
            PhotoEntity entity = items.get(position);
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
            for (PhotoEntity entity : items) {
                entity.setSelected(false);
            }
            clearSelected();
        }

        @Override
        public void selectAll() {
            // Cleared first so items already selected are not listed twice.
            selected.clear();
            for (PhotoEntity entity : items) {
                entity.setSelected(true);
                selected.add(entity);
            }
        }

        class DvrPhotoViewHolder extends ItemViewHolder<PhotoEntity> {
            TextView timeText;
            TextView sizeText;
            ImageView playImage;
            ImageView selectedImage;
            ImageView thumbnail;


            public DvrPhotoViewHolder(View itemView) {
                super(itemView);

                timeText = (TextView) itemView.findViewById(R.id.tv_video_time);
                sizeText = (TextView) itemView.findViewById(R.id.tv_video_size);
                playImage = (ImageView) itemView.findViewById(R.id.iv_video_play);
                selectedImage = (ImageView) itemView.findViewById(R.id.iv_video_selected);
                thumbnail = (ImageView) itemView.findViewById(R.id.img);

                // Photos reuse the video row layout, so its play icon is hidden.
                playImage.setVisibility(View.GONE);
            }

            @Override
            public void bind(final PhotoEntity entity, final int position) {


                timeText.setText(FormatUtils.formatRecordName(entity.getTitle()));
                sizeText.setText(FormatUtils.formatFileSize(entity.getSize()));

                // Picasso shows the placeholder while loading; either outcome is reported through
                // the application's onNotify with the thumbnail URL.
                Picasso.with(context)
                        .load(entity.getThunbPath())
                        .placeholder(R.drawable.type_all)
                        .into(thumbnail, new Callback() {

                            @Override
                            public void onSuccess() {
                                app.onNotify(entity.getThunbPath() + "   -- Success");
                            }

                            @Override
                            public void onError() {
                                app.onNotify(entity.getThunbPath() + "   -- Error");

                            }
                        });

                // Filled or empty check mark follows the entity's flag, but the mark is visible
                // only in edit mode.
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
         * Each new row inflates item_video with the fragment's context.
         */
        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new DvrPhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
        }

    }
}
