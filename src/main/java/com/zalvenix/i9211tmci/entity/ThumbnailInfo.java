/*
 * Ties one ImageView to the URL of its thumbnail, and to the Bitmap and ThumbnailTask for it once
 * these are set. The type parameter T, any BaseActivity subtype, is used only to type the stored
 * task. The constructor sets just the view and the URL, so the bitmap and the task stay null until
 * their setters run.
 */
package com.zalvenix.i9211tmci.entity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zalvenix.i9211tmci.BaseActivity;
import com.zalvenix.i9211tmci.task.ThumbnailTask;

public class ThumbnailInfo<T extends BaseActivity> {
    // 缩略图控件
    private ImageView mThumbnail;
    // 缩略图下载url
    private String mUrl;
    // 缩略图
    private Bitmap mThumbPhoto;
    // 缩略图下载任务
    private ThumbnailTask<T> mThumbnailTask;

    public ThumbnailInfo(ImageView thumbnail, String url) {
        this.mThumbnail = thumbnail;
        this.mUrl = url;
    }

    public ImageView getmThumbnail() {
        return mThumbnail;
    }

    public void setmThumbnail(ImageView mThumbnail) {
        this.mThumbnail = mThumbnail;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public Bitmap getThumbPhoto() {
        return mThumbPhoto;
    }

    public void setThumbPhoto(Bitmap thumbPhoto) {
        this.mThumbPhoto = thumbPhoto;
    }

    public ThumbnailTask<T> getThumbnailTask() {
        return mThumbnailTask;
    }

    public void setThumbnailTask(ThumbnailTask<T> thumbnailTask) {
        this.mThumbnailTask = thumbnailTask;
    }

    /**
     * Prints the view, bitmap and task through their own toString, so unset members show as null.
     */
    @Override
    public String toString() {
        return "ThumbnailInfo{" +
                "mThumbnail=" + mThumbnail +
                ", mUrl='" + mUrl + '\'' +
                ", mThumbPhoto=" + mThumbPhoto +
                ", mThumbnailTask=" + mThumbnailTask +
                '}';
    }
}
