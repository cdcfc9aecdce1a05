/*
 * Lets the user place custom text over a photo and returns the text's position and style in the
 * photo's own pixel size. The BeautyEntity passed in the intent supplies the image path, crop
 * rectangle, filter, starting text and bold and shadow flags; a new empty one is used when none is
 * passed. The text is edited in AddTextActivity, whose answer comes back through onActivityResult,
 * and the two switches write their state into both the on-screen text and the entity. Confirming
 * converts the text box from view coordinates to bitmap coordinates and finishes with result code
 * 202.
 */
package com.zalvenix.i9211tmci;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvenix.i9211tmci.entity.BeautyEntity;
import com.zalvenix.i9211tmci.util.BitmapUtils;
import com.zalvenix.i9211tmci.widget.AddTextLayout;
import com.wificam.i9211tmci.R;

import java.io.File;

/**
 * 添加自定义涂鸦
 */
public class ScrawlActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout cancelLayout;//取消
	private LinearLayout okLayout;//确认
	private AddTextLayout addTextLayout;
	private String addText = "";
	private SwitchCompat boldSwitch;
	private SwitchCompat shadowSwitch;

	private Bitmap bitmap;
	private ImageView imageView;
	private BeautyEntity beautyEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageName = "scrawl_page";
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_scrawl);
		beautyEntity = (BeautyEntity)this.getIntent().getSerializableExtra("beautyEntity");
		if(beautyEntity == null){
			beautyEntity = new BeautyEntity();
		}
		bindViews();
		bindListeners();
		// Starts from the editor's current text and switches, so OK without retyping keeps them.
		addText = beautyEntity.getText();
		if (!addText.isEmpty()) {
			addTextLayout.setScrawlText(addText);
		}
		// These run after bindListeners, so a flag that differs from the switch's current state
		// goes through the listener and is also applied to addTextLayout.
		boldSwitch.setChecked(beautyEntity.isBold());
		shadowSwitch.setChecked(beautyEntity.isShadow());
	}

	private void bindViews() {
		cancelLayout = (LinearLayout)this.findViewById(R.id.btn_scrawl_cancel);
		okLayout = (LinearLayout)this.findViewById(R.id.btn_scrawl_ok);
		addTextLayout = (AddTextLayout) findViewById(R.id.tv_add_scrawl);
		imageView = (ImageView)this.findViewById(R.id.iv_scrawl);
		boldSwitch = (SwitchCompat)this.findViewById(R.id.cuti_switchCompat);
		shadowSwitch = (SwitchCompat)this.findViewById(R.id.yinying_switchCompat);

		if(new File(beautyEntity.getBmpPath()).exists()){
			bitmap = BitmapFactory.decodeFile(beautyEntity.getBmpPath());
			// The crop comes before the filter, so the displayed image and the size math in
			// onClick both use the cropped dimensions.
			bitmap = BitmapUtils.cropBitmap(bitmap, beautyEntity.getClip_x(), beautyEntity.getClip_y(), beautyEntity.getClip_width(),beautyEntity.getClip_height());
			bitmap =BitmapUtils.applyFilter(bitmap,beautyEntity.getFilterState());
			imageView.setImageBitmap(bitmap);
		}
	}

	private void bindListeners() {
		cancelLayout.setOnClickListener(this);
		okLayout.setOnClickListener(this);
		addTextLayout.setOnTVClickListener(new AddTextLayout.TextClickListener() {
			@Override
			public void onTextClick(View v) {
				Intent intent = new Intent(ScrawlActivity.this, AddTextActivity.class);
				intent.putExtra("addText", addText);
				// Request code 200; onActivityResult checks only the result code.
				startActivityForResult(intent, 200);
			}
		});

		boldSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The current text is set again after the style change, and the entity keeps the
				// flag so OK returns it.
				addTextLayout.setBold(isChecked);
				addTextLayout.setScrawlText(addTextLayout.getText().toString());
				beautyEntity.setBold(isChecked);
			}
		});


		shadowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same steps as the bold switch, for the shadow flag.
				addTextLayout.setShadow(isChecked);
				addTextLayout.setScrawlText(addTextLayout.getText().toString());
				beautyEntity.setShadow(isChecked);
			}
		});


	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the displayed bitmap when the screen is destroyed.
		if(bitmap!=null){
			bitmap.recycle();
			bitmap=null;
		}
	}

	@Override
	protected void registerEvents() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_scrawl_cancel:
				finish();
				break;
			case R.id.btn_scrawl_ok:
				// Needs the bitmap from bindViews, which is loaded only when the file at
				// getBmpPath exists; without it, confirm closes the page as cancel does.
				if (bitmap == null) {
					finish();
					break;
				}
				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				int scrawlViewLeft = addTextLayout.getScrawlLeft();
				int scrawlViewTop = addTextLayout.getScrawlTop();
				// The image is fitted by the smaller of the two ratios, and the other axis has
				// empty space split equally on both sides, which is taken off the text's left or
				// top. Example: a 2000x1000 bitmap in a 1000x800 view gives scale1 0.5 and scale2
				// 0.8, so scale is 0.5, the image fills 1000x500, and with an 800-high
				// addTextLayout 150 is taken off the top.
				float scale1 = (float) imageView.getWidth() / bitmapWidth;
				float scale2 = (float) imageView.getHeight() / bitmapHeight;
				float scale = 0;
				if (scale1 > scale2) {
					scale = scale2;
					int emptyWidth = addTextLayout.getWidth() - (int) (bitmapWidth * scale);
					scrawlViewLeft = scrawlViewLeft - emptyWidth / 2;
				} else {
					scale = scale1;
					int emptyHeight = addTextLayout.getHeight() - (int) (bitmapHeight * scale);
					scrawlViewTop = scrawlViewTop - emptyHeight / 2;
				}

				Intent intent = new Intent();
				intent.putExtra("addText", addText);
				// Dividing by scale turns view pixels into bitmap pixels; at scale 0.5 a 40 px
				// text size becomes 80 and a left of 100 becomes 200.
				intent.putExtra("addTextSize", (int) (addTextLayout.getTextSize() / scale));
				intent.putExtra("addTextColor", addTextLayout.getCurrentTextColor());
				intent.putExtra("addTextViewLeft", (int) (scrawlViewLeft / scale));
				intent.putExtra("addTextViewTop", (int) (scrawlViewTop / scale));
				intent.putExtra("addTextViewWidth", (int) (addTextLayout.getScrawlWidth() / scale));
				intent.putExtra("addTextViewHeight", (int) (addTextLayout.getScrawlHeight() / scale));
				intent.putExtra("addTextViewBold",beautyEntity .isBold());
				intent.putExtra("addTextViewShadow",beautyEntity .isShadow());
				intent.putExtra("addTextViewMax", beautyEntity.getMax());
				// Result code 202 carries all the extras; cancel finishes without setting a
				// result.
				this.setResult(202, intent);
				finish();
				break;
			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, so only a 200 result replaces the text shown on
		// the photo.
		switch (resultCode) {
			case 200:
				Log.i("ScrawlActivity", "onActivityResult: str");
				addText = data.getStringExtra("addText");
				addTextLayout.setScrawlText(addText);
				break;
		}
	}
}
