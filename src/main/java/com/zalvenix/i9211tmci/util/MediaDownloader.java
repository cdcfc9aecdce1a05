/*
 * Downloads camera videos or photos to local save paths one at a time with xUtils, starting each
 * next step from the previous onSuccess. Items already in the app's local lists are dropped with a
 * toast. Each downloaded item is copied, repointed to its saved file, added to the app list and
 * registered with the media store before the next step. cancel() aborts the current request and
 * sets a flag the next step reads. The listener gets onStart once, then one of onComplete, onError
 * or onCancel.
 */
package com.zalvenix.i9211tmci.util;

import android.content.Context;
import android.util.Log;

import com.zalvenix.i9211tmci.WificamApplication;
import com.zalvenix.i9211tmci.entity.PhotoEntity;
import com.zalvenix.i9211tmci.entity.VideoEntity;
import com.zalvenix.i9211tmci.listener.DownloadListener;
import com.zalvenix.i9211tmci.widget.DownloadProgressDialog;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.wificam.i9211tmci.R;

import java.io.File;
import java.util.List;

import org.xutils.x;
import org.xutils.http.RequestParams;

public class MediaDownloader {
    private DownloadProgressDialog progressDialog;
    private Context context;
    protected WificamApplication app;
    private org.xutils.common.Callback.Cancelable downloadTask;
    /**
     * Set from the argument at each step and by cancel(). onSuccess passes this field on, so a
     * cancel() is seen by the next step.
     */
    private boolean cancelled;

    public MediaDownloader(Context context) {
        this.context = context;
        app = (WificamApplication) context.getApplicationContext();
    }

    public MediaDownloader(Context context, DownloadProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        this.context = context;
        app = (WificamApplication) context.getApplicationContext();
    }

