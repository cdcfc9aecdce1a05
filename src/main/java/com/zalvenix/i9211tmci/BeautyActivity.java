/*
 * Acts as an editing hub for the photo whose path arrives as "imageUrl": decodes it, shows it, and
 * launches crop, effects and text screens. A BeautyEntity stores the accumulated edit: clip
 * rectangle, filter state, text and its placement, a scale factor, and whether text was applied
 * last. Each returned result re-renders editedBitmap from originalBitmap by cropping, then
 * applying filter and text in the order set by isLastText. Each tap sets the entity as this
 * screen's result under "beautyEntity" and also hands it to the launched sub-screen. Saving writes
 * editedBitmap to beautyUrl, a new file name beside the source.
 */
package com.zalvenix.i9211tmci;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvenix.i9211tmci.config.Constants;
import com.zalvenix.i9211tmci.entity.BeautyEntity;
import com.zalvenix.i9211tmci.util.BitmapSaver;
import com.zalvenix.i9211tmci.util.BitmapUtils;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.wificam.i9211tmci.R;

import java.io.File;

public class BeautyActivity extends BaseActivity implements View.OnClickListener {
	private ImageView photoView;

	private LinearLayout cutButton;
	private LinearLayout effectsButton;
	private LinearLayout fontButton;

	private LinearLayout backButton;
	private LinearLayout saveButton;

	/**
	 * Unedited source bitmap that every re-render starts from. editedBitmap is the rendered result
	 * shown and saved.
	 */
	private Bitmap originalBitmap;
	private Bitmap editedBitmap;
    /**
     * Kept so onActivityResult can rebuild originalBitmap from Constants.oldBmpFile at the
     * original size.
     */
    private int photoWidth;
    private int photoHeight;
	private BeautyEntity entity;

	private String imageUrl = "";
	private String beautyUrl = "";

