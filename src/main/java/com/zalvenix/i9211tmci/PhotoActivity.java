/*
 * Shows a full-screen pager of PhotoEntity items in a CarouselView and acts on the selected one.
 * The "page" extra picks the mode: "dvr_photo_browser" reads the list from the intent and offers
 * download and a remote delete through ApkInstaller.deleteDvrFile, while "local_photo_browser"
 * uses app.getPhotoList() and offers sharing, beauty editing and a local delete. The adapter's
 * onItemSelected keeps currentPosition, currentPhoto and currentPhotoPath in step, and each action
 * reads one of them. Delete and download share one ConfirmDialog whose pending action is held in
 * operationType. Share results return through onActivityResult or onNewIntent, and a beauty result
 * is loaded back in through LoadPhotoTask.
 */
package com.zalvenix.i9211tmci;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.config.Constants;
import com.zalvenix.i9211tmci.entity.PhotoEntity;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.event.ResultObserver;
import com.zalvenix.i9211tmci.task.WeakAsyncTask;
import com.zalvenix.i9211tmci.util.ActivityStateManager;
import com.zalvenix.i9211tmci.util.ApkInstaller;
import com.zalvenix.i9211tmci.util.AppUtil;
import com.zalvenix.i9211tmci.util.BitmapSaver;
import com.zalvenix.i9211tmci.util.MediaDownloader;
import com.zalvenix.i9211tmci.util.SystemUtil;
import com.zalvenix.i9211tmci.widget.CarouselView;
import com.zalvenix.i9211tmci.widget.ConfirmDialog;
import com.zalvenix.i9211tmci.widget.ScaleView;
import com.zalvenix.i9211tmci.widget.ShareDialog;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wificam.i9211tmci.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the five buttons wired in setClickListeners, and
 * IWeiboHandler.Response so that handleWeiboResponse in onNewIntent can deliver share results to
 * onResponse.
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {
    private LinearLayout backLayout;
    private LinearLayout beautyLayout;
    private LinearLayout shareLayout;
    private LinearLayout downloadLayout;
    private TextView titleView;
    private TextView shareView;
    private TextView deleteView;
    private TextView beautyView;
    private TextView downloadView;
    private CarouselView carouselView;
    private LayoutInflater layoutInflater;
    private ShareDialog shareDialog;
    private ConfirmDialog operationDialog;
    /**
     * Pending action for operationDialog: onConfirm runs downloadPhoto for 10 and deletePhoto for
     * 11. onClick sets it just before the dialog is shown.
     */
    private int operationType;
    private CameraApi cameraApi;
    /**
     * Source list for the carousel, so carousel positions are indices into it. It comes from the
     * "datas" extra in dvr mode and from app.getPhotoList() in local mode.
     */
    private List<PhotoEntity> photos;
    /**
     * Index of the shown photo. It starts from the "position" extra (default 0) and is then moved
     * by onItemSelected and showAddedPhoto.
     */
    private int currentPosition;
    private Tencent tencentApi;
    private com.tencent.mm.opensdk.openapi.IWXAPI wechatApi;
    private IWeiboShareAPI weiboApi;
    /**
     * Set only in onItemSelected. downloadPhoto reads it.
     */
    private PhotoEntity currentPhoto;
    /**
     * Filepath_M of the shown photo, read by the three share paths and the local delete. It is set
     * by onItemSelected and showAddedPhoto.
     */
    private String currentPhotoPath;
    private LinearLayout titleLayout;
    private LinearLayout emptyLayout;
    private LinearLayout bottomLayout;
    /**
     * Holds the last orientation passed to setFullScreen, with true for portrait. onKeyUp reads it
     * to choose what the back key does.
     */
    private boolean portrait = true;
    private ActivityStateManager activityStateManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        activityStateManager = ActivityStateManager.getInstance(getApplicationContext());
        // The dialogs are built first. initViews has to run before setClickListeners and initData,
        // because both of them dereference the looked-up views.
        initOperationDialog(this);
        initShareDialog(this);
        initViews();
        setClickListeners();
        initData();
    }

    /**
     * Must run after setContentView, since findViewById only finds views in the inflated layout.
     * Every later handler uses these fields.
     */
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.photo_back);
        titleView = (TextView) findViewById(R.id.photo_title);
        beautyLayout = (LinearLayout) findViewById(R.id.beauty_linearLayout);
        shareLayout = (LinearLayout) findViewById(R.id.share_linearLayout);
        downloadLayout = (LinearLayout) findViewById(R.id.download_linearLayout);
        titleLayout = (LinearLayout) findViewById(R.id.layout_photos_title);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_photos_empty);
        bottomLayout = (LinearLayout) findViewById(R.id.layout__photos_xiabanbufeng);

        shareView = (TextView) findViewById(R.id.tv_share);
        deleteView = (TextView) findViewById(R.id.tv_photo_delete);
        beautyView = (TextView) findViewById(R.id.tv_photo_beauty);
        downloadView = (TextView) findViewById(R.id.tv_photo_download);
        carouselView = (CarouselView) findViewById(R.id.CarouselView);
    }

    /**
     * All five listeners route to onClick, which branches on the view id.
     */
    private void setClickListeners() {
        backLayout.setOnClickListener(this);
        shareView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        beautyView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
    }


    private void initData() {
        Intent intent = getIntent();
        // The carousel adapter and several handlers branch on pageName later, so it must be set
        // before initCarousel runs.
        pageName = intent.getStringExtra("page");
        currentPosition = intent.getIntExtra("position", 0);
        // The dvr mode shows only the download bar. The local mode shows the share and beauty bars
        // and hides download.
        switch (pageName) {
            case "dvr_photo_browser":
                photos = (List<PhotoEntity>) intent.getSerializableExtra("datas");
                shareLayout.setVisibility(View.GONE);
                beautyLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                break;
            case "local_photo_browser":
                shareLayout.setVisibility(View.VISIBLE);
                beautyLayout.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                photos = app.getPhotoList();
                break;
        }
        // Must follow the switch, because the adapter's getCount and setCurrentPage both read
        // photos.
        initCarousel();
        // The share clients are built once per activity. wechatApi is used by shareToWeixin and
        // released in onDestroy.
        tencentApi = Tencent.createInstance("QQ_APP_ID", getApplicationContext());
        wechatApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "WX_APP_ID", true);
        wechatApi.registerApp("WX_APP_ID");
        // weiboApi must be registered here, since onNewIntent hands incoming intents to it.
        weiboApi = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY");
        weiboApi.registerApp();
    }

    private void initCarousel() {
        layoutInflater = LayoutInflater.from(this);
        CarouselView.CarouselAdapter adapter = new CarouselView.CarouselAdapter() {
            // Reassigned on every getView call, so it only ever refers to the most recently
            // inflated item.
            private ImageView imageView;

            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public View getView(int position) {
                // Each call inflates a fresh item view without recycling, so every page gets its
                // own ScaleView.
                View convertView = layoutInflater.inflate(R.layout.item, null);
                imageView = (ScaleView) convertView.findViewById(R.id.image);
                // In dvr mode Filepath_M is passed to Picasso as a source string. In local mode it
                // is opened as a File.
                switch (pageName) {
                    case "dvr_photo_browser":
                        com.squareup.picasso.Picasso.with(PhotoActivity.this)
                                .load(photos.get(position).getFilepath_M())
                                .into(imageView);
                        break;
                    case "local_photo_browser":
                        File file = new File(photos.get(position).getFilepath_M());
                        // When the local file is missing, the item is returned with its image left
                        // empty.
                        if (file.exists()) {
                            // NO_CACHE makes Picasso skip the memory cache on lookup and on store,
                            // so a file that changed on disk is decoded again instead of reusing
                            // an old bitmap.
                            com.squareup.picasso.Picasso.with(PhotoActivity.this)
                                    .load(file)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(imageView);
                        }
                        break;
                }
                return convertView;
            }

            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public void onItemSelected(int position) {
                // A position at or past photos.size() is ignored, and the selection fields keep
                // their old values.
                if (position < photos.size()) {
                    // These four assignments must stay together, because delete, share and
                    // download each read a different one of them.
                    currentPosition = position;
                    titleView.setText(photos.get(currentPosition).getPhotoFullName());
                    currentPhotoPath = photos.get(currentPosition).getFilepath_M();
                    currentPhoto = photos.get(currentPosition);
                    Log.i("PhotoActivity", "sharePhotoPath: " + currentPhotoPath);
                }
            }
        };
        carouselView.setAdapter(adapter);
        // Called after setAdapter so that the start index refers to the adapter's items.
        carouselView.setCurrentPage(currentPosition);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The share SDK returns its result as a new intent to this activity. handleWeiboResponse
        // parses it and calls onResponse on the main thread.
        weiboApi.handleWeiboResponse(intent, this);
    }

    @Override
    protected void initEvents() {
        // observeOn moves each handler onto the Android main thread before it touches the
        // activity. addSubscription stores each subscription with the activity.
        this.addSubscription(EventBus.getInstance().observeEvent(259, Boolean.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Events 259 and 2751 close the viewer only in dvr mode, and the local
                        // viewer ignores them.
                        if ("dvr_photo_browser".equals(pageName)) {
                            finish();
                        }
                    }
                }));

        this.addSubscription(EventBus.getInstance().observeEvent(2751, Object.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if ("dvr_photo_browser".equals(pageName)) {
                            finish();
                        }
                    }
                }));

        this.addSubscription(EventBus.getInstance().observeEvent(267, Object.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        // Event 267 closes the viewer in either mode, but only if app.isCarMoved()
                        // is true when the event arrives.
                        if (app.isCarMoved()) {
                           finish();
                        }
                    }
                }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaches on every start, but enables the manager only while the app status text is
        // "main_page".
        activityStateManager.attach(this);
        if ("main_page".equals(app.getStatusText())) {
            activityStateManager.setEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the status is not "main_page", the manager is detached. Otherwise it stays attached
        // and is disabled unless the current page is "my_dvr_page". For example, status
        // "main_page" with page "my_dvr_page" leaves it unchanged.
        if(!"main_page".equals(app.getStatusText())){
            activityStateManager.detach();
        }else if(!"my_dvr_page".equals(app.getCurrentPage())){
            activityStateManager.setEnabled(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the client that initData created with createWXAPI.
        wechatApi.detach();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Staying true in landscape consumes the key, so the default back handling is skipped. In
        // portrait the result comes from the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && !portrait) {
            // in landscape the back key switches the orientation instead of leaving
            activityStateManager.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }


    /**
     * Builds a PhotoEntity for a newly saved image on a background thread. On the UI thread it
     * then adds the entity to the app list and selects it in the carousel.
     */
    private class LoadPhotoTask extends WeakAsyncTask<String, Void, PhotoEntity, PhotoActivity> {

        public LoadPhotoTask(PhotoActivity target) {
            super(target);
        }

        @Override
        protected PhotoEntity doInBackground(PhotoActivity target, String... strings) {
            return addPhotoEntity(strings);
        }

        protected PhotoEntity addPhotoEntity(final String... params) {
            String photoPath = params[0];
            File file = new File(photoPath);
            if (file.exists()) {
                // The name is the text between the last '/' and the last '.'. For example,
                // "/sdcard/dcim/IMG_01.jpg" gives "IMG_01".
                String photoName = photoPath.substring(photoPath.lastIndexOf("/") + 1, photoPath.lastIndexOf("."));
                // The same path fills all three path arguments. file.length() supplies the size in
                // bytes.
                PhotoEntity photoEntity = new PhotoEntity(photoName, false, photoPath, photoPath, photoPath, file.length());
                // Drops any cached bitmap for this file, so a reused path shows its new contents.
                Picasso.with(getApplicationContext()).invalidate(file);
                return photoEntity;
            }
            // Null means the file was missing; showAddedPhoto then does nothing.
            return null;
        }

        /** The shared list, which the album grid and the carousel read, changes on the UI thread. */
        @Override
        protected void onPostExecute(PhotoEntity item) {
            Integer position = null;
            if (item != null) {
                // The photo is registered with the app list and the media store before the search,
                // so the loop below can find it by Filepath_M.
                app.addPhoto(item);
                SystemUtil.addImageToMediaStore(context, new File(item.getFilepath_M()), item.getFilepath_M());
                // This search finds the new photo only if the entry added by addPhoto is visible
                // through photos. Otherwise the selection stays put.
                for (int i = 0; i < photos.size(); i++) {
                    if (photos.get(i).getFilepath_M().equals(item.getFilepath_M())) {
                        position = i;
                        break;
                    }
                }
            }
            // Called with null as well, so the missing-file case and the not-found case share one
            // exit.
            showAddedPhoto(position);
        }

        /**
         * Moves the carousel, the title and currentPhotoPath to the found index. A null position
         * leaves them all unchanged.
         */
        protected void showAddedPhoto(Integer position) {
            if (position != null) {
                currentPosition = position;
                carouselView.selectItem(currentPosition);
                titleView.setText(photos.get(currentPosition).getPhotoFullName());
                currentPhotoPath = photos.get(currentPosition).getFilepath_M();
            }
        }
    }

    /**
     * 美颜或QQ分享后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch tests resultCode, not requestCode. A result of 200 deletes the two temp files
        // and, if the data marks a beauty edit, loads the saved image from beautyUrl.
        if (resultCode == 200) {
            // The temp files are removed whether or not isBeauty is set.
            ApkInstaller.deleteFile(Constants.tempFile);
            ApkInstaller.deleteFile(Constants.oldBmpFile);
            boolean isBeauty = data.getBooleanExtra("isBeauty", false);
            if (isBeauty) {
                String beautyUrl = data.getStringExtra("beautyUrl");
                new LoadPhotoTask(this).execute(beautyUrl);
            }
        } else {
            //qq结果回调
            TencentShareListener listener = new TencentShareListener();
            // Every other result code, including RESULT_OK and RESULT_CANCELED, goes to the SDK
            // with a fresh listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    /**
     * Each callback only shows a one-second toast, and nothing else in the activity changes.
     */
    private class TencentShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtil.show(getApplication(), getString(R.string.share_sucess), 1000);
        }

        @Override
        public void onError(UiError d) {
            ToastUtil.show(getApplication(), getString(R.string.share_fail), 1000);
        }

        @Override
        public void onCancel() {
            ToastUtil.show(getApplication(), getString(R.string.share_cancel), 1000);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("PhotoActivity", "onConfigurationChanged: " + newConfig.orientation);
        System.gc();
        // Only portrait and landscape are acted on. Any other orientation value leaves the window
        // and bars as they were.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(true);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(false);
        }
    }

    /**
     * The parameter shadows the field. True clears FLAG_FULLSCREEN and shows the title, bottom and
     * empty bars, and false sets the flag and hides all three.
     */
    private void setFullScreen(boolean portrait) {
        Log.d("VideoPlayerActivity", "portrait: " + portrait);
        // Stored here so that onKeyUp knows whether back should change the orientation.
        this.portrait = portrait;
        if (portrait) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // AND with the inverted flag clears only the fullscreen bit and keeps every other
            // window flag.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            emptyLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            emptyLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 删除当前图片
     */
    public void deletePhoto() {
        // The dvr mode asks the camera to delete and updates the list only after the reply. The
        // local mode deletes the file and its media-store entry straight away.
        if ("dvr_photo_browser".equals(pageName)) {
            ApkInstaller.deleteDvrFile(photos.get(currentPosition).getFilepath_Dvr(), cameraApi,
                    new ResultObserver() {
                        @Override
                        public void handleSubscribe(io.reactivex.disposables.Disposable disposable) {
                            // Ties the request's Disposable to the activity's subscriptions.
                            PhotoActivity.this.addSubscription(disposable);
                        }

                        @Override
                        public void handleMessage(String responseString) {
                            Log.i("PhotoActivity", "response: " + responseString);
                            // Success is detected by the substring "<Status>0</Status>" in the raw
                            // response. Any other body shows the failure toast and keeps the list
                            // unchanged.
                            if (responseString.contains("<Status>0</Status>")) {
                                ToastUtil.show(PhotoActivity.this, getString(R.string.delect_sucess), 2000);
                                // Event 0 is posted before the removal and event 261 after it, and
                                // both carry the same index.
                                EventBus.getInstance().post(0, currentPosition);
                                photos.remove(currentPosition);
                                EventBus.getInstance().post(261, currentPosition);
                                if (photos.size() != 0) {
                                    // After the removal, the same index names the photo that
                                    // followed. For example, deleting index 2 of 5 shows the
                                    // former index 3 at index 2.
                                    carouselView.showPosition(currentPosition);
                                } else {
                                    Log.i("PhotoActivity", "finish");
                                    // With an empty list there is nothing left to show, so the
                                    // viewer closes.
                                    finish();
                                }
                            } else {
                                ToastUtil.show(PhotoActivity.this,
                                        getString(R.string.delect_fail), 2000);
                            }
                        }

                        @Override
                        public void handleDone() {

                        }

                        @Override
                        public void handleError(Throwable e) {
                            // On a transport error the list is left as it was.
                            ToastUtil.show(PhotoActivity.this,
                                    getString(R.string.network_error), 2000);
                        }
                    });
        }
        if ("local_photo_browser".equals(pageName)) {
            ApkInstaller.deleteFile(currentPhotoPath);
            SystemUtil.deleteMediaStore(this, false, currentPhotoPath);
            ToastUtil.show(this,
                    getString(R.string.delect_sucess), 2000);
            // Uses the same index reuse as the dvr branch, but without posting any event.
            photos.remove(currentPosition);
            if (photos.size() != 0) {
                carouselView.showPosition(currentPosition);
            } else {
                finish();
            }
        }

    }


    /**
     * 判断qq是否安装
     */
    public boolean isQQInstalled() {
        PackageManager pm = getApplication().getPackageManager();
        boolean installed = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, and the
            // catch turns that into false. GET_UNINSTALLED_PACKAGES also matches an uninstalled
            // package whose data was kept.
            pm.getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (Exception e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    /**
     * @param flag (0:分享到微信好友，1：分享到微信朋友圈)
     */
    public void shareToWeixin(int flag) {
        // Any flag other than 0 or 1 only disconnects Wi-Fi and shows the opening toast.
        if (!wechatApi.isWXAppInstalled()) {
            ToastUtil.show(getApplicationContext(), getString(R.string.not_install_weixin), 2000);
        } else {
            // Each share path drops the app's Wi-Fi link first, if it is connected, before
            // launching the other app.
            if (app.isWifiConnected()) {
                app.disconnectWifi();
            }
            ToastUtil.show(getApplicationContext(), getString(R.string.opening_weixin), 1000);
            if (flag == 0) {
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                intent.setAction("android.intent.action.SEND");
                // The grant flags let the receiving app open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setType("image/*");
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.putExtra(Intent.EXTRA_STREAM, ApkInstaller.getUriForFile(PhotoActivity.this, new File(currentPhotoPath)));
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(currentPhotoPath)));
                }
                startActivity(intent);
            }
            if (flag == 1) {
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setType("image/*");
                Uri imageUri = null;
                ArrayList<Uri> uris = new ArrayList<>();
                File fileIn = new File(currentPhotoPath);
                // If building the URI throws, uris stays empty and imageUri stays null, and the
                // intent is still launched.
                try {
                    if (Build.VERSION.SDK_INT >= 24) {
                        imageUri = ApkInstaller.getUriForFile(PhotoActivity.this, fileIn);
                    } else {
                        imageUri = Uri.fromFile(fileIn);
                    }
                    uris.add(imageUri);
                } catch (Exception ignored) {

                }
                // Installed version codes below 1380 get SEND_MULTIPLE with a one-element list.
                // Codes of 1380 and above get a single SEND stream. For example, 1370 takes the
                // list path.
                if (AppUtil.getVersionCodeOf(context, "com.tencent.mm") < 1380) {
                    intent.setAction("android.intent.action.SEND_MULTIPLE");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                } else {
                    intent.setAction("android.intent.action.SEND");
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                }
                startActivity(intent);
            }
        }
    }

    private void downloadPhoto() {
        // contains relies on PhotoEntity equality with the app list's entries. On a match, only
        // the "exists" toast is shown.
        if (app.getPhotoList().contains(currentPhoto)) {
            ToastUtil.show(getApplicationContext(), getString(R.string.photo_is_exist), 2000);
        } else {
            MediaDownloader downloader = new MediaDownloader(this);
            downloader.downloadFile(currentPhoto.getFilepath_M(), currentPhoto.getSavePath(), new org.xutils.common.Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // The copy's main and thumbnail paths are pointed at getSavePath, so the app
                    // list entry refers to the downloaded file.
                    PhotoEntity photoEntity = currentPhoto.copy();
                    photoEntity.setFilepath_M(photoEntity.getSavePath());
                    photoEntity.setThunbPath(photoEntity.getFilepath_M());
                    app.addPhoto(photoEntity);
                    SystemUtil.addImageToMediaStore(context, result, photoEntity.getSavePath());
                    ToastUtil.show(getApplicationContext(), getString(R.string.download_sucess), 2000);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.download_fail), 2000);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Progress is logged as a whole percentage. For example, 300 of 1200 bytes
                    // gives 100*300/1200 = 25.
                    Log.i("PhotoActivity", "onLoading: " + (100 * current / total));
                }
            });
        }
    }

    /**
     * Maps the dialog's four choices to share actions. Each one sends the currentPhotoPath held at
     * the moment of the tap.
     */
    public void initShareDialog(Context context) {
        shareDialog = new ShareDialog(context);
        shareDialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void shareToMoments() {
                //分享到朋友圈
                shareToWeixin(1);
            }

            @Override
            public void shareToWeixinFriend() {
                //发送给微信好友
                shareToWeixin(0);
            }

            @Override
            public void shareToQQ() {
                //发送给qq好友
                if (!isQQInstalled()) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.not_install_qq), 2000);
                } else {
                    if (app.isWifiConnected()) {
                        app.disconnectWifi();
                    }
                    ToastUtil.show(getApplicationContext(), getString(R.string.opening_qq), 1000);

                    //qq分享
                    Intent intent = new Intent();
                    // An explicit component sends the intent straight to that app's share entry
                    // activity.
                    ComponentName cn = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    intent.setComponent(cn);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");

                    if (Build.VERSION.SDK_INT >= 24) {
                        File file = new File(PhotoActivity.this.currentPhotoPath);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, ApkInstaller.getUriForFile(PhotoActivity.this.context, file));
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(PhotoActivity.this.currentPhotoPath)));
                    }
                    // The share screen is opened in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PhotoActivity.this.startActivity(intent);
                }
            }

            @Override
            public void shareToWeibo() {
                if (!weiboApi.isWeiboAppInstalled()) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.not_install_weibo), 2000);
                } else {
                    if (app.isWifiConnected()) {
                        app.disconnectWifi();
                    }
                    ToastUtil.show(getApplicationContext(), getString(R.string.opening_weibo), 1000);
                    Intent intent = new Intent();
                    // Only the package is fixed, so the system chooses the matching ACTION_SEND
                    // activity inside that app.
                    intent.setPackage("com.sina.weibo");
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    if (Build.VERSION.SDK_INT >= 24) {
                        File file = new File(PhotoActivity.this.currentPhotoPath);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, ApkInstaller.getUriForFile(PhotoActivity.this.context, file));
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(PhotoActivity.this.currentPhotoPath)));
                    }
                    PhotoActivity.this.startActivity(intent);
                }
            }
        });
    }

    public void initOperationDialog(Context context) {
        operationDialog = new ConfirmDialog(context);
        operationDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Any operationType other than 10 or 11 falls through to the dismiss.
                switch (operationType) {
                    case 10:
                        downloadPhoto();
                        break;
                    case 11:
                        deletePhoto();
                        break;
                }
                // The dialog closes after the action starts, even while a download or remote
                // delete is still running.
                operationDialog.dismiss();
            }

            @Override
            public void onCancel() {
                operationDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_back:
                finish();
                break;
            case R.id.tv_photo_delete:
                // operationType is set before show, so that onConfirm runs the matching action.
                operationType = 11;
                if (operationDialog != null) {
                    operationDialog.setMessage(getString(R.string.delect_cur_photo));
                    operationDialog.show();
                }
                break;
            case R.id.tv_photo_download:
                operationType = 10;
                if (operationDialog != null) {
                    operationDialog.setMessage(getString(R.string.download_cur_photo));
                    operationDialog.show();
                }
                break;
            case R.id.tv_photo_beauty:
                Intent intent = new Intent(this, BeautyActivity.class);
                // The path is read by currentPosition, and the edited result comes back in
                // onActivityResult, which branches on resultCode.
                intent.putExtra("imageUrl", photos.get(currentPosition).getFilepath_M());
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_share:
                if (shareDialog != null) {
                    shareDialog.show();
                }
                break;
        }
    }

    /**
     * 新浪微博分享回调
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // errCode 0, 1 and 2 show the success, cancel and failure toasts. Any other code shows
        // nothing.
        switch (baseResponse.errCode) {
            case 0:
                ToastUtil.show(getApplication(), getString(R.string.share_sucess), 2000);
                break;
            case 1:
                ToastUtil.show(getApplication(), getString(R.string.share_cancel), 2000);
                break;
            case 2:
                ToastUtil.show(getApplication(), getString(R.string.share_fail), 2000);
                break;
        }
    }
}
