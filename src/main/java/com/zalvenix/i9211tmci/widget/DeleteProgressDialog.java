/*
 * A progress dialog for a deletion run. The constructor inflates the layout and caches its views
 * right away, so the setters can write to them at any time after construction. Callers push the
 * title, a running "n/total" count and a percentage, and hear about a tap on the cancel area
 * through DeleteCancelListener. Releasing the back key only shows a toast, so the dialog stays up
 * until the caller dismisses it.
 */
package com.zalvenix.i9211tmci.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

public class DeleteProgressDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private TextView progressNumView;
    private TextView deleteNumView;
    private ProgressBar progressBar;
    private LinearLayout cancelLayout;
    private DeleteCancelListener listener;
    private String title;
    private String deleteNumText;

    public DeleteProgressDialog(Context context, String title, String delete_num) {
        super(context, R.style.MyProgressDialog);
        this.context = context;
        this.title = title;
        this.deleteNumText = delete_num;
        // This runs before show(), so the views exist and are filled before onCreate. setTitle,
        // setDeleteNum and setProgress depend on that.
        initViews();
    }

    private void initViews(){
        View view = LayoutInflater.from(context).inflate(R.layout.delete_dialog_tips, null);
        setContentView(view);
        // Touches outside the dialog do not cancel it, in line with the blocked back key.
        this.setCanceledOnTouchOutside(false);

        titleView = (TextView)findViewById(R.id.delete_title);
        titleView.setText(title);
        progressNumView = (TextView)findViewById(R.id.progress_num);
        deleteNumView = (TextView)findViewById(R.id.delete_num);
        deleteNumView.setText(deleteNumText);

        cancelLayout = (LinearLayout)findViewById(R.id.cancel_delete);

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setListener has been called is ignored.
                if(listener != null){
                    listener.onCancel();
                }
            }
        });

        progressBar = (ProgressBar)findViewById(R.id.delete_progress);
    }

    /**
     * Because it takes a String, this overload wins over Dialog's setTitle(CharSequence) for
     * String arguments, and it writes straight to the custom title view.
     */
    public void setTitle(String title){
        this.title = title;
        titleView.setText(title);
    }

    public void setDeleteNum(int i, int total){
        // The count runs down as i grows: with total 10, i = 10 shows "1/10" and i = 1 shows
        // "10/10".
        int num = total - i + 1;
        Log.i("DeleteFileDialog", "index: " + num);
        deleteNumText = num + "/" + total;
        deleteNumView.setText(deleteNumText);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Returning true consumes the key, so Dialog's default back handling, which would cancel
        // the dialog, never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToastUtil.show(context, context.getString(R.string.delect_not_control), 2000);
        }else
            ret = super.onKeyUp(keyCode, event);

        return ret;
    }

    //edit progress
    public void setProgress(int progress){
        if(progressNumView == null){
            Log.i("DeleteFileDialog", "setProgressBar: " );
        }
        if(progressBar == null){
            Log.i("DeleteFileDialog", "download_ProgressBar: " );
        }
        Log.i("DeleteFileDialog", "setProgressBar: " + progress + "%");
        progressNumView.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    public void setListener(DeleteCancelListener listener){
        this.listener = listener;
    }

    public interface DeleteCancelListener{
        void onCancel();
    }
}
