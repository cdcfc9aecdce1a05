/*
 * Reuses the dialog_tips layout as a yes/no dialog with the platform's OK and Cancel labels. The
 * constructor inflates and wires the views once; callers then set the message and the listener for
 * each use. OK calls onConfirm, and both Cancel and the Back key call onCancel. None of these
 * paths dismisses the dialog. The window is 80 % of the screen width.
 */
package com.zalvenix.i9211tmci.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

/**
 * Two-button confirm dialog, TipsDialog's twin with a message that can be changed before each
 * show. Callers dismiss it themselves.
 */
public class ConfirmDialog extends Dialog {
    private ConfirmListener listener;
    private final TextView messageView;

    public ConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
        setContentView(contentView);
        // The layout's title view serves as the message, which setMessage can replace before each
        // show.
        messageView = (TextView) contentView.findViewById(R.id.title);
        TextView confirmView = (TextView) contentView.findViewById(R.id.confirm);
        TextView cancelView = (TextView) contentView.findViewById(R.id.cancel);
        // The platform strings keep both labels in the system language.
        confirmView.setText(android.R.string.ok);
        cancelView.setText(android.R.string.cancel);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so it can be swapped between shows, but
                // it must be set before the first tap.
                listener.onConfirm();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is fixed in pixels when the dialog is built, for example 1080 gives 864 px.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back acts as cancel, as in TipsDialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            listener.onCancel();
            // Consuming the key-up stops Dialog's own Back handling, which would cancel and
            // dismiss; the dialog stays open until the listener closes it.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
