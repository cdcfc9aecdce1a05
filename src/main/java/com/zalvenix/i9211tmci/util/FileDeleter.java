/*
 * Deletes a list of videos or photos from the camera one item at a time, starting each deletion
 * from the reply callback of the one before. The caller passes the pending list, a second list to
 * keep in step, and the original count. The first call shows the dialog and fires onStart. Each
 * confirmed deletion removes the item from both lists and recurses, and an empty list ends with
 * dismiss and onComplete. cancel() sets a shared flag that the next step turns into onCancel,
 * while a failed or unexpected reply stops the chain with onError.
 */
package com.zalvenix.i9211tmci.util;

import android.util.Log;

import com.zalvenix.i9211tmci.BaseActivity;
import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.entity.PhotoEntity;
import com.zalvenix.i9211tmci.entity.VideoEntity;
import com.zalvenix.i9211tmci.listener.DeleteListener;
import com.zalvenix.i9211tmci.event.ResultObserver;
import com.zalvenix.i9211tmci.widget.DeleteProgressDialog;

import java.util.List;

public class FileDeleter {
    private DeleteProgressDialog progressDialog;
    /**
     * Set from the argument at every step and by cancel(). The callbacks pass this field rather
     * than the parameter, so a cancel() made while a request is in flight is seen by the next
     * step.
     */
    private boolean cancelled;

    public FileDeleter() {
    }

    public FileDeleter(DeleteProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public <T extends BaseActivity> void deleteVideos(final List<VideoEntity> videos, final List<VideoEntity> videoList,
                                                      final int count, final CameraApi cameraApi,
                                                      final boolean cancelled, final T activity,
                                                      final DeleteListener listener) {
        // The argument overwrites the field. A first call made with false therefore clears any
        // earlier cancel().
        this.cancelled = cancelled;
        if (this.cancelled){
            if (progressDialog != null){
                progressDialog.dismiss();
            }
            if (listener != null){
                listener.onCancel();
            }
            return;
        }
        if (videos == null || videoList == null) return;
        // Only the first call can see size equal to count, because each recursion follows a
        // removal. The dialog is shown and onStart fires once; with count 0 and an empty list,
        // onStart is followed at once by onComplete.
        if (videos.size() == count){
            if (progressDialog != null) {
                progressDialog.setProgress(0);
                progressDialog.show();
            }
            if (listener != null){
                listener.onStart();
            }
        }
        if (videos.size() == 0) {
            if (progressDialog != null){
                progressDialog.dismiss();
            }
            if (listener != null){
                listener.onComplete();
            }
            return;
        }
        final VideoEntity video = videos.get(0);
        if (progressDialog != null){
            // The item about to be deleted is counted as done. For example, with count 5 and 3
            // left, finishNum is 3 and progress is 3*100/5 = 60.
            int finishNum = count - videos.size() + 1;
            progressDialog.setProgress(finishNum * 100 / count);
            progressDialog.setTitle(video.getTitle());
            progressDialog.setDeleteNum(videos.size(), count);
        }
        // Sends the camera-side path of the first item, and the reply arrives in handleMessage or
        // handleError.
        deleteDvrFile(video.getFilepath_Dvr(), cameraApi, new ResultObserver() {

            @Override
            public void handleSubscribe(io.reactivex.disposables.Disposable subscribe) {
                // Registers the request's subscription with the activity passed in.
                activity.addSubscription(subscribe);
            }

            @Override
            public void handleMessage(String value) {
                Log.i("DeleteUtils", "response: "+value);
                // Only a reply containing this exact status text counts as success. Any other
                // reply calls onError and ends the chain, leaving the item in both lists.
                if (value.contains("<Status>0</Status>")) {
                    videos.remove(video);
                    videoList.remove(video);
                    deleteVideos(videos, videoList, count, cameraApi, FileDeleter.this.cancelled, activity, listener);
                } else if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void handleError(Throwable e) {
                Log.i("DeleteUtils", "error: ");
                if (listener != null){
                    listener.onError();
                }
            }

            @Override
            public void handleDone() {

            }
        });
    }

    /**
     * Same flow as deleteVideos, applied to photo lists.
     */
    public <T extends BaseActivity> void deletePhotos(final List<PhotoEntity> photos, final List<PhotoEntity> photoList,
                                                      final int count, final CameraApi cameraApi,
                                                      final boolean cancelled, final T activity,
                                                      final DeleteListener listener) {
        this.cancelled = cancelled;
        if (this.cancelled){
            if (progressDialog != null){
                progressDialog.dismiss();
            }
            if (listener != null){
                listener.onCancel();
            }
            return;
        }
        if (photos == null || photoList == null) return;
        if (photos.size() == count){
            if (progressDialog != null) {
                progressDialog.setProgress(0);
                progressDialog.show();
            }
            if (listener != null){
                listener.onStart();
            }
        }
        if (photos.size() == 0) {
            if (progressDialog != null){
                progressDialog.dismiss();
            }
            if (listener != null){
                listener.onComplete();
            }
            return;
        }
        final PhotoEntity photo = photos.get(0);
        if (progressDialog != null){
            int finishNum = count - photos.size() + 1;
            progressDialog.setProgress(finishNum * 100 / count);
            progressDialog.setTitle(photo.getTitle());
            progressDialog.setDeleteNum(photos.size(), count);
        }
        deleteDvrFile(photo.getFilepath_Dvr(), cameraApi, new ResultObserver() {

            @Override
            public void handleSubscribe(io.reactivex.disposables.Disposable subscribe) {
                activity.addSubscription(subscribe);
            }

            @Override
            public void handleMessage(String value) {
                Log.i("DeleteUtils", "response: "+value);
                if (value.contains("<Status>0</Status>")) {
                    photos.remove(photo);
                    photoList.remove(photo);
                    deletePhotos(photos, photoList, count, cameraApi, FileDeleter.this.cancelled, activity, listener);
                } else if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void handleError(Throwable e) {
                Log.i("DeleteUtils", "error: ");
                if (listener != null){
                    listener.onError();
                }
            }

            @Override
            public void handleDone() {

            }
        });
    }

    /**
     * A null cameraApi is replaced with a fresh CameraApi. The observer receives the camera's
     * reply to sendCommand4003 for this path.
     */
    public void deleteDvrFile(String filePath, CameraApi cameraApi, ResultObserver observer){
        if (cameraApi == null) {
            cameraApi = new CameraApi();
        }
        Log.i("DeleteUtils", "deleDvrFile: ");
        cameraApi.sendCommand4003(observer, filePath);
    }

    /**
     * Takes effect only when the next step starts; the deletion already in flight still completes.
     */
    public void cancel(){
        cancelled = true;
    }
}
