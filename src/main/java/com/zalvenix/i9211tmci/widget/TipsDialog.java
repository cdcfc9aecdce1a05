/*
 * A confirm/cancel dialog. The constructor fills the message and both button labels, and a click
 * listener routes each button by its view id to onConfirm or onCancel of TipsDialogListener.
 * Releasing back also reports onCancel. The dialog does not dismiss itself anywhere here, so the
 * listener decides what happens next.
 */
package com.zalvenix.i9211tmci.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

public class TipsDialog extends Dialog{
    private Context context;
    private TipsDialogListener listener;
    private TextView titleView;
    private TextView confirmView;
    private TextView cancelView;
    private String title;
    private String confirmText, cancelText;

    public TipsDialog(Context context, String msg, String confirm, String cancel) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = msg;
        this.confirmText = confirm;
        this.cancelText = cancel;
        // The views are built in the constructor, so the dialog can be shown as soon as it exists.
        initViews();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initViews() {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_tips, null);
        setContentView(contentView);
        titleView = (TextView) contentView.findViewById(R.id.title);
        confirmView = (TextView) contentView.findViewById(R.id.confirm);
        cancelView = (TextView) contentView.findViewById(R.id.cancel);
        titleView.setText(title);
        confirmView.setText(confirmText);
        cancelView.setText(cancelText);
        // Each button gets its own instance, but both behave alike: the switch on the clicked
        // view's id picks the callback.
        confirmView.setOnClickListener(new ButtonClickListener());
        cancelView.setOnClickListener(new ButtonClickListener());
        final Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 80% of the screen width in pixels, truncated: 1080 px gives 864 px.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    public void setListener(TipsDialogListener listener){
        this.listener = listener;
    }

    private class ButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.confirm:
                    // setListener must be called before a button can be clicked. The listener is
                    // used here and in onKeyUp with no null check.
                    listener.onConfirm();
                    break;

                case R.id.cancel:
                    listener.onCancel();
                    break;
            }
        }
    }

    public interface TipsDialogListener{
        void onConfirm();
        void onCancel();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back reports onCancel and returns true, so Dialog's default cancel does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            listener.onCancel();
        else
            ret = super.onKeyUp(keyCode, event);

        return ret;
    }
}
