/*
 * Describes one video entry: title, selection and event flags, an optional in-memory Bitmap,
 * thumbnail path, file address filepath_M, storage path filepath_Dvr, size and a damaged flag. Its
 * file name joins title with the extension cut from filepath_M, and getSavePath adds a folder also
 * chosen from filepath_M. Identity rests on title alone: equals and hashCode compare titles, and
 * compareTo sorts titles in descending, case-insensitive order.
 */
package com.zalvenix.i9211tmci.entity;

import android.graphics.Bitmap;

import com.zalvenix.i9211tmci.config.Constants;

import java.io.Serializable;

public class VideoEntity implements Serializable, Comparable {
    private String title;
    private boolean isSelected;
    private boolean isEventVideo;
    /**
     * transient keeps the Bitmap out of Java serialization, so a deserialized entity has bitmap
     * null.
     */
    private transient Bitmap bitmap;
    //查看缩略图时，缩略图字段为空，filepath_m字段为文件访问路径
    private String thunbPath;
    private String filepath_M;
    private String filepath_Dvr;
    private long size;
    // True表示为损坏文件
    private boolean isBad;

    /**
     * Stores all nine arguments as given, without checks.
     */
    public VideoEntity(String title, boolean isSelected, boolean isEventVideo, Bitmap bitmap, String thunbPath, String filepath_M, String filepath_Dvr, long size, boolean isBad) {
        this.title = title;
        this.isSelected = isSelected;
        this.isEventVideo = isEventVideo;
        this.bitmap = bitmap;
        this.thunbPath = thunbPath;
        this.filepath_M = filepath_M;
        this.filepath_Dvr = filepath_Dvr;
        this.size = size;
        this.isBad = isBad;
    }

    /**
     * Picks the folder from filepath_M alone: a path containing "EVT" (the camera's event folder,
     * case-sensitive) goes to Constants.evtDir, and any other path goes to Constants.drfDir.
     * isEventVideo is not consulted. For example, "/EVT/v1.MP4" with title "v1" gives
     * evtDir + "/v1.MP4".
     */
    public String getSavePath() {
        return this.getFilepath_M().contains("EVT") ? Constants.evtDir + "/" + getVideoFullName() : Constants.drfDir + "/" + getVideoFullName();
    }

    /**
     * For example, title "v1" and filepath_M "/EVT/a.MP4" give "v1.MP4".
     */
    public String getVideoFullName() {
        return title + getVideoFormat();
    }

    /**
     * Returns the text from the last '.' of filepath_M, dot included; filepath_M must contain a
     * '.', because with none lastIndexOf gives -1 and substring throws.
     */
    public String getVideoFormat() {
        return filepath_M.substring(filepath_M.lastIndexOf('.'));
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEventVideo() {
        return isEventVideo;
    }

    public void setEventVideo(boolean eventVideo) {
        isEventVideo = eventVideo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getThunbPath() {
        return thunbPath;
    }

    public void setThunbPath(String thunbPath) {
        this.thunbPath = thunbPath;
    }

    public String getFilepath_M() {
        return filepath_M;
    }

    public void setFilepath_M(String filepath_M) {
        this.filepath_M = filepath_M;
    }

    public String getFilepath_Dvr() {
        return filepath_Dvr;
    }

    public void setFilepath_Dvr(String filepath_Dvr) {
        this.filepath_Dvr = filepath_Dvr;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isBad() {
        return isBad;
    }

    public void setBad(boolean bad) {
        isBad = bad;
    }

    /**
     * Passes the same Bitmap reference, so the copy and the original share one Bitmap object; the
     * other fields are Strings, booleans or a long.
     */
    public VideoEntity copy() {
        return new VideoEntity(title, isSelected, isEventVideo, bitmap, thunbPath, filepath_M, filepath_Dvr, size, isBad);
    }

    @Override
    public String toString() {
        return "VideoEntity{" +
                "title='" + title + '\'' +
                ", isSelected=" + isSelected +
                ", isEventVideo=" + isEventVideo +
                ", bitmap=" + bitmap +
                ", thunbPath='" + thunbPath + '\'' +
                ", filepath_M='" + filepath_M + '\'' +
                ", filepath_Dvr='" + filepath_Dvr + '\'' +
                ", size=" + size +
                ", isBad=" + isBad +
                '}';
    }

    /**
     * Hashes title only, matching equals, so two entries with the same title fall in the same
     * bucket even if their paths differ.
     */
    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoEntity)) {
            return false;
        }

        VideoEntity entity = (VideoEntity) o;
        return this.title.equals(entity.title);
    }

    /**
     * Swaps the sides of compareToIgnoreCase, so sorting gives descending titles and "b" sorts
     * before "a"; a non-VideoEntity argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return ((VideoEntity) o).getTitle().compareToIgnoreCase(this.title);
    }
}