    public void downloadVideos(final List<VideoEntity> videos, final int count, final boolean cancelled,
                               final DownloadListener listener) {
        this.cancelled = cancelled;
        if (this.cancelled){
            if (listener != null){
                listener.onCancel();
            }
            return;
        }
        if (videos == null){
            if (listener != null){
                listener.onError();
            }
            return;
        }
        // Only the first call sees size equal to count, since every later call follows a removal,
        // so onStart fires once.
        if (videos.size() == count) {
            if (listener != null){
                listener.onStart();
            }
        }
        // 跳过本地已存在的视频
        while (videos.size() > 0) {
            VideoEntity video = videos.get(0);
            Log.i("DownloadUtils", "videos.size(): " + videos.size() + " ,count:" + count);
            if (progressDialog != null) {
                progressDialog.setTitle(video.getVideoFullName());
                progressDialog.setDownloadNum(videos.size(), count);
            }
            if (!app.getVideoList().contains(video)) {
                break;
            }
            videos.remove(video);
            ToastUtil.show(context, video.getVideoFullName()+"\n"+context.getString(R.string.video_is_exist), 2000);
        }

        // Reached when every remaining item was already local, or when the last download finished.
        if (videos.size() == 0) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (listener != null){
                listener.onComplete();
            }
            return;
        }
        final VideoEntity video = videos.get(0);
        Log.i("DownloadUtils", "url: " + video.getFilepath_M() + ", savePath:" + video.getSavePath());
        // Fetches the camera path in getFilepath_M and saves it at getSavePath. onSuccess then
        // removes the item and recurses.
        downloadFile(video.getFilepath_M(), video.getSavePath(), new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                videos.remove(video);
                // The copy is repointed to the local file: its path and thumbnail path become the
                // save path, and a thumbnail bitmap is read from the saved video.
                VideoEntity videoEntity = video.copy();
                videoEntity.setFilepath_M(videoEntity.getSavePath());
                videoEntity.setThunbPath(videoEntity.getFilepath_M());
                videoEntity.setBitmap(BitmapSaver.getVideoThumbnail(videoEntity.getFilepath_M()));
                // A saved path containing "EVT" marks the copy as an event video.
                if (videoEntity.getFilepath_M().contains("EVT")){
                    videoEntity.setEventVideo(true);
                }
                app.addVideo(videoEntity);
                SystemUtil.insertIntoMediaStore(context, true, new File(videoEntity.getFilepath_M()), 0L);
                // The chain continues with the remaining list and the current value of the cancel
                // flag.
                downloadVideos(videos, count, MediaDownloader.this.cancelled, listener);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The chain stops here, and the failed item stays at the head of the list.
                if (listener != null){
                    listener.onError();
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                if (listener != null){
                    listener.onCancel();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            // The dialog is shown when each file starts, with the count of items left against the
            // total.
            @Override
            public void onStarted() {
                Log.i("DownloadUtils", "onStarted videos.size(): " + videos.size());
                if (progressDialog != null) {
                    progressDialog.setTitle(video.getVideoFullName());
                    progressDialog.setDownloadNum(videos.size(), count);
                    progressDialog.show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The total > 0 check skips updates when the size is unknown, avoiding division by
                // zero.
                if (progressDialog != null && total > 0) {
                    Log.i("DownloadUtils", "onLoading total: " + total + " ,current:" + current);
                    progressDialog.setProgress((int) (current * 100 / total));
                }
            }
        });
    }

    /**
     * Same flow as downloadVideos, applied to photos. It takes no thumbnail, sets no event flag,
     * and registers the file through addImageToMediaStore.
     */
    public void downloadPhotos(final List<PhotoEntity> photos, final int count, final boolean cancelled,
                               final DownloadListener listener) {
        this.cancelled = cancelled;
        if (this.cancelled){
            if (listener != null){
                listener.onCancel();
            }
            return;
        }
        if (photos == null){
            if (listener != null){
                listener.onError();
            }
            return;
        }
        if (photos.size() == count) {
            if (listener != null){
                listener.onStart();
            }
        }
        // 跳过本地已存在的照片
        while (photos.size() > 0) {
            PhotoEntity photo = photos.get(0);
            Log.i("DownloadUtils", "photos.size(): " + photos.size() + " ,count:" + count);
            if (progressDialog != null) {
                progressDialog.setTitle(photo.getPhotoFullName());
                progressDialog.setDownloadNum(photos.size(), count);
            }
            // Relies on contains against the app's photo list to decide that a photo is already
            // local.
            if (!app.getPhotoList().contains(photo)) {
                break;
            }
            photos.remove(photo);
            ToastUtil.show(context, photo.getPhotoFullName()+"\n"+context.getString(R.string.photo_is_exist), 2000);
        }

        if (photos.size() == 0) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (listener != null){
                listener.onComplete();
            }
            return;
        }
        final PhotoEntity photo = photos.get(0);
        Log.i("DownloadUtils", "url: " + photo.getFilepath_M() + ", savePath:" + photo.getSavePath());
        downloadFile(photo.getFilepath_M(), photo.getSavePath(), new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                photos.remove(photo);
                PhotoEntity photoEntity = photo.copy();
                photoEntity.setFilepath_M(photoEntity.getSavePath());
                photoEntity.setThunbPath(photoEntity.getFilepath_M());
                app.addPhoto(photoEntity);
                SystemUtil.addImageToMediaStore(context, new File(photoEntity.getSavePath()), photoEntity.getSavePath());
                downloadPhotos(photos, count,  MediaDownloader.this.cancelled, listener);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (listener != null){
                    listener.onError();
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                if (listener != null){
                    listener.onCancel();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                Log.i("DownloadUtils", "onStarted photo.size(): " + photos.size());
                if (progressDialog != null) {
                    progressDialog.setTitle(photo.getPhotoFullName());
                    progressDialog.setDownloadNum(photos.size(), count);
                    progressDialog.show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (progressDialog != null && total > 0) {
                    Log.i("DownloadUtils", "onLoading total: " + total + " ,current:" + current);
                    progressDialog.setProgress((int) (current * 100 / total));
                }
            }
        });
    }

    /**
     * Keeps only the latest request handle so cancel() can stop it.
     */
    public void downloadFile(String url, String savePath, org.xutils.common.Callback.ProgressCallback<File> callback){
        final RequestParams request = new RequestParams(url);
        request.setSaveFilePath(savePath);
        downloadTask = x.http().get(request, callback);
    }

    /**
     * Aborts the request in flight, whose onCancelled reports onCancel, and marks the chain
     * cancelled for any later step.
     */
    public void cancel(){
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        cancelled = true;
    }
}
