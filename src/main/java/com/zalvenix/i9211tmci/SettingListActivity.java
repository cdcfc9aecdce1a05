/*
 * Shows the camera's settings list: a hub that opens each setting's own screen and shows its
 * current value read from app. refreshSettings turns app's stored values into labels and runs on
 * every resume and whenever events 4289, 4306 or 4307 arrive, so changes made elsewhere appear
 * here; for example, RestoreFactoryActivity posts 4307 after stopping recording for a reset. Two
 * switches act directly: auto screen-off is stored in app and in preferences, while parking
 * recording is sent to the camera with sendCommand8050 and saved to app only after a
 * "<Status>0</Status>" reply. Menu info is saved through app when the screen is destroyed.
 */
package com.zalvenix.i9211tmci;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.databinding.SettingListBinding;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.util.AppUtil;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.wificam.i9211tmci.R;

/**
 * 设置界面
 */
public class SettingListActivity extends BaseActivity implements View.OnClickListener {
	private SettingListBinding binding;

	/**
	 * Created on the first parking-switch change that reaches the request, then reused.
	 */
	private CameraApi apiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_setting_list);
		pageName = "setting_list_page";
		bindClicks();
		// Runs before the first onResume, so both switches show app's state before refreshSettings
		// redraws the labels.
		initSwitches();
	}

	@Override
	protected void registerEvents() {
		// Event 2751 closes this screen always; 267 only when app.isCarMoved() is true.
		addSubscription(EventBus.getInstance().observeEvent(2751, Object.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						finish();
					}

				}));

		addSubscription(EventBus.getInstance().observeEvent(267, Object.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if (app.isCarMoved()) {
							finish();
						}
					}

				}));

		// Events 4289, 4306 and 4307 all just redraw the values and ignore the payload; 4307 is
		// observed as Boolean.
		addSubscription(EventBus.getInstance().observeEvent(4289, Object.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) {
						refreshSettings();
					}
				}));

		addSubscription(EventBus.getInstance().observeEvent(4306, Object.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) {
						refreshSettings();
					}
				}));

		addSubscription(EventBus.getInstance().observeEvent(4307, Boolean.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) {
						refreshSettings();
					}
				}));
	}
	/**
	 * 绑定监听事件
	 */
	private void bindClicks() {
		// Every row and the back control share one listener, and onClick dispatches on the view
		// id.
		binding.backButton.setOnClickListener(this);
		binding.changeWifiPasswordButton.setOnClickListener(this);
		binding.videoTimeSettingButton.setOnClickListener(this);
		binding.impactSettingButton.setOnClickListener(this);
		binding.formatSdcardButton.setOnClickListener(this);
		binding.localSdcardInfoButton.setOnClickListener(this);
		binding.dvrInfoButton.setOnClickListener(this);
		binding.restoreSettingsButton.setOnClickListener(this);
		binding.backCameraAreaButton.setOnClickListener(this);
		binding.frontCameraAreaButton.setOnClickListener(this);
		binding.carTypeButton.setOnClickListener(this);
		binding.movieParkingButton.setOnClickListener(this);
		binding.videoQualityButton.setOnClickListener(this);
		binding.voiceTipsButton.setOnClickListener(this);
	}

	/**
	 * 添加内容
	 */
	private void initSwitches() {
		// The starting value is set before the listener is attached, so opening the screen does
		// not write a preference.
		binding.screenCloseSwitch.setChecked(app.isAutoScreenOff());
		binding.screenCloseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				app.setAutoScreenOff(isChecked);
				// Stored as the string "ON" or "OFF" under file "setting_info", key "auto_screen".
				AppUtil.putPreference(SettingListActivity.this, "setting_info", "auto_screen", isChecked ? "ON" : "OFF");
			}

		});

		// Same order here: the stored state is shown before the listener exists, so opening the
		// screen sends no request.
		binding.parkMoveSwitch.setChecked(app.isParkingRecordOn());
		binding.parkMoveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setMovieParking(isChecked);
			}
		});

	}

	/**
	 * 刷新页面
	 */
	private void refreshSettings() {
		// Values other than "1", "2" or "3" leave the previous label unchanged; the camera-area
		// and impact blocks below do the same, while an unknown car model clears its label.
		if ("1".equals(app.getCyclicRecordTime())) {
			binding.videoTimeSettingText.setText(R.string.video_time_1);
		} else if ("2".equals(app.getCyclicRecordTime())) {
			binding.videoTimeSettingText.setText(R.string.video_time_2);
		} else if ("3".equals(app.getCyclicRecordTime())) {
			binding.videoTimeSettingText.setText(R.string.video_time_3);
		}

		//车辆类型
		if (app.getCarModel() == 0) {
			binding.carTypeText.setText(R.string.car_type_1);
		} else if (app.getCarModel() == 1) {
			binding.carTypeText.setText(R.string.car_type_2);
		} else if (app.getCarModel() == 2) {
			binding.carTypeText.setText(R.string.car_type_3);
		} else if (app.getCarModel() == 3) {
			binding.carTypeText.setText(R.string.car_type_4);
		} else if (app.getCarModel() == 4) {
			binding.carTypeText.setText(R.string.car_type_5);
		} else {
			binding.carTypeText.setText("");
		}

        //显示后摄档位
		if (app.getBackCameraArea() == 0) {
			String str = getString(R.string.one_gear);
            if (app.getBehindCamera() == 0) {
                str += getString(R.string.recommend);
            }
			binding.backCameraAreaText.setText(str);
		} else if (1 == app.getBackCameraArea()) {
			String str = getString(R.string.two_gear);
            if (1 == app.getBehindCamera()) {
                str += getString(R.string.recommend);
            }
			binding.backCameraAreaText.setText(str);
		} else if (2 == app.getBackCameraArea()) {
			String str = getString(R.string.three_gear);
            if (2 == app.getBehindCamera()) {
                str += getString(R.string.recommend);
            }
			binding.backCameraAreaText.setText(str);
		} else if (3 == app.getBackCameraArea()) {
			String str = getString(R.string.four_gear);
            if (3 == app.getBehindCamera()) {
                str += getString(R.string.recommend);
            }
			binding.backCameraAreaText.setText(str);
		} else if (4 == app.getBackCameraArea()) {
			String str = getString(R.string.five_gear);
            if (4 == app.getBehindCamera()) {
                str += getString(R.string.recommend);
            }
			binding.backCameraAreaText.setText(str);
		} else if (5 == app.getBackCameraArea()) {
			String str = getString(R.string.six_gear);
            if (5 == app.getBehindCamera()) {
                str += getString(R.string.recommend);
            }
			binding.backCameraAreaText.setText(str);
		} else if (6 == app.getBackCameraArea()) {
			String str = getString(R.string.seven_gear);
            if (6 == app.getBehindCamera()) {
                str += getString(R.string.recommend);
            }
			binding.backCameraAreaText.setText(str);
		} else if (7 == app.getBackCameraArea()) {
			String str = getString(R.string.eight_gear);
            if (7 == app.getBehindCamera()) {
                str += getString(R.string.recommend);
            }
			binding.backCameraAreaText.setText(str);
		} else if (8 == app.getBackCameraArea()) {
			String str = getString(R.string.nine_gear);
            if (8 == app.getBehindCamera()) {
                str += getString(R.string.recommend);
            }
			binding.backCameraAreaText.setText(str);
		}


		//前摄档位
		if (app.getFrontCameraArea() == 0) {
			String str = getString(R.string.fr_one_gear);
            if (app.getFrontCamera() == 0) {
                str += getString(R.string.recommend);
            }
			binding.frontCameraAreaText.setText(str);
		} else if (1 == app.getFrontCameraArea()) {
			String str = getString(R.string.fr_two_gear);
            if (1 == app.getFrontCamera()) {
                str += getString(R.string.recommend);
            }
			binding.frontCameraAreaText.setText(str);
		} else if (2 == app.getFrontCameraArea()) {
			String str = getString(R.string.fr_three_gear);
            if (2 == app.getFrontCamera()) {
                str += getString(R.string.recommend);
            }
			binding.frontCameraAreaText.setText(str);
		} else if (3 == app.getFrontCameraArea()) {
			String str = getString(R.string.fr_four_gear);
            if (3 == app.getFrontCamera()) {
                str += getString(R.string.recommend);
            }
			binding.frontCameraAreaText.setText(str);
		} else if (4 == app.getFrontCameraArea()) {
			String str = getString(R.string.fr_five_gear);
            if (4 == app.getFrontCamera()) {
                str += getString(R.string.recommend);
            }
			binding.frontCameraAreaText.setText(str);
		} else if (5 == app.getFrontCameraArea()) {
			String str = getString(R.string.fr_six_gear);
            if (5 == app.getFrontCamera()) {
                str += getString(R.string.recommend);
            }
			binding.frontCameraAreaText.setText(str);
		} else if (6 == app.getFrontCameraArea()) {
			String str = getString(R.string.fr_seven_gear);
            if (6 == app.getFrontCamera()) {
                str += getString(R.string.recommend);
            }
			binding.frontCameraAreaText.setText(str);
		} else if (7 == app.getFrontCameraArea()) {
			String str = getString(R.string.fr_eight_gear);
            if (7 == app.getFrontCamera()) {
                str += getString(R.string.recommend);
            }
			binding.frontCameraAreaText.setText(str);
		} else if (8 == app.getFrontCameraArea()) {
			String str = getString(R.string.fr_nine_gear);
            if (8 == app.getFrontCamera()) {
                str += getString(R.string.recommend);
            }
			binding.frontCameraAreaText.setText(str);
		}

		// Impact level "0" shows the close label, and "1" to "3" show low, middle and high.
		if ("0".equals(app.getImpactLevel())) {
			binding.impactSettingText.setText(R.string.close);
		} else if ("1".equals(app.getImpactLevel())) {
			binding.impactSettingText.setText(R.string.impact_setting_low);
		} else if ("2".equals(app.getImpactLevel())) {
			binding.impactSettingText.setText(R.string.impact_setting_middle);
		} else if ("3".equals(app.getImpactLevel())) {
			binding.impactSettingText.setText(R.string.impact_setting_heigh);
		}

		// If this changes the switch, its listener calls setMovieParking with the app value, which
		// returns at once, so a refresh never sends a command.
		binding.parkMoveSwitch.setChecked(app.isParkingRecordOn());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume picks up values changed by the setting screens opened from
		// here.
		refreshSettings();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Menu info is saved once on destroy, not on each change.
		app.saveMenuInfo();
	}

	@Override
	public void onClick(View v) {
		// A fresh explicit intent is built for each click, and each case sets only the target
		// class.
		Intent intent = new Intent();
		switch (v.getId()) {

			case R.id.btn_setting_list_back:
			finish();
			break;


			case R.id.btn_change_wifi_password:
				intent.setClass(this, ChangeWifiPasswordActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_video_time_setting:
				intent.setClass(this, VideoTimeSettingActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_car_type: //车辆类型
				intent.setClass(this, CarTypeActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_frontcamera_area: //前摄档位
				// The front-camera screen opens only when app.isReady() is true; otherwise a toast
				// is shown and nothing opens.
				if (app.isReady()) {
					intent.setClass(this, FrontCameraAreaActivity.class);
					startActivity(intent);
				} else {
					ToastUtil.show(getApplicationContext(), getString(R.string.check_front_camera), 1000);
				}

				break;

			case R.id.btn_backcamera_area: //后摄档位
				intent.setClass(this, BackCameraAreaActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_impact_setting:
				intent.setClass(this, ImpactSettingActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_format_sdcard:
				intent.setClass(this, FormatSDCardActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_local_sdcard_info:
				intent.setClass(this, DvrSdcardInfoActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_dvr_info:
				intent.setClass(this, DvrInfoActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_restore_settings:
				intent.setClass(this, RestoreFactoryActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_movie_parking:
				intent.setClass(this, MovieParkingActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_video_quality:
				intent.setClass(this, VideoQualityActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_voice_tips:
				intent.setClass(this, VoiceTipsActivity.class);
				startActivity(intent);
				break;
			default:
			break;
		}
	}

	/**
	 * 停车录像
	 */
	private void setMovieParking(final boolean isSwitchOn) {
		// Returning when the state already matches is what stops a loop. When the switch is set
		// back to the app value, this listener fires again with that same value and ends here
		// without a request.
		if (app.isParkingRecordOn() == isSwitchOn) {
			return;
		}
		// With no SD card nothing is sent and the switch is set back to the app state.
		if (!app.hasSdCard()) {
			ToastUtil.show(getApplicationContext(), getString(R.string.check_sdcard), 1000);
			binding.parkMoveSwitch.setChecked(app.isParkingRecordOn());
			return;
		}
		// Set before the request is sent and not cleared here, even if the request later fails.
		app.setSaveMenuPending(true);
		if (null == apiClient) {
			apiClient = new CameraApi();
		}
		String enable;
		// The switch state is sent as "1" for on and "0" for off.
		if (!isSwitchOn) {
			enable = "0";
		} else {
			enable = "1";
		}

		Log.i("SettingListActivity", "setMovieParking: " + enable);
		apiClient.sendCommand8050(new Observer() {
			@Override
			public void onSubscribe(Disposable d) {
				addSubscription(d);
			}

			@Override
			public void onNext(Object o) {
				handleResponse((String) o);
			}

			@Override
			public void onError(Throwable e) {
				ToastUtil.show(SettingListActivity.this, getString(R.string.network_error), 2000);
				// Setting the switch back to app's unchanged value fires the listener, which
				// returns at its early check.
				binding.parkMoveSwitch.setChecked(app.isParkingRecordOn());
			}

			@Override
			public void onComplete() {

			}

			public void handleResponse(String response) {
				// The app state changes only on "<Status>0</Status>"; otherwise the switch is set
				// back. Event 4156 is posted with false on success and failure alike.
				if (response.contains("<Status>0</Status>")) {
					app.setParkingRecordOn(isSwitchOn);
					ToastUtil.show(SettingListActivity.this, getString(R.string.set_sucess), 2000);
				} else {
					ToastUtil.show(SettingListActivity.this, getString(R.string.set_fail), 2000);
					binding.parkMoveSwitch.setChecked(app.isParkingRecordOn());
				}
				EventBus.getInstance().post(4156, false);
			}
		}, enable);
	}

}