	/**
	 * Current filter id passed to BitmapUtils.applyFilter. Only an effects result with a different
	 * value other than -1 changes it.
	 */
	private int filterState = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty);
		pageName = "beauty_page";
		imageUrl = getIntent().getStringExtra("imageUrl");
		backButton = (LinearLayout) findViewById(R.id.btn_beauty_photos_back);
		saveButton = (LinearLayout) findViewById(R.id.btn_beauty_photos_save);
		cutButton = (LinearLayout) findViewById(R.id.btn_cut);
		effectsButton = (LinearLayout) findViewById(R.id.btn_effects);
		fontButton = (LinearLayout) findViewById(R.id.btn_font);
		photoView = (ImageView) findViewById(R.id.beauty_photo);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cutButton.setOnClickListener(this);
		effectsButton.setOnClickListener(this);
		fontButton.setOnClickListener(this);

		// Derives an output name that does not exist yet, next to the source, from the lowercased
		// file name without its extension. For example, "/p/IMG.jpg" becomes "/p/img_b1.jpg", and
		// "/p/img_b1.jpg" skips itself and becomes "/p/img_b2.jpg".
		if (new File(imageUrl).exists()) {
			beautyUrl = new File(imageUrl).getName().toLowerCase();
			beautyUrl = beautyUrl.substring(0, beautyUrl.lastIndexOf('.') < 0 ? beautyUrl.length() : beautyUrl.lastIndexOf('.'));
			Log.i("BeautyActivity", "beautyUrl: " + beautyUrl);
			// The stem must end in "_b" plus optional digits to be reused. For example,
			// "photo_best" does not match and becomes "photo_best_b", so numbering starts from 1.
			if (!beautyUrl.matches(".*_b[0-9]*")) {
				beautyUrl += "_b";
			}
			int index = beautyUrl.lastIndexOf("_b") + 2;
			int num = 1;
			String name = new File(new File(imageUrl).getParentFile(), beautyUrl.substring(0, index)).getPath();
			if (index < beautyUrl.length()) {
				// The digits after the last "_b" seed the counter. For example, "img_b7" starts at
				// 7 and tries img_b7.jpg first.
				num = Integer.parseInt(beautyUrl.substring(index));
			}
			beautyUrl = name + num + ".jpg";
			File file = new File(beautyUrl);
			while (file.exists()) {
				num++;
				beautyUrl = name + num + ".jpg";
				file = new File(beautyUrl);
			}
			Log.i("BeautyActivity", "beautyUrl: " + beautyUrl);

			// Decoded, then passed through BitmapUtils.remapBitmapFile with Constants.oldBmpFile.
			// editedBitmap starts as the same object.
			originalBitmap = BitmapFactory.decodeFile(imageUrl);
			originalBitmap = BitmapUtils.remapBitmapFile(originalBitmap, Constants.oldBmpFile);
			photoWidth = originalBitmap.getWidth();
			photoHeight = originalBitmap.getHeight();
			editedBitmap = originalBitmap;
			photoView.setImageBitmap(editedBitmap);
			initEntity();
		}
	}

	/**
	 * When the file exists, the entity starts with a full-image clip (0, 0, width, height), no
	 * text and a scale of 1.0. Otherwise a default entity gets only filterState. Each helper calls
	 * this again whenever entity is null.
	 */
	public void initEntity() {
		if (new File(imageUrl).exists()) {
			entity = new BeautyEntity(imageUrl, filterState, 0, 0, originalBitmap.getWidth(),
					originalBitmap.getHeight(), "", 0, 0, 0, 0, 0, 0, false, false, false, 1.0f);
		} else {
			entity = new BeautyEntity();
			entity.setFilterState(filterState);
		}
	}

	@Override
	protected void initViews() {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back via the key returns code 200 with an empty intent, so no beautyEntity goes back
			// in this case.
			setResult(200, new Intent());
			finish();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		// The result is set before the switch, so Back and each sub-screen launch leave the
		// current entity as this screen's result. Save adds beautyUrl and isBeauty to the same
		// intent object.
		Intent intent = new Intent();
		if (entity == null) {
			initEntity();
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("beautyEntity", entity);
		intent.putExtras(bundle);
		setResult(200, intent);
		switch (v.getId()) {
		case R.id.btn_beauty_photos_back:
			finish();
			break;
		case R.id.btn_beauty_photos_save:
			if (editedBitmap != null) {
				if (BitmapSaver.save(editedBitmap, beautyUrl)) {
					ToastUtil.show(this, getString(R.string.save_sucess), 1000);
					intent.putExtra("beautyUrl", beautyUrl);
					intent.putExtra("isBeauty", true);
					finish();
				} else {
					ToastUtil.show(this, getString(R.string.save_fail), 1000);
				}
			}
			break;
		case R.id.btn_cut:
			if (originalBitmap != null) {
				intent.setClass(this, CutPictureActivity.class);
				// Request codes 200 to 202 are sent, but onActivityResult branches on resultCode.
				// Each sub-screen therefore has to reply with its matching code.
				startActivityForResult(intent, 200);// 裁剪图片
			}
			break;
		case R.id.btn_effects:
			if (originalBitmap != null) {
				intent.setClass(this, SpecialEffectsActivity.class);
				startActivityForResult(intent, 201);// 特效处理
			}
			break;
		case R.id.btn_font:
			intent.setClass(this, ScrawlActivity.class);
			startActivityForResult(intent, 202);// 添加字体
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If no source bitmap is present, it is rebuilt from Constants.oldBmpFile. When that also
		// fails, the result is dropped.
		if (originalBitmap == null) {
			Log.i("BeautyActivity", "get mOldBmp");
			originalBitmap = BitmapUtils.createMappedBitmap(Constants.oldBmpFile, photoWidth, photoHeight);
			if (originalBitmap == null) {
				Log.i("BeautyActivity", "mOldBmp is null");
				return;
			}
		}
		int control = 0;
		boolean yuantu = false;
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		boolean addTextShadow = false;
		float max = 1;
		switch (resultCode) {
		case 200:// 裁剪图片
			// Control 0 applies a new clip rectangle and 1 resets to the full image. The default
			// -1 does neither.
			control = data.getIntExtra("control", -1);
			max = data.getFloatExtra("clip_max", 1.0f);
			if (control == 0) {
				x = data.getIntExtra("clip_x", 0);
				y = data.getIntExtra("clip_y", 0);
				width = data.getIntExtra("clip_width", 0);
				height = data.getIntExtra("clip_height", 0);
				// Empty or negative rectangles are ignored and nothing is re-rendered.
				if (height > 0 && width > 0 && x >= 0 && y >= 0) {
					if (entity == null) {
						initEntity();
					}
					// Text coordinates move into the new clip's space. For example, old clip_x 10
					// with textLeft 50 and new x 30 gives textLeft 30.
					entity.setTextLeft(entity.getClip_x() + entity.getTextLeft() - x);
					entity.setTextTop(entity.getClip_y() + entity.getTextTop() - y);
					// The stored scale becomes the returned scale divided by the previous one. For
					// example, 2.0 over 1.0 stores 2.0.
					entity.setMax(max / entity.getMax());
					entity.setClip_x(x);
					entity.setClip_y(y);
					entity.setClip_width(width);
					entity.setClip_height(height);
					editedBitmap = cropBitmap(originalBitmap);
					// isLastText true means text was added after the filter, so it is drawn last
					// again.
					if (entity.isLastText()) {// 特效在前
						editedBitmap = applyFilter(editedBitmap);
						editedBitmap = addTextOverlay(editedBitmap);
					} else {// 特效在后
						editedBitmap = addTextOverlay(editedBitmap);
						editedBitmap = applyFilter(editedBitmap);
					}
					photoView.setImageBitmap(editedBitmap);

				}
			}
			if (control == 1) {
				if (entity == null) {
					initEntity();
				}
				// Adding the old clip offset back keeps the text at the same spot on the uncropped
				// image.
				entity.setTextLeft(entity.getClip_x() + entity.getTextLeft());
				entity.setTextTop(entity.getClip_y() + entity.getTextTop());
				entity.setMax(max / entity.getMax());
				entity.setClip_x(0);
				entity.setClip_y(0);
				entity.setClip_width(originalBitmap.getWidth());
				entity.setClip_height(originalBitmap.getHeight());

				if (entity.isLastText()) {// 特效在前
					editedBitmap = applyFilter(originalBitmap);
					editedBitmap = addTextOverlay(editedBitmap);
				} else {// 特效在后
					editedBitmap = addTextOverlay(originalBitmap);
					editedBitmap = applyFilter(editedBitmap);
				}
				photoView.setImageBitmap(editedBitmap);
			}
			break;
		case 201:// 特效处理
			yuantu = data.getBooleanExtra("yuantu", false);
			// The new filter applies only when "yuantu" is true and the state differs. Setting
			// lastText false makes the text draw before the filter.
			if (yuantu) {
				int state = data.getIntExtra("filterState", -1);
				if (state != -1 && state != filterState) {
					filterState = state;
					if (entity == null) {
						initEntity();
					}
					entity.setFilterState(filterState);
					entity.setLastText(false);
					editedBitmap = cropBitmap(originalBitmap);
					editedBitmap = addTextOverlay(editedBitmap);
					editedBitmap = applyFilter(editedBitmap);
					photoView.setImageBitmap(editedBitmap);
				}
			}
			break;
		case 202:// 添加字体
			// A text result replaces every text property and sets lastText true, so the filter
			// runs before the text.
			String addText = data.getStringExtra("addText");
			int textSize = data.getIntExtra("addTextSize", 0);
			int textColor = data.getIntExtra("addTextColor", 0);
			int textLeft = data.getIntExtra("addTextViewLeft", 0);
			int textTop = data.getIntExtra("addTextViewTop", 0);
			int textWidth = data.getIntExtra("addTextViewWidth", 0);
			int textHeight = data.getIntExtra("addTextViewHeight", 0);
			boolean bold = data.getBooleanExtra("addTextViewBold", false);
			addTextShadow = data.getBooleanExtra("addTextViewShadow", false);
			max = data.getFloatExtra("addTextViewMax", 1.0f);
			Log.i("BeautyActivity", "textSize: " + textSize + ",textColor: " + textColor + ",textLeft: " + textLeft
					+ ",textTop: " + textTop + ",textWidth: " + textWidth + ",textHeight: " + textHeight);
			if (entity == null) {
				initEntity();
			}
			entity.setTextSize(textSize);
			entity.setTextColor(textColor);
			entity.setTextLeft(textLeft);
			entity.setTextTop(textTop);
			entity.setTextWidth(textWidth);
			entity.setTextHeight(textHeight);
			entity.setText(addText);
			entity.setBold(bold);
			entity.setShadow(addTextShadow);
			entity.setMax(max);
			entity.setLastText(true);
			editedBitmap = cropBitmap(originalBitmap);
			editedBitmap = applyFilter(editedBitmap);
			editedBitmap = addTextOverlay(editedBitmap);
			photoView.setImageBitmap(editedBitmap);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees pixel memory of both bitmaps and nulls the fields.
		if (originalBitmap != null) {
			originalBitmap.recycle();
			originalBitmap = null;
		}
		if (editedBitmap != null) {
			editedBitmap.recycle();
			editedBitmap = null;
		}
	}

	/**
	 * Crops with the entity's current clip rectangle.
	 */
	private Bitmap cropBitmap(Bitmap srcBitmap) {
		if (entity == null) {
			initEntity();
		}
		return BitmapUtils.cropBitmap(srcBitmap, entity.getClip_x(), entity.getClip_y(), entity.getClip_width(),
				entity.getClip_height());
	}

	/**
	 * Draws the entity's text with its size, colour, box, bold, shadow and scale.
	 */
	private Bitmap addTextOverlay(Bitmap srcBitmap) {
		if (entity == null) {
			initEntity();
		}
		return BitmapUtils.drawTextToBitmap(this, srcBitmap, entity.getText(), entity.isBold(), entity.isShadow(),
				entity.getTextSize(), entity.getTextColor(), entity.getTextLeft(), entity.getTextTop(),
				entity.getTextWidth(), entity.getTextHeight(), entity.getMax());
	}

	/**
	 * Applies the entity's filter state; a newly created entity is given the current filterState
	 * first.
	 */
	private Bitmap applyFilter(Bitmap srcBitmap) {
		if (entity == null) {
			initEntity();
			entity.setFilterState(filterState);
		}
		return BitmapUtils.applyFilter(srcBitmap, entity.getFilterState());
	}

}
