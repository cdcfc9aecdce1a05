/*
 * Describes one photo entry by title, selection flag, thumbnail path, file address filepath_M,
 * storage path filepath_Dvr and size. Its local save path joins Constants.phoDir, the title and
 * the extension cut from filepath_M. Identity rests on title alone: equals and hashCode use it,
 * and compareTo sorts titles in descending, case-insensitive order.
 */
package com.zalvenix.i9211tmci.entity;

import com.zalvenix.i9211tmci.config.Constants;

import java.io.Serializable;

public class PhotoEntity implements Serializable, Comparable {
    private String title;
    private boolean isSelected;
    // 缩略图本地存储路径
    private String thunbPath;
    // 文件地址
    private String filepath_M;
    // 文件存储路径
    private String filepath_Dvr;
    // 照片大小
    private long size;

    public PhotoEntity(String title, boolean isSelected, String thunbPath, String filepath_M, String filepath_Dvr, long size) {
        this.title = title;
        this.isSelected = isSelected;
        this.thunbPath = thunbPath;
        this.filepath_M = filepath_M;
        this.filepath_Dvr = filepath_Dvr;
        this.size = size;
    }

    /**
     * For example, title "IMG1" and filepath_M "/DCIM/a.JPG" give phoDir + "/IMG1.JPG"; the file
     * name in filepath_M is not used.
     */
    public String getSavePath() {
        return Constants.phoDir + "/" + getPhotoFullName();
    }

    public String getPhotoFullName() {
        return title + getPhotoFormat();
    }

    /**
     * Returns the text from the last '.' of filepath_M, dot included; filepath_M must contain a
     * '.', because with none lastIndexOf gives -1 and substring throws.
     */
    public String getPhotoFormat() {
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

    /**
     * Builds a new entity with the same values; every field is a String or a primitive, so nothing
     * mutable is shared.
     */
    public PhotoEntity copy() {
        return new PhotoEntity(title, isSelected, thunbPath, filepath_M, filepath_Dvr, size);
    }

    @Override
    public String toString() {
        return "PhotoEntity{" +
                "title='" + title + '\'' +
                ", isSelected=" + isSelected +
                ", thunbPath='" + thunbPath + '\'' +
                ", filepath_M='" + filepath_M + '\'' +
                ", filepath_Dvr='" + filepath_Dvr + '\'' +
                ", size=" + size +
                '}';
    }

    /**
     * Hashes title only, matching equals; title must not be null here or in equals.
     */
    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PhotoEntity)) {
            return false;
        }

        PhotoEntity entity = (PhotoEntity) o;
        return this.title.equals(entity.title);
    }

    /**
     * Compares the argument's title with this one, which reverses the usual order: with this "a"
     * and o "B", "B".compareToIgnoreCase("a") is positive, so "B" sorts first. A non-PhotoEntity
     * argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return ((PhotoEntity) o).getTitle().compareToIgnoreCase(this.title);
    }
}
