/*
 * A progress dialog for a download run, built entirely in the constructor so its views can be
 * updated right after the object exists. The caller drives three things: the title, an "n/total"
 * counter worked out from an index, and a percentage that feeds both a text label and a
 * ProgressBar. A tap on the cancel area is passed to DownloadCancelListener if one is set.
 * Releasing back shows a toast instead of closing, so only the caller can dismiss the dialog.
 */
package com.zalvenix.i9211tmci.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

public class DownloadProgressDialog extends Dialog{
    private Context context;
    private TextView titleView;
    private TextView progressNumView;
    private TextView downloadNumView;
    private ProgressBar progressBar;
    private LinearLayout cancelLayout;
    private DownloadCancelListener listener;
    private String title;
    private String downloadNumText;

    public DownloadProgressDialog(Context context, String title, String download_num) {
        super(context, R.style.MyProgressDialog);
        this.context = context;
        this.title = title;
        this.downloadNumText = download_num;
        // The views are built here rather than in onCreate, so setters called before show()
        // already have targets.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This only defers to Dialog, because the content view was already set by initViews in the
        // constructor.
        super.onCreate(savedInstanceState);
    }

    private void initViews(){
        View view = LayoutInflater.from(context).inflate(R.layout.download_dialog_tips, null);
        setContentView(view);
        // Touches outside the dialog are ignored, matching the blocked back key.
        this.setCanceledOnTouchOutside(false);

        titleView = (TextView)findViewById(R.id.download_title);
        titleView.setText(title);
        progressNumView = (TextView)findViewById(R.id.progress_num);
        downloadNumView = (TextView)findViewById(R.id.download_num);
        downloadNumView.setText(downloadNumText);

        cancelLayout = (LinearLayout)findViewById(R.id.cancel_download);

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before a listener is set does nothing.
                if(listener != null){
                    listener.onCancel();
                }
            }
        });

        progressBar = (ProgressBar)findViewById(R.id.download_progress);
    }

    /**
     * The String overload keeps the field and the custom title view in step. Dialog's own window
     * title is not touched.
     */
    public void setTitle(String title){
        this.title = title;
        titleView.setText(title);
    }

    public void setDownloadNum(int i, int total){
        // Derived as total - i + 1: i = 4 with total 5 gives "2/5", and i = total gives "1/total".
        int num = total - i + 1;
        Log.i("DownloadDialog", "index: " + num);
        downloadNumText = num + "/" + total;
        downloadNumView.setText(downloadNumText);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        // The key is consumed (ret stays true), so the default back handling that would cancel the
        // dialog is skipped. A 2000 ms toast explains why.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToastUtil.show(context, context.getString(R.string.download_not_control), 2000);

        }else
            ret = super.onKeyUp(keyCode, event);

        return ret;
    }

    //edit progress
    public void setProgress(int progress){
        if(progressNumView == null){
            Log.i("DownloadDialog", "setProgressBar: " );
        }
        if(progressBar == null){
            Log.i("DownloadDialog", "download_ProgressBar: " );
        }
        Log.i("DownloadDialog", "setProgressBar: " + progress + "%");
        // The same int goes to the label as "37%" and to the bar. How full the bar looks depends
        // on the bar's max.
        progressNumView.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    public void setListener(DownloadCancelListener listener){
        this.listener = listener;
    }

    public interface DownloadCancelListener{
        void onCancel();
    }
}
