/*
 * Lets the user pick a crop rectangle over a picture and returns it to the caller as an activity
 * result. onCreate reads a BeautyEntity from the intent, or uses an empty one if none was sent.
 * findViews then decodes the picture at the entity's path, draws the entity's text and filter onto
 * it, and shows it in the ClipImageLayout. Six ratio buttons act as one single-choice group that
 * sets the layout's scale state. OK maps the on-screen clip rectangle into bitmap pixels, reset
 * returns the whole picture, and cancel just closes.
 */
package com.zalvenix.i9211tmci;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.entity.BeautyEntity;
import com.zalvenix.i9211tmci.util.BitmapUtils;
import com.zalvenix.i9211tmci.widget.ClipImageLayout;
import com.wificam.i9211tmci.R;

import java.io.File;

public class CutPictureActivity extends BaseActivity implements View.OnClickListener {
	
	private final String TAG = "CutPictureActivity";
	private ClipImageLayout clipLayout;
	
	private LinearLayout btnCutOk,btnCutCancel;
	private TextView tvCutReset,tvCutOk;
	
	private LinearLayout btnFree,btn1x1,btn2x3,btn3x2,btn3x4,btn4x3;
	/**
	 * Stays null when no file exists at bmpPath; OK then does nothing, and reset finishes without
	 * setting a result.
	 */
	private Bitmap bitmap;
	private String bmpPath = "";
	private BeautyEntity beautyEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageName = "cut_picture_page";
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                       WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_cut_picture);
		beautyEntity = (BeautyEntity) getIntent().getSerializableExtra("beautyEntity");
		if (beautyEntity == null) {
			beautyEntity = new BeautyEntity();
		}
		bmpPath = beautyEntity.getBmpPath();
		
		findViews();
		initListeners();
		
		// Marks the free button at start without calling setScaleState, so the layout keeps its
		// own initial state.
		btnFree.setSelected(true);
	}

	private void findViews() {
		btnCutOk = (LinearLayout) findViewById(R.id.btn_cut_ok);
		btnCutCancel = (LinearLayout) findViewById(R.id.btn_cut_cancel);
		tvCutReset = (TextView) findViewById(R.id.tv_cut_reset);
		tvCutOk = (TextView) findViewById(R.id.tv_cut_ok);
		
		btnFree = (LinearLayout) findViewById(R.id.btn_free);
		btn1x1 = (LinearLayout) findViewById(R.id.btn_1_1);
		btn2x3 = (LinearLayout) findViewById(R.id.btn_2_3);
		btn3x2 = (LinearLayout) findViewById(R.id.btn_3_2);
		btn3x4 = (LinearLayout) findViewById(R.id.btn_3_4);
		btn4x3 = (LinearLayout) findViewById(R.id.btn_4_3);
		
		clipLayout = (ClipImageLayout) findViewById(R.id.fl_cut);
		
		File bmpFile = new File(bmpPath);
		if (bmpFile.exists()) {
			bitmap = BitmapFactory.decodeFile(bmpPath);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// The fit scale is the smaller of the two view-to-bitmap ratios, so the whole picture
			// fits the layout; a 1000x800 layout and a 2000x1000 bitmap give 0.5 and 0.8, and 0.5
			// is kept.
			float max = (float)clipLayout.getWidth()/width;
			float max2 = (float)clipLayout.getHeight()/height;
			if (max > max2) {
				max = max2;
			}
			
			// The order of the two steps decides whether the filter also tints the text. When
			// isLastText is true the filter runs first and the text is drawn on top unfiltered;
			// otherwise the text is drawn first and filtered with the picture. The last argument
			// is the current fit scale divided by the one stored in the entity.
			if (beautyEntity.isLastText()) {
				bitmap = BitmapUtils.applyFilter(bitmap, beautyEntity.getFilterState());
				bitmap = BitmapUtils.drawTextToBitmap(
						this, 
						bitmap, 
						beautyEntity.getText(), 
						beautyEntity.isBold(), 
						beautyEntity.isShadow(), 
						beautyEntity.getTextSize(), 
						beautyEntity.getTextColor(), 
						beautyEntity.getClip_x() + beautyEntity.getTextLeft(), 
						beautyEntity.getClip_y() + beautyEntity.getTextTop(), 
						beautyEntity.getTextWidth(), 
						beautyEntity.getTextHeight(), 
						max/beautyEntity.getMax());
			} else {
				bitmap = BitmapUtils.drawTextToBitmap(
						this, 
						bitmap, 
						beautyEntity.getText(), 
						beautyEntity.isBold(), 
						beautyEntity.isShadow(), 
						beautyEntity.getTextSize(), 
						beautyEntity.getTextColor(), 
						beautyEntity.getClip_x() + beautyEntity.getTextLeft(), 
						beautyEntity.getClip_y() + beautyEntity.getTextTop(), 
						beautyEntity.getTextWidth(), 
						beautyEntity.getTextHeight(), 
						max/beautyEntity.getMax());
				bitmap = BitmapUtils.applyFilter(bitmap, beautyEntity.getFilterState());
			}
			clipLayout.getClipImageView().setImageBitmap(bitmap);
		}
	}
	
	private void initListeners() {
		btnCutOk.setOnClickListener(this);
		btnCutCancel.setOnClickListener(this);
		tvCutReset.setOnClickListener(this);
		tvCutOk.setOnClickListener(this);
		
		btnFree.setOnClickListener(this);
		btn1x1.setOnClickListener(this);
		btn2x3.setOnClickListener(this);
		btn3x2.setOnClickListener(this);
		btn3x4.setOnClickListener(this);
		btn4x3.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	@Override
	protected void initViews() {
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_cut_ok:
		case R.id.tv_cut_ok:
			if (bitmap != null) {
				int clip_x = clipLayout.getClip_x();
				int clip_y = clipLayout.getClip_y();
				int clip_width = clipLayout.getClip_width();
				int clip_height = clipLayout.getClip_height();
				
				// map the clip rectangle from view coordinates to bitmap coordinates
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				float max = (float)clipLayout.getWidth()/width;
				float max2 = (float)clipLayout.getHeight()/height;
				// Only the axis with the empty bands is corrected. When max > max2 the picture
				// fills the height and is centred horizontally, so x and width are shifted and
				// trimmed to its span; otherwise y and height are handled the same way. Either way
				// max ends as the smaller ratio.
				if (max > max2) {
					int left = (clipLayout.getWidth()-(int)(width*max2))/2;
					int right = (clipLayout.getWidth()-(int)(width*max2))/2+(int)(width*max2);
					// The clip counts as overlapping when its left edge or its right edge lies
					// inside the picture, or when it spans the picture entirely; a clip lying
					// wholly in a band gets zero width and height.
					if ((clip_x>=left && clip_x<right) || 
							(clip_x+clip_width>(left) && clip_x+clip_width<=(right)) || 
							(clip_x < (left) && clip_x+clip_width > (right))) {
						if (clip_x + clip_width > (right)) {
							clip_width = (right)-(clip_x);
						}
						clip_x -= (left);
						if (clip_x < 0) {
							clip_width += clip_x;
							clip_x = 0;
						}
					} else {
						clip_width = 0;
						clip_height = 0;
					}
					max = max2;
				} else {
					int top = (clipLayout.getHeight()-(int)(height*max))/2;
					int bottom = (clipLayout.getHeight()-(int)(height*max))/2+(int)(height*max);
					Log.i(TAG, "top: "+top+", bottom:"+bottom);
					// With the 1000x800 layout and 2000x1000 bitmap, top is 150 and bottom is 650.
					// A clip at y 100 with height 200 overlaps and shifts to y -50, so its height
					// drops to 150 and y to 0; dividing by 0.5 then gives y 0 and height 300.
					if ((clip_y>=top && clip_y<bottom) || 
							(clip_y+clip_height>(top) && clip_y+clip_height<=(bottom)) || 
							(clip_y < (top) && clip_y+clip_height > (bottom))) {
						if (clip_y + clip_height > (bottom)) {
							clip_height = (bottom)-(clip_y);
						}
						clip_y -= (top);
						if (clip_y < 0) {
							clip_height += clip_y;
							clip_y = 0;
						}
					} else {
						clip_width = 0;
						clip_height = 0;
					}
				}
				// Control 0 marks a chosen crop; the clip values are bitmap pixels truncated by
				// the int casts, and clip_max carries the fit scale. Result code 200 is shared
				// with reset.
				Intent data = new Intent();
				data.putExtra("control", 0);
				data.putExtra("clip_x",(int)(clip_x/max));
				data.putExtra("clip_y",(int)(clip_y/max));
				data.putExtra("clip_width", (int)(clip_width/max));
				data.putExtra("clip_height", (int)(clip_height/max));
				data.putExtra("clip_max", max);
				setResult(200,data);
				finish();
			}
			break;
		case R.id.btn_cut_cancel:
			// Finishes without setResult, so the caller gets the platform's default cancelled
			// result.
			finish();
			break;
		case R.id.tv_cut_reset:
			// Reset sends the whole picture back (control 1) with the fit scale.
			if (bitmap != null) {
				Intent reset = new Intent();
				reset.putExtra("control", 1);
				reset.putExtra("clip_max", Math.min((float) clipLayout.getWidth() / bitmap.getWidth(),
						(float) clipLayout.getHeight() / bitmap.getHeight()));
				setResult(200, reset);
			}
			finish();
			break;
		case R.id.btn_free:
			// Each ratio button clears all six selections, selects itself and passes its index, 0
			// to 5, to setScaleState, so exactly one button stays selected.
			resetSelection();
			btnFree.setSelected(true);
			clipLayout.setScaleState(0);
			break;
		case R.id.btn_1_1:
			resetSelection();
			btn1x1.setSelected(true);
			clipLayout.setScaleState(1);
			break;
		case R.id.btn_2_3:
			resetSelection();
			btn2x3.setSelected(true);
			clipLayout.setScaleState(2);
			break;
		case R.id.btn_3_2:
			resetSelection();
			btn3x2.setSelected(true);
			clipLayout.setScaleState(3);
			break;
		case R.id.btn_3_4:
			resetSelection();
			btn3x4.setSelected(true);
			clipLayout.setScaleState(4);
			break;
		case R.id.btn_4_3:
			resetSelection();
			btn4x3.setSelected(true);
			clipLayout.setScaleState(5);
			break;

		default:
			break;
		}
	}
	
	private void resetSelection() {
		btnFree.setSelected(false);
		btn1x1.setSelected(false);
		btn2x3.setSelected(false);
		btn3x2.setSelected(false);
		btn3x4.setSelected(false);
		btn4x3.setSelected(false);
	}
}
