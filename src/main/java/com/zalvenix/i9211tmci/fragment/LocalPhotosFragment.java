/*
 * Shows local photos in a two-column grid built from the list that app.getPhotoList() returns. A
 * tap opens PhotoActivity at that index outside select mode and toggles the item's selection
 * inside it. A long press asks the listener to start select mode, then marks the item. Each
 * entity's selected flag and the selectedPhotos list are kept in step. deleteSelected removes the
 * files, the list entries and their MediaStore records. The inner adapter reads photos and
 * selectMode directly, so any change to them needs a notify call.
 */
package com.zalvenix.i9211tmci.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvenix.i9211tmci.PhotoActivity;
import com.zalvenix.i9211tmci.WificamApplication;
import com.zalvenix.i9211tmci.entity.PhotoEntity;
import com.zalvenix.i9211tmci.listener.SelectModeListener;
import com.zalvenix.i9211tmci.listener.ViewClickListener;
import com.zalvenix.i9211tmci.util.FormatUtils;
import com.zalvenix.i9211tmci.util.SystemUtil;
import com.wificam.i9211tmci.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalPhotosFragment extends Fragment implements ViewClickListener {
    /**
     * Empty until onCreateView replaces it with the application's list.
     */
    private List<PhotoEntity> photos;
    /**
     * Holds the entities whose selected flag is set; contains checks keep duplicates out.
     */
    private List<PhotoEntity> selectedPhotos;
    private WificamApplication app;
    private Context context;
    private RecyclerView recyclerView;
    private PhotoAdapter adapter;

    private SelectModeListener selectionListener;
    private boolean selectMode;

    public LocalPhotosFragment() {
        this.photos = new ArrayList<>();
        this.selectedPhotos = new ArrayList<>();
    }

    public void setSelectionListener(SelectModeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View local_photos = inflater.inflate(R.layout.local_photos, container, false);
        // Starts outside select mode with an empty list; the entities' own selected flags are left
        // as they are.
        selectMode = false;
        selectedPhotos.clear();

        context = local_photos.getContext();
        app = (WificamApplication) context.getApplicationContext();
        // The photo list is read again on every view creation.
        photos = app.getPhotoList();
        recyclerView = (RecyclerView) local_photos.findViewById(R.id.recy_local_photos);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);
        // Set before the first layout pass, so every row that gets bound receives click handlers.
        adapter.setItemListener(this);
        // 设置条目动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return local_photos;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds all rows to pick up any change in photos or in the selected flags since the
            // last bind.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows are not refreshed here; the parent follows this with setSelectMode, which notifies the
     * adapter.
     */
    public void clearSelection() {
        selectedPhotos.clear();
        for (PhotoEntity photo : photos) {
            photo.setSelected(false);
        }
    }

    /**
     * The list is rebuilt in the order of photos, with no duplicates.
     */
    public void selectAll() {
        selectedPhotos.clear();
        for (PhotoEntity entity : photos) {
            entity.setSelected(true);
            selectedPhotos.add(entity);
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        adapter.notifyDataSetChanged();
    }

    /**
     * The index is looked up again for each entity because earlier removals shift positions. For
     * example, with photos [A,B,C] and selected [A,C], A is removed at 0, leaving [B,C], so C is
     * found and removed at 1. Only files that exist and delete successfully leave the list and
     * MediaStore; the selection list is emptied either way.
     */
    public void deleteSelected() {
        Log.i("LocalPhotosFragment","selectedPhotos: " + selectedPhotos.size());
        for (PhotoEntity entity : selectedPhotos) {
            int index = photos.indexOf(entity);
            if (index >= 0) {
                File file = new File(entity.getFilepath_M());
                if (file.exists() && file.delete()) {
                    photos.remove(entity);
                    adapter.notifyItemRemoved(index);
                    SystemUtil.deleteMediaStore(context, false, entity.getFilepath_M());
                }
            }
        }
        selectedPhotos.clear();
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Rejects NO_POSITION (-1), which getAdapterPosition returns while a row is being removed
        // or changed.
        if (position < 0 || position >= photos.size()) {
            return;
        }
        if (!selectMode) {
            // Only a page tag and the index go to the browser, not the file path.
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.putExtra("page", "local_photo_browser");
            intent.putExtra("position", position);
            startActivity(intent);

        } else {
            PhotoEntity entity = photos.get(position);
            // Flips the flag and keeps selectedPhotos matching it, then redraws only that row.
            entity.setSelected(!entity.isSelected());
            if (entity.isSelected()) {
                if (!selectedPhotos.contains(entity)) {
                    selectedPhotos.add(entity);
                }
            } else {
                if (selectedPhotos.contains(entity)) {
                    selectedPhotos.remove(entity);
                }
            }
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onItemLongClick(View itemView, int position) {
        // The parent is asked first because its updateSelectionMode clears the selection; this
        // item is marked afterward so it stays selected.
        if (!selectMode && selectionListener != null && position >= 0 && position < photos.size()) {
            selectionListener.onSelectModeRequested();
            PhotoEntity entity = photos.get(position);
            entity.setSelected(true);
            if (!selectedPhotos.contains(entity)) {
                selectedPhotos.add(entity);
            }
            adapter.notifyItemChanged(position);
        }
    }


    class PhotoAdapter extends android.support.v7.widget.RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        private ViewClickListener itemListener;

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder photoViewHolder, int i) {
            bindHolder(photoViewHolder, i);
        }

        public void setItemListener(ViewClickListener itemListener) {
            this.itemListener = itemListener;
        }

        public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
            // Uses the item_video layout; the holder hides its play icon.
            return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
        }

        public void bindHolder(final PhotoViewHolder holder, int position) {
            holder.tvTime.setText(FormatUtils.formatRecordName(photos.get(position).getTitle()));
            holder.tvSize.setText(FormatUtils.formatFileSize(photos.get(position).getSize()));
            // 加载照片缩略图
            File thuFile = new File(photos.get(position).getThunbPath());
            // Glide is asked to load only when the thumbnail file exists.
            if (thuFile.exists()) {
                Glide.with(context).load(Uri.fromFile(thuFile)).into(holder.ivThumb);
            }
            // The checkbox shows this item's flag, but it is visible only while selectMode is
            // true.
            holder.ivSelected.setSelected(photos.get(position).isSelected());
            if (selectMode) {
                holder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelected.setVisibility(View.GONE);
            }
            if (itemListener != null) {
                // The position is read at click time, not bind time, so it stays correct after
                // rows above are removed without a rebind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        itemListener.onItemClick(holder.itemView, position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getAdapterPosition();
                        itemListener.onItemLongClick(holder.itemView, position);
                        // Returning true consumes the long press, so no tap follows it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            TextView tvTime;
            TextView tvSize;
            ImageView ivPlay;
            ImageView ivSelected;
            ImageView ivThumb;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                tvTime = (TextView) itemView.findViewById(R.id.tv_video_time);
                tvSize = (TextView) itemView.findViewById(R.id.tv_video_size);
                ivPlay = (ImageView) itemView.findViewById(R.id.iv_video_play);
                ivSelected = (ImageView) itemView.findViewById(R.id.iv_video_selected);
                ivThumb = (ImageView) itemView.findViewById(R.id.img);
                // The play icon from the shared layout is hidden for photos.
                ivPlay.setVisibility(View.GONE);
            }
        }
    }
}
