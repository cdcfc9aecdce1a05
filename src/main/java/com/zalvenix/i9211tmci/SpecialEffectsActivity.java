/*
 * Shows a cropped photo with its caption text and one colour filter, and lets the user pick
 * another filter from a horizontal strip of twelve thumbnails. onCreate reads a BeautyEntity from
 * the intent, then findViews builds the strip and renders the first image from the entity's crop,
 * text and filter settings, so the entity and filterState must be set before findViews runs.
 * bmpSrc holds the cropped base, with the text already drawn in unless the text is to go on top of
 * the filter. bmpOut is what the ImageView shows, and onItemClick rebuilds it from bmpSrc for each
 * new filter. The OK button returns the chosen filterState to the caller.
 */
package com.zalvenix.i9211tmci;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.entity.BeautyEntity;
import com.zalvenix.i9211tmci.listener.ViewClickListener;
import com.zalvenix.i9211tmci.util.BitmapUtils;
import com.wificam.i9211tmci.R;

import java.io.File;
import java.io.Serializable;

public class SpecialEffectsActivity extends BaseActivity implements View.OnClickListener,ViewClickListener {

    private LinearLayout btnCancel;
    private LinearLayout btnOk;
    private RecyclerView rvFilter;
    private FilterAdapter filterAdapter;
    /**
     * Cropped image that every filter is applied to; it already contains the text when lastText is
     * true or the entity's isLastText is false.
     */
    private Bitmap bmpSrc;
    /**
     * Image currently displayed; when the original filter is chosen it starts as the same object
     * as bmpSrc.
     */
    private Bitmap bmpOut;
    private ImageView ivFilter;
    private BeautyEntity beautyEntity;
    // 13 is the "original" filter
    private int filterState = 13;
    /**
     * Set only when the activity opens on the original filter, 13: the text is then drawn into
     * bmpSrc, so onItemClick must not draw it a second time even if the entity asks for text last.
     */
    private boolean lastText = false;
    // filter states in the order of the adapter items
    private int[] filterArray = {13, 0, 16, 2, 20, 12, 3, 4, 8, 10, 11, 1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "special_effrcts_page";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_special_effects);
        // A missing extra falls back to a default entity, so the rest of onCreate never works on a
        // null entity.
        Serializable extra = getIntent().getSerializableExtra("beautyEntity");
        if(extra !=null) {
            beautyEntity = (BeautyEntity) extra;
        }else {
            beautyEntity = new BeautyEntity();
        }
        // The field's initial 13 is replaced here by the entity's saved filter, which findViews
        // uses for the highlighted item and the first render.
        filterState = beautyEntity.getFilterState();
        findViews();
        bindListeners();
    }

    @Override
    protected void initViews() {

    }

    private void findViews() {
        btnCancel = findViewById(R.id.btn_special_effects_cancel);
        btnOk = findViewById(R.id.btn_special_effects_ok);
        rvFilter = findViewById(R.id.rv_filter);
        rvFilter.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // Maps the filter state back to its list position, e.g. filterState 20 gives index 4. A
        // state not in filterArray leaves index 0, the original item.
        int index = 0;
        for (int i = 0; i < filterArray.length; i++) {
            if (filterState == filterArray[i]) {
                index = i;
                break;
            }
        }
        filterAdapter = new FilterAdapter(this, index);
        filterAdapter.setOnFilterSelectedListener(this);
        rvFilter.setAdapter(filterAdapter);
        rvFilter.setItemAnimator(new DefaultItemAnimator());

        ivFilter = findViewById(R.id.iv_filter);
        // When the file is absent nothing is decoded, both bitmaps stay null, and onItemClick then
        // ignores every selection.
        File bmpFile = new File(beautyEntity.getBmpPath());
        if(bmpFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(beautyEntity.getBmpPath());
            bmpSrc = BitmapUtils.cropBitmap(bitmap, beautyEntity.getClip_x(), beautyEntity.getClip_y(), beautyEntity.getClip_width(), beautyEntity.getClip_height());
            // Opening on the original filter draws the text onto the crop and shows it without any
            // filter.
            if (filterState == 13) {
                lastText = true;

                bmpSrc = BitmapUtils.drawTextToBitmap(this, bmpSrc, beautyEntity.getText(), beautyEntity.isBold(), beautyEntity.isShadow(), beautyEntity.getTextSize(),beautyEntity.getTextColor(), beautyEntity.getTextLeft(), beautyEntity.getTextTop(),beautyEntity.getTextWidth(),beautyEntity.getTextHeight(),beautyEntity.getMax());
                bmpOut = bmpSrc;

            } else {
                // isLastText decides the layering: true puts the text above the filter, false
                // bakes the text into bmpSrc first so the filter also colours it.
                if (beautyEntity.isLastText()) {
                    bmpOut = BitmapUtils.applyFilter(bmpSrc, filterState);
                    bmpOut = BitmapUtils.drawTextToBitmap(this, bmpOut, beautyEntity.getText(), beautyEntity.isBold(), beautyEntity.isShadow(), beautyEntity.getTextSize(), beautyEntity.getTextColor(), beautyEntity.getTextLeft(), beautyEntity.getTextTop(), beautyEntity.getTextWidth(), beautyEntity.getTextHeight(), beautyEntity.getMax());
                } else {
                    bmpSrc = BitmapUtils.drawTextToBitmap(this, bmpSrc, beautyEntity.getText(), beautyEntity.isBold(), beautyEntity.isShadow(), beautyEntity.getTextSize(), beautyEntity.getTextColor(), beautyEntity.getTextLeft(), beautyEntity.getTextTop(), beautyEntity.getTextWidth(), beautyEntity.getTextHeight(),beautyEntity.getMax());
                    bmpOut = BitmapUtils.applyFilter(bmpSrc, filterState);
                }
            }
            ivFilter.setImageBitmap(bmpOut);
        }
    }

    private void bindListeners() {
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both bitmaps are recycled to release their pixel memory, and the fields are nulled
        // afterwards so the null checks in onItemClick skip them.
        if (bmpSrc != null) {
            bmpSrc.recycle();
            bmpSrc = null;
        }
        if (bmpOut != null) {
            bmpOut.recycle();
            bmpOut = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_special_effects_cancel:
                finish();
                break;
            case R.id.btn_special_effects_ok:

                // Only OK sets a result, code 201 with "yuantu" set true and the chosen
                // filterState; Cancel finishes without setting one.
                Intent it = new Intent();
                it.putExtra("yuantu", true);
                it.putExtra("filterState", filterState);
                setResult(201,it);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions outside the twelve filters, or a missing source image, are ignored.
        if (position >= 0 && position < filterArray.length && bmpOut != null && bmpSrc != null) {
            // Re-tapping the current filter keeps the displayed image and skips a re-render.
            if (filterState == filterArray[position]) {
                return;
            }
            filterState = filterArray[position];
            // The original choice shows bmpSrc unfiltered; text is drawn again only when it
            // belongs on top and was not already baked into bmpSrc.
            if (filterState == 13) {

                bmpOut = bmpSrc;
                if (beautyEntity.isLastText() && !lastText) {
                    bmpOut = BitmapUtils.drawTextToBitmap(this, bmpOut, beautyEntity.getText(), beautyEntity.isBold(), beautyEntity.isShadow(), beautyEntity.getTextSize(), beautyEntity.getTextColor(), beautyEntity.getTextLeft(), beautyEntity.getTextTop(), beautyEntity.getTextWidth(), beautyEntity.getTextHeight(),beautyEntity.getMax());
                }
            } else {
                // Filters always start from bmpSrc, never from the previous bmpOut, so switching
                // filters does not stack them.
                if (beautyEntity.isLastText() && !lastText) {
                    bmpOut = BitmapUtils.applyFilter(bmpSrc, filterArray[position]);
                    bmpOut = BitmapUtils.drawTextToBitmap(this, bmpOut, beautyEntity.getText(), beautyEntity.isBold(), beautyEntity.isShadow(), beautyEntity.getTextSize(), beautyEntity.getTextColor(), beautyEntity.getTextLeft(),beautyEntity.getTextTop(), beautyEntity.getTextWidth(), beautyEntity.getTextHeight(),beautyEntity.getMax());
                } else {
                    bmpOut = BitmapUtils.applyFilter(bmpSrc, filterArray[position]);
                }
            }
            ivFilter.setImageBitmap(bmpOut);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Adapter for the filter strip: imageId and name are parallel arrays indexed like filterArray,
     * so position i shows the thumbnail and label for filterArray[i], and lastPosition is the
     * highlighted item.
     */
    class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        private Context context;
        private int lastPosition;
        private ViewClickListener listener;
        private int[] imageId = {R.drawable.yuantu, R.drawable.lomo, R.drawable.dipian, R.drawable.huaijiu, R.drawable.fugu, R.drawable.yese,R.drawable.gete,R.drawable.ruihua,R.drawable.lanman,R.drawable.effects_10,R.drawable.effects_11,R.drawable.effects_12};
        /**
         * getString is the enclosing activity's, so the adapter can only be created once the
         * activity has a context, as in findViews.
         */
        private String[] name = {getString(R.string.original), getString(R.string.lomo), getString(R.string.anti_color), getString(R.string.nstalgia), getString(R.string.retro), getString(R.string.night),getString(R.string.gothic), getString(R.string.sharpen),getString(R.string.romantic),getString(R.string.spring),getString(R.string.dream),getString(R.string.monochrome)};

        public FilterAdapter(Context context,int pos) {
            this.context = context;
            this.lastPosition = pos;
        }

        @Override
        public  FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
        }

        public void setOnFilterSelectedListener(ViewClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            holder.ivItemFilter.setBackgroundResource(imageId[position]);
            holder.tvItemFilter.setText(name[position]);
            // Rows are recycled, so the highlight is cleared on every bind and then set only for
            // lastPosition.
            holder.layoutFilterItem.setSelected(false);
            // The click handler is attached only if the listener was set before binding; findViews
            // sets it before setAdapter.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebinding all items moves the highlight to the clicked item before the
                        // activity re-renders the image. The position is read first: after
                        // notifyDataSetChanged it is unknown until the next layout.
                        int pos = holder.getAdapterPosition();
                        lastPosition = pos;
                        notifyDataSetChanged();
                        listener.onItemClick(holder.itemView, pos);
                    }
                });
            }
            if (lastPosition == position) {
                holder.layoutFilterItem.setSelected(true);
            }

        }

        @Override
        public int getItemCount() {
            // Twelve items, matching the lengths of imageId and filterArray.
            return name.length;
        }

        class FilterViewHolder extends RecyclerView.ViewHolder {
            TextView tvItemFilter;
            ImageView ivItemFilter;
            LinearLayout layoutFilterItem;

            public FilterViewHolder(View itemView) {
                super(itemView);
                layoutFilterItem = (LinearLayout) itemView.findViewById(R.id.layout_filter_item);
                tvItemFilter = itemView.findViewById(R.id.tv_filter_item);
                ivItemFilter = itemView.findViewById(R.id.iv_filter_item);
            }
        }
    }
}
