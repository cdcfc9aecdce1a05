/*
 * Shows the application's local video list in a two-column grid and lets the user play, select and
 * delete entries. The fragment holds the list, the selection and the edit-mode flag. The inner
 * adapter reads all three on every bind and sends taps back through the ViewClickListener
 * interface to onItemClick and onItemLongClick. Outside edit mode a tap opens the player at that
 * position and a long press asks the SelectModeListener to start selection; inside edit mode a tap
 * toggles selection. selectAll, setEditMode and deleteSelected call the adapter, so they need
 * onCreateView to have run first.
 */
package com.zalvenix.i9211tmci.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvenix.i9211tmci.VideoPlayerActivity;
import com.zalvenix.i9211tmci.WificamApplication;
import com.zalvenix.i9211tmci.entity.VideoEntity;
import com.zalvenix.i9211tmci.listener.SelectModeListener;
import com.zalvenix.i9211tmci.listener.ViewClickListener;
import com.zalvenix.i9211tmci.util.FormatUtils;
import com.zalvenix.i9211tmci.util.SystemUtil;
import com.wificam.i9211tmci.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoFragment extends Fragment implements ViewClickListener {

    /**
     * Rows of the grid, index for index; it is replaced by the application's list in onCreateView.
     */
    private List<VideoEntity> videos = new ArrayList<>();
    /**
     * Entities whose selected flag is set; the toggle and long-press paths check contains before
     * adding, so an entity is not added twice.
     */
    private List<VideoEntity> selectedVideos = new ArrayList<>();
    /**
     * Chooses whether a tap plays or toggles selection, and whether bindHolder shows the selection
     * mark.
     */
    private boolean editMode;
    private VideoAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Told when a long press should start selection; while it is null, long presses do nothing.
     */
    private SelectModeListener listener;
    private WificamApplication app;

    public void setListener(SelectModeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.local_video, container, false);
        // Each time the view is rebuilt, it starts out of edit mode with an empty selection list.
        editMode = false;
        selectedVideos.clear();
        context = view.getContext();
        app = (WificamApplication) context.getApplicationContext();

        videos = app.getVideoList();
        recyclerView = (RecyclerView) view.findViewById(R.id.recy_local_video);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        // The fragment itself receives the adapter's clicks, so the click handlers below get
        // adapter positions.
        adapter.setItemListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return view;
    }

    // Refresh the list whenever this lifecycle callback runs
    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null only if no view has been created yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unmarks every entity and empties the selection, but does not notify the adapter; rows
     * already on screen keep their old mark until the next refresh, such as setEditMode.
     */
    public void clearSelection() {
        selectedVideos.clear();
        for (VideoEntity videoEntity : videos) {
            videoEntity.setSelected(false);
        }
    }

    public void selectAll() {
        selectedVideos.clear();
        for (VideoEntity videoEntity : videos) {
            videoEntity.setSelected(true);
            selectedVideos.add(videoEntity);
        }
        adapter.notifyDataSetChanged();
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes each selected file from storage and, only when the delete succeeds, drops it from
     * the list, animates its row away and calls SystemUtil.deleteMediaStore. The index is looked
     * up again for each video because earlier removals shift later rows: with videos [A, B, C] and
     * A and C selected, A is removed at 0, leaving [B, C], and C is then found at 1. Files that
     * are missing or fail to delete stay listed, and the selection is emptied either way.
     */
    public void deleteSelected() {
        for (VideoEntity video : selectedVideos) {
            int index = videos.indexOf(video);
            if (index >= 0) {
                File file = new File(video.getFilepath_M());
                if (file.exists()) {
                    if (file.delete()) {
                        videos.remove(video);
                        adapter.notifyItemRemoved(index);
                        SystemUtil.deleteMediaStore(context, true, video.getFilepath_M());
                    }
                }
            }
        }
        selectedVideos.clear();
    }

    @Override
    public void onItemClick(View v, int pos) {
        // getAdapterPosition returns -1 while a row is being removed or a layout is pending, so
        // out-of-range positions are ignored.
        if (pos < 0 || pos >= videos.size())
            return;

        if (!editMode) {
            // Only the page tag and the index go into the intent; no list is passed.
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("page", "local_video_player");
            intent.putExtra("position", pos);
            startActivity(intent);

        } else {
            VideoEntity videoEntity = videos.get(pos);
            // Flip the flag, bring selectedVideos in line with it, and redraw just this row.
            videoEntity.setSelected(!videoEntity.isSelected());
            if (videoEntity.isSelected()) {
                if (!selectedVideos.contains(videoEntity))
                    selectedVideos.add(videoEntity);
            } else {
                if (selectedVideos.contains(videoEntity))
                    selectedVideos.remove(videoEntity);
            }
            adapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onItemLongClick(View v, int pos) {
        // Only a long press outside edit mode on a valid row starts selection.
        if (!editMode && pos >= 0 && pos < videos.size()) {
            if (listener != null) {
                // The listener is told first; then the pressed video is marked and added to the
                // selection.
                listener.onSelectModeRequested();
                VideoEntity videoEntity = videos.get(pos);
                videoEntity.setSelected(true);
                if (!selectedVideos.contains(videoEntity))
                    selectedVideos.add(videoEntity);
                adapter.notifyItemChanged(pos);
            }
        }
    }

    /**
     * Binds each entry of the fragment's videos list into an item_video cell and reports taps to
     * itemListener.
     */
    private class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        private ViewClickListener itemListener;

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder videoViewHolder, int i) {
            bindHolder(videoViewHolder, i);
        }

        public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_video, parent, false));
        }

        public void setItemListener(ViewClickListener listener) {
            itemListener = listener;
        }

        public void bindHolder(final VideoViewHolder holder, int position) {
            holder.titleView.setText(FormatUtils.formatRecordName(videos.get(position).getTitle()));
            holder.sizeView.setText(FormatUtils.formatFileSize(videos.get(position).getSize()));
            File file = new File(videos.get(position).getThunbPath());
            // The thumbnail is loaded with Glide only when its file exists on disk; otherwise the
            // image view is not touched.
            if (file.exists()) {
                Glide.with(context)
                        .load(Uri.fromFile(file))
                        .into(holder.thumbView);
            }
            // The selection mark follows the entity's flag but is visible only in edit mode.
            holder.selectedView.setSelected(videos.get(position).isSelected());
            if (editMode)
                holder.selectedView.setVisibility(View.VISIBLE);
            else
                holder.selectedView.setVisibility(View.GONE);

            if (videos.get(position).isEventVideo()) {
                holder.eventView.setVisibility(View.VISIBLE);
            } else {
                holder.eventView.setVisibility(View.GONE);
            }

            if (itemListener != null) {
                // Listeners are set on every bind and read holder.getAdapterPosition at click
                // time, so the position stays correct after rows above are removed without a
                // rebind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        itemListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getAdapterPosition();
                        itemListener.onItemLongClick(holder.itemView, pos);
                        // Returning true consumes the long press, so the click listener does not
                        // fire as well.
                        return true;
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        class VideoViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView selectedView;
            TextView sizeView;
            ImageView eventView;
            ImageView thumbView;

            public VideoViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_video_time);
                sizeView = (TextView) itemView.findViewById(R.id.tv_video_size);
                selectedView = (ImageView) itemView.findViewById(R.id.iv_video_selected);
                eventView = (ImageView) itemView.findViewById(R.id.iv_event);
                thumbView = (ImageView) itemView.findViewById(R.id.img);
            }
        }

    }
}
