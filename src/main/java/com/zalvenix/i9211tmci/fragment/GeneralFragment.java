/*
 * Shows the general settings screen and turns taps on its rows into navigation. onAttach stores
 * the host context and the WificamApplication object, and every click handler needs both.
 * onCreateView inflates the layout, finds the rows and registers this fragment as their click
 * listener. The back row hands control to MainActivity when the application reports a connection,
 * and otherwise finishes the host activity. The other rows start an activity, and onResume shows
 * or hides the update badge from the application's new-version flag.
 */
package com.zalvenix.i9211tmci.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.AppInfoActivity;
import com.zalvenix.i9211tmci.DisclaimerActivity;
import com.zalvenix.i9211tmci.HelpActivity;
import com.zalvenix.i9211tmci.MainActivity;
import com.zalvenix.i9211tmci.UserAgreementActivity;
import com.zalvenix.i9211tmci.WificamApplication;
import com.zalvenix.i9211tmci.util.SystemUtil;
import com.wificam.i9211tmci.R;

public class GeneralFragment extends Fragment implements View.OnClickListener {
    private final String tag = "GeneralFragment";
    private LinearLayout btnSettingBack;
    private LinearLayout btnHelp;
    private LinearLayout btnUserAgreement;
    private LinearLayout btnDisclaimer;
    private LinearLayout btnAppInfo;
    private TextView tvUpdateNotice; // 有新的更新图标的提示

    private Context context;
    private WificamApplication app;

    public GeneralFragment() {}

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        Log.i(tag,"onAttach: context");
        this.context = context;
        app = (WificamApplication) context.getApplicationContext();
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        Log.i(tag,"onAttach: activity");
        if (Build.VERSION.SDK_INT < 23) {
            this.context = activity;
            app = (WificamApplication) activity.getApplicationContext();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View setting = inflater.inflate(R.layout.fragment_general, container, false);
        // initViews must run first, since setClickListeners uses the fields it fills.
        initViews(setting);
        setClickListeners();
        return setting;
    }

    private void initViews(View view) {
        btnSettingBack = (LinearLayout) view.findViewById(R.id.btn_general_setting_back);
        btnHelp = (LinearLayout) view.findViewById(R.id.btn_general_help);
        btnUserAgreement = (LinearLayout) view.findViewById(R.id.btn_user_agreement);
        btnDisclaimer = (LinearLayout) view.findViewById(R.id.btn_disclaimer);
        btnAppInfo = (LinearLayout) view.findViewById(R.id.btn_app_info);

        tvUpdateNotice = (TextView) view.findViewById(R.id.tx_app_neet_updata);

        // Only the exact code "en" hides these two rows; every other language shows them.
        if ("en".equals(SystemUtil.getLanguage())) {
            btnUserAgreement.setVisibility(View.GONE);
            btnDisclaimer.setVisibility(View.GONE);
        }
    }
    //刷新设置界面的更新图标提示显示或隐藏
    public void refreshNoticeVisibility(){
        // tvUpdateNotice is set in onCreateView, so this is only valid once the view exists;
        // onResume meets that.
        if(app.isNewVersionAvailable()){
            tvUpdateNotice.setVisibility(View.VISIBLE);
        }else{
            tvUpdateNotice.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        btnSettingBack.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        btnUserAgreement.setOnClickListener(this);
        btnDisclaimer.setOnClickListener(this);
        btnAppInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
    	// context is null until onAttach has run, and clicks arriving before then are ignored.
    	if(context != null){
    		Intent setIntent = new Intent();
        	// If the target activity is already in the task, the activities above it are closed
        	// and it is brought forward instead of being stacked again.
        	setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// clear top activity
	    	switch (view.getId()) {
	        	case R.id.btn_general_setting_back:
	        		// The cast in this branch assumes the host is MainActivity.
	        		if (app.isConnected()) {
                            app.setCurrentPage("my_dvr_page");
                            ((MainActivity) context).switchFragment();
                        } else {
                            getActivity().finish();
                        }
	        		break;
	        	case R.id.btn_general_help:
	        		setIntent.setClass(context, HelpActivity.class);
	        		startActivity(setIntent);
	        		break;
	        	case R.id.btn_user_agreement: // 用户协议
	        		setIntent.setClass(context, UserAgreementActivity.class);
	                startActivity(setIntent);
	        		break;
	        	case R.id.btn_disclaimer: // 免责申明
	        		setIntent.setClass(context, DisclaimerActivity.class);
	                startActivity(setIntent);
	        		break;
	        	case R.id.btn_app_info: // 应用信息
	        		setIntent.setClass(context, AppInfoActivity.class);
	        		startActivity(setIntent);
	        		break;
	    	}
    	}
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is refreshed on every resume, so it follows the application's latest version
        // flag.
        refreshNoticeVisibility();
    }
}
