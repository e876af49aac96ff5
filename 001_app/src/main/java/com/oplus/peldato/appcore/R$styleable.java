/*
 * Custom view attribute tables for use with obtainStyledAttributes. Each int[] lists the attribute
 * IDs a view reads, and the int fields after it give the position of each attribute inside that
 * array. A view passes the array to obtainStyledAttributes and then reads the returned TypedArray
 * with those indices.
 */
package com.oplus.peldato.appcore;

public final class R$styleable {
    /**
     * The returned TypedArray keeps the order of this array. couiRecyclerGridNumber is read at
     * index 0 and paddingType at index 3.
     */
    public static final int[] COUIPercentWidthRecyclerView = {2130969270, 2130969775, 2130970067, 2130970071};
    public static final int COUIPercentWidthRecyclerView_couiRecyclerGridNumber = 0;
    public static final int COUIPercentWidthRecyclerView_isParentChildHierarchy = 1;
    public static final int COUIPercentWidthRecyclerView_paddingSize = 2;
    public static final int COUIPercentWidthRecyclerView_paddingType = 3;
    /**
     * The index constants must stay in line with the positions here. For example,
     * CircularProgressBar_max = 2 reads the third entry, 2130969963. If the array were reordered
     * without changing the indices, a call would read another attribute's value.
     */
    public static final int[] CircularProgressBar = {2130968677, 2130968687, 2130969963, 2130970128, 2130970131, 2130970135};
    public static final int CircularProgressBar_backgroundColor = 0;
    public static final int CircularProgressBar_backgroundWidth = 1;
    public static final int CircularProgressBar_max = 2;
    public static final int CircularProgressBar_progress = 3;
    public static final int CircularProgressBar_progressColor = 4;
    public static final int CircularProgressBar_progressWidth = 5;
    /**
     * This table has one entry, so batteryPower is index 0, the only position that is valid.
     */
    public static final int[] LinkBatteryView = {2130968701};
    public static final int LinkBatteryView_batteryPower = 0;
    /**
     * There are ten attributes, so valid indices run from 0 to 9. VerificationCodeInput_textCursor
     * = 9 is the last entry, and any larger index would fall outside the TypedArray.
     */
    public static final int[] VerificationCodeInput = {2130968734, 2130968735, 2130968740, 2130968741, 2130969716, 2130969756, 2130970061, 2130970105, 2130970369, 2130970372};
    public static final int VerificationCodeInput_boxHeight = 0;
    public static final int VerificationCodeInput_boxNum = 1;
    public static final int VerificationCodeInput_boxWidth = 2;
    public static final int VerificationCodeInput_box_bg_normal = 3;
    public static final int VerificationCodeInput_horizontalPadding = 4;
    public static final int VerificationCodeInput_inputType = 5;
    public static final int VerificationCodeInput_padding = 6;
    public static final int VerificationCodeInput_portraitPadding = 7;
    public static final int VerificationCodeInput_textColor = 8;
    public static final int VerificationCodeInput_textCursor = 9;

    /**
     * A private constructor, so the class cannot be created.
     */
    private R$styleable() {
    }
}
