/*
 * Holds the settings of one edit on the image at bmpPath as a Serializable value: a filter code, a
 * clip rectangle, a text overlay with its size, colour, box and bold, shadow and last-text flags,
 * and a float max. Nothing here computes with these values. Callers fill them through the full
 * constructor or the setters and read them back, and Java serialization can write the whole
 * object.
 */
package com.zalvenix.i9211tmci.entity;

import java.io.Serializable;

/**
 * 生效美化实体类
 */

public class BeautyEntity implements Serializable {
    /**
     * Static and final, so Java serialization never writes it; getTAG returns it.
     */
    private static final String TAG = "BeautyEntity";

    private String bmpPath = "";
    /**
     * Objects from the no-argument constructor start with filter code 13; the full constructor
     * replaces it, and nothing in this class reads the code.
     */
    private int filterState = 13;

    /**
     * The clip rectangle starts at x 0, y 0 with width and height 0, so an untouched entity
     * describes an empty area at the origin.
     */
    private int clip_x = 0;
    private int clip_y = 0;
    private int clip_width = 0;
    private int clip_height = 0;

    /**
     * The overlay text starts as an empty string rather than null, and every numeric text field
     * starts at 0.
     */
    private String text = "";
    private int textSize = 0;
    private int textColor = 0;
    private int textLeft = 0;
    private int textTop = 0;
    private int textWidth = 0;
    private int textHeight = 0;
    /**
     * The three flags start false; their setters drop the is prefix, giving setBold, setShadow and
     * setLastText.
     */
    private boolean isBold = false;
    private boolean isShadow = false;
    private boolean isLastText = false;

    /**
     * max defaults to 1, unlike the other numeric fields, which default to 0; it is the only float
     * field.
     */
    private float max = 1;


    /**
     * Leaves the field initializer defaults in place.
     */
    public BeautyEntity() {
    }

    /**
     * Takes all seventeen values in field declaration order and assigns them after the field
     * initializers have run, so every default is overwritten; arguments are not checked and null
     * strings are kept.
     */
    public BeautyEntity(String bmpPath, int filterState, int clip_x, int clip_y,
                        int clip_width, int clip_height, String text, int textSize, int textColor,
                        int textLeft, int textTop, int textWidth, int textHeight,
                        boolean isBold, boolean isShadow, boolean isLastText, float max) {
        this.bmpPath = bmpPath;
        this.filterState = filterState;
        this.clip_x = clip_x;
        this.clip_y = clip_y;
        this.clip_width = clip_width;
        this.clip_height = clip_height;
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.textLeft = textLeft;
        this.textTop = textTop;
        this.textWidth = textWidth;
        this.textHeight = textHeight;
        this.isBold = isBold;
        this.isShadow = isShadow;
        this.isLastText = isLastText;
        this.max = max;
    }

    public static String getTAG() {
        return TAG;
    }

    public String getBmpPath() {
        return bmpPath;
    }

    public void setBmpPath(String bmpPath) {
        this.bmpPath = bmpPath;
    }


    public int getFilterState() {
        return filterState;
    }

    public void setFilterState(int filterState) {
        this.filterState = filterState;
    }


    public int getClip_x() {
        return clip_x;
    }

    public void setClip_x(int clip_x) {
        this.clip_x = clip_x;
    }

    public int getClip_y() {
        return clip_y;
    }

    public void setClip_y(int clip_y) {
        this.clip_y = clip_y;
    }

    public int getClip_width() {
        return clip_width;
    }

    public void setClip_width(int clip_width) {
        this.clip_width = clip_width;
    }

    public int getClip_height() {
        return clip_height;
    }

    public void setClip_height(int clip_height) {
        this.clip_height = clip_height;
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextLeft() {
        return textLeft;
    }

    public void setTextLeft(int textLeft) {
        this.textLeft = textLeft;
    }

    public int getTextTop() {
        return textTop;
    }

    public void setTextTop(int textTop) {
        this.textTop = textTop;
    }

    public int getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    public int getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public boolean isShadow() {
        return isShadow;
    }

    public void setShadow(boolean shadow) {
        isShadow = shadow;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public boolean isLastText() {
        return isLastText;
    }

    public void setLastText(boolean lastText) {
        isLastText = lastText;
    }

    /**
     * Prints every instance field in declaration order; the static TAG is left out.
     */
    @Override
    public String toString() {
        return "BeautyEntity{" +
                "bmpPath='" + bmpPath + '\'' +
                ", filterState=" + filterState +
                ", clip_x=" + clip_x +
                ", clip_y=" + clip_y +
                ", clip_width=" + clip_width +
                ", clip_height=" + clip_height +
                ", text='" + text + '\'' +
                ", textSize=" + textSize +
                ", textColor=" + textColor +
                ", textLeft=" + textLeft +
                ", textTop=" + textTop +
                ", textWidth=" + textWidth +
                ", textHeight=" + textHeight +
                ", isBold=" + isBold +
                ", isShadow=" + isShadow +
                ", isLastText=" + isLastText +
                ", max=" + max +
                '}';
    }
}
