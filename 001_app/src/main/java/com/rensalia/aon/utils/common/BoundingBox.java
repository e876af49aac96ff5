/*
 * Holds a rectangle as a left/top corner plus width and height in integer pixels, read and written
 * by Gson under the JSON keys left, top, width and height. The setters change single fields, and
 * doScale changes all four at once.
 */
package com.rensalia.aon.utils.common;

import com.google.gson.annotations.SerializedName;

public class BoundingBox {
    @SerializedName("left")
    private int mLeft;

    @SerializedName("top")
    private int mTop;

    @SerializedName("width")
    private int mWidth;

    @SerializedName("height")
    private int mHeight;

    public BoundingBox(int left, int top, int width, int height) {
        this.mLeft = left;
        this.mTop = top;
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * Multiplies all four fields in place and truncates toward zero, so repeated calls lose
     * precision: ratio 0.5 turns left 5 and width 7 into 2 and 3.
     */
    public void doScale(float ratio) {
        this.mLeft = (int) (this.mLeft * ratio);
        this.mTop = (int) (this.mTop * ratio);
        this.mWidth = (int) (this.mWidth * ratio);
        this.mHeight = (int) (this.mHeight * ratio);
    }

    public int getHeight() {
        return this.mHeight;
    }

    public int getLeft() {
        return this.mLeft;
    }

    public int getTop() {
        return this.mTop;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setLeft(int left) {
        this.mLeft = left;
    }

    public void setTop(int top) {
        this.mTop = top;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }
}
