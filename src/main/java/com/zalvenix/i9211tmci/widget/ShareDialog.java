/*
 * Shows a bottom sheet the full width of the screen with four share buttons and a cancel button,
 * all handled by the dialog's own onClick. Each tap dismisses the sheet first and then calls the
 * ShareListener method that matches the tapped view's id. Cancel only dismisses. A listener must
 * be set before any share button is tapped, since onClick calls it without a check.
 */
package com.zalvenix.i9211tmci.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.wificam.i9211tmci.R;

/**
 * Picker of the four share targets (WeChat friend, WeChat Moments, QQ, Weibo) and cancel, at the
 * bottom of the screen. A choice dismisses the dialog, then tells the listener.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private ShareListener shareListener;

    public ShareDialog(Context context) {
        super(context, R.style.MyDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        setContentView(contentView);
        // One OnClickListener serves all five views, so onClick tells them apart by view id.
        contentView.findViewById(R.id.share_weixin).setOnClickListener(this);
        contentView.findViewById(R.id.share_moments).setOnClickListener(this);
        contentView.findViewById(R.id.share_qq).setOnClickListener(this);
        contentView.findViewById(R.id.share_weibo).setOnClickListener(this);
        contentView.findViewById(R.id.share_cancel).setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width in pixels is the full screen width, and BOTTOM gravity pins the sheet to the
        // lower edge.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the sheet is already closed when the listener starts its share.
        // share_cancel matches no case and stops here.
        dismiss();
        switch (v.getId()) {
            case R.id.share_weixin:
                shareListener.shareToWeixinFriend();
                break;
            case R.id.share_moments:
                shareListener.shareToMoments();
                break;
            case R.id.share_qq:
                shareListener.shareToQQ();
                break;
            case R.id.share_weibo:
                shareListener.shareToWeibo();
                break;
        }
    }

    public interface ShareListener {
        void shareToMoments();

        void shareToWeixinFriend();

        void shareToQQ();

        void shareToWeibo();
    }
}
