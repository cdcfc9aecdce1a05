/*
 * Shows a notice with a single OK button. The constructor stores the message and calls initView,
 * which inflates dialog_tips_info, sets the text and wires OK to OkClickListener. The views exist
 * as soon as the dialog is built, so the text and the button's visibility can change at any time,
 * even while it is showing. With OK hidden, the dialog has no button of its own.
 */
package com.zalvenix.i9211tmci.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

/**
 * Shows a message with a single OK button; the view is built in the constructor, so setMessage and
 * setOkVisible work before show().
 */
public class TipsInfoDialog extends Dialog {
    /**
     * Used only to inflate the layout in initView.
     */
    private Context context;
    private TextView messageView;
    private Button okButton;
    /**
     * Keeps the current text; setMessage updates both this field and the view.
     */
    private String message;

    public interface OkListener{
        void onOk();
    }
    private  OkListener listener;

    public TipsInfoDialog(Context context,String message){
        super(context, R.style.MyDialog);
        this.context=context;
        this.message=message;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content was already set by the constructor, so Dialog's own creation simply uses it.
        super.onCreate(savedInstanceState);
    }

    public void initView(){
        // Calling initView again inflates a fresh layout and replaces the held views, with the
        // stored message and the same click handling.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tips_info, null);
        setContentView(view);
        messageView=(TextView)view.findViewById(R.id.dialog_tips_info);
        okButton=(Button)view.findViewById(R.id.dialog_ok);

        messageView.setText(message);
        okButton.setOnClickListener(new OkClickListener());
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
    }

    /**
     * Set this before OK can be tapped, since onClick calls the listener directly.
     */
    public void setListener(OkListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
        messageView.setText(message);
    }

    /**
     * GONE also frees the button's layout space, unlike INVISIBLE.
     */
    public void setOkVisible(boolean visible){
        if (visible){
            okButton.setVisibility(View.VISIBLE);
        }else{
            okButton.setVisibility(View.GONE);
        }
    }
    /**
     * OK does not dismiss the dialog itself; dismissing is left to the listener.
     */
    private class OkClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_ok:
                    // The listener is read at tap time, with no null check.
                    listener.onOk();
                    break;
                default:
                    break;
            }
        }
    }
}
