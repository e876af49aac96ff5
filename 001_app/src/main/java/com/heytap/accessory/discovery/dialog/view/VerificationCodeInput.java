/*
 * Lays out a fixed row of single-character EditText boxes that show a code set from outside rather
 * than typed: soft input, clicks and the cursor are turned off, and setText spreads the characters
 * one per box. The constructor reads the box count, size, margins, background, cursor drawable and
 * text color from XML attributes and builds the boxes once. onMeasure and onLayout place the boxes
 * left to right with equal gaps. Each layout pass and each non-null setText call refreshFocus, so
 * the box just after the last filled one carries the focused style.
 */
package com.heytap.accessory.discovery.dialog.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.heytap.accessory.R;

/**
 * Common UI component, verification code input box
 */

public class VerificationCodeInput extends ViewGroup {
    private int itemWidth;
    private int itemHeight;
    /**
     * Number of boxes; it never changes after construction, because initViews runs only from the
     * constructor.
     */
    private int codeNum;
    /**
     * Gap above and below the boxes; horizontalMargin is the gap before, between and after them,
     * both in pixels.
     */
    private int verticalMargin;
    private int horizontalMargin;
    private Drawable itemBackground;
    private Drawable cursorDrawable;
    /**
     * Last value passed to setText; its length picks which box is focused.
     */
    private CharSequence text;
    private int textColor;

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeInput);
        // Defaults are 4 boxes, a 14 px side gap, no vertical gap, 52 by 63 px boxes and black
        // text; getDimension defaults are raw pixels, not dp.
        codeNum = array.getInt(1, 4);
        horizontalMargin = (int) array.getDimension(4,
                14f);
        verticalMargin = (int) array.getDimension(7, 0f);
        itemBackground = array.getDrawable(3);
        itemWidth = (int) array.getDimension(2, 52f);
        itemHeight = (int) array.getDimension(0, 63f);
        cursorDrawable = array.getDrawable(9);
        textColor = array.getColor(8, Color.BLACK);
        // Boxes are built only here, so a later change to these fields does not rebuild them.
        initViews();
        array.recycle();
    }

    private void initViews() {
        for (int i = 0; i < codeNum; i++) {
            EditText et = new EditText(getContext());
            // measureChild hands each box exactly these pixel sizes; the margins set below are not
            // read by onLayout, which uses the fields directly.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            layoutParams.topMargin = verticalMargin;
            layoutParams.bottomMargin = verticalMargin;
            layoutParams.leftMargin = horizontalMargin;
            layoutParams.rightMargin = horizontalMargin;
            layoutParams.gravity = Gravity.CENTER;

            et.setTextCursorDrawable(null);
            et.setForceDarkAllowed(false);
            // Box 0 starts focused; refreshFocus recomputes this once text is set or layout runs.
            if (i == 0) {
                updateItemStyle(et, true);
            } else {
                updateItemStyle(et, false);
            }

            // Input arrives only through setText: no keyboard, no clicks, no long-press menu and
            // no visible cursor.
            et.setShowSoftInputOnFocus(false);
            et.setClickable(false);
            et.setLongClickable(false);
            et.setTextColor(textColor);
            et.setLayoutParams(layoutParams);
            et.setGravity(Gravity.CENTER);
            et.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            et.setCursorVisible(false);
            // Each box holds at most one character.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            et.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            // Ids run from 0 to codeNum - 1, matching each box's child index.
            et.setId(i);
            et.setEms(1);
            et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
            addView(et, i);
        }
    }

    /**
     * Gives the box its own copy of the background from the constant state so boxes do not share
     * one drawable's state, then clears or requests focus; when no background attribute was set it
     * does nothing, so focus is not moved either.
     */
    private void updateItemStyle(EditText et, boolean isFocus) {
        if (itemBackground != null && !isFocus) {
            et.setBackground(itemBackground.getConstantState() != null ? itemBackground.getConstantState().newDrawable() : itemBackground);
            et.clearFocus();
        } else if (itemBackground != null) {
            et.setBackground(itemBackground.getConstantState() != null ? itemBackground.getConstantState().newDrawable() : itemBackground);
            et.setTextCursorDrawable(cursorDrawable);
            et.requestFocus();
        }
    }

    public void refreshFocus() {
        // With text "12" the index is 2, so the third box gets the focused style; once the text
        // fills every box, no index matches and all boxes are unfocused.
        int index = text == null ? 0 : text.length();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            EditText et = (EditText) getChildAt(i);
            if (index == i) {
                updateItemStyle(et, true);
            } else {
                updateItemStyle(et, false);
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.setVisibility(VISIBLE);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            // With 52 px boxes and a 14 px margin, box 2 starts at 14 + (14 + 52) * 2 = 146.
            int x = horizontalMargin + (horizontalMargin + w) * i;
            view.layout(x, verticalMargin, x + w, verticalMargin + h);
        }
        // Rerun after every layout so focus follows the current text.
        refreshFocus();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
        }
        if (count > 0) {
            View view = getChildAt(0);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            // The first child's size stands for all boxes; 4 boxes of 52 by 63 px with 14 px
            // margins give 4*52 + 5*14 = 278 by 63.
            setMeasuredDimension(w * count + horizontalMargin * (count + 1), h + verticalMargin * 2);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    public void setText(CharSequence text) {
        // Stored before the null check, so null moves the focus index back to 0 on the next layout
        // but leaves the boxes' current characters in place.
        this.text = text;
        if (text == null) {
            return;
        }
        // update text
        for (int i = 0; i < getChildCount(); i++) {
            EditText et = (EditText) getChildAt(i);
            // Characters beyond the box count are ignored, and boxes beyond the text length are
            // cleared.
            if (i < text.length()) {
                et.setText(String.valueOf(text.charAt(i)));
            } else {
                et.setText(null);
            }
        }
        // update focus
        refreshFocus();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets children declared in XML carry LinearLayout attributes such as margins and gravity.
        return new LinearLayout.LayoutParams(this.getContext(), attrs);
    }

    public int getCodeNum() {
        return codeNum;
    }
}
