/*
 * An ImageView that also holds a clip rectangle as x, y, width and height, each set through its
 * own setter. All four values start at 0, and both constructors end in the ImageView constructor
 * with the given attributes.
 */
package com.zalvenix.i9211tmci.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClipImageView extends ImageView {
    private final String tag = "ClipImageView";
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;

    public ClipImageView(Context context) {
        this(context,null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public void setClip_X(int x){
        this.clipX = x;
    }

    public void setClip_Y(int y){
        this.clipY = y;
    }

    public void setClip_width(int width){
        this.clipWidth = width;
    }

    public void setClip_height(int height){
        this.clipHeight = height;
    }

}
