/*
 * Sizes one COUIButton for a numbered style by building per-state specs (size, padding and text
 * size) and handing them to the base class through applySpecs. applyLayoutParams picks a builder
 * by the style field, and each builder fills entries for states 1 and 2, mostly from dimensions
 * read through the button's context. The text, size and configuration callbacks then pick state 1
 * or 2 by comparing the measured text width or line count with the room the button has. On small
 * screens a size change can rebuild the specs and post a RelayoutTask for another layout pass.
 * Several methods use the button field without a null check, so it has to be set before those
 * callbacks run.
 */
package app.button.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIResponsiveUtils;
import com.support.button.R;

import keyboard.DeferredAction;
import app.button.listener.LayoutChangeListener;
import app.button.listener.TextChangeListener;
import responsive.ButtonLayoutBase;
import responsive.PaddingSpec;
import responsive.SizeSpec;
import responsive.TextSizeSpec;
import textscale.TextScaleUtils;

import java.util.ArrayList;

public final class ResponsiveButtonLayout extends ButtonLayoutBase implements TextChangeListener, LayoutChangeListener {
    /**
     * This class never assigns the field. It is the view every spec is built for and the one
     * getTargetView returns.
     */
    public COUIButton button;
    /**
     * Chooses the builder in applyLayoutParams: 0 and 5 share one, 4 and 7 share one, 1, 2 and 6
     * each have their own, and any other value goes to handleDefaultStyle. It also gates branches
     * in onTextChanged, onSizeChanged, shouldLimitWidth and updateDrawableRadius.
     */
    public int style;
    /**
     * Never assigned here. applyPadding puts it on both sides, and updateDrawableRadius subtracts
     * it twice from the measured width to get the room left for text.
     */
    public int horizontalPadding;
    /**
     * Line count last given to setState for the wide styles. onSizeChanged calls setState only
     * when the button's line count differs from it. onTextChanged sets it only for styles 0, 5 and
     * 6.
     */
    public int lastLineCount;
    /**
     * Not created in this class. onSizeChanged removes this instance before posting it, so a run
     * of size changes leaves at most one copy queued.
     */
    public RelayoutTask relayoutTask;

    /**
     * Returns the button field, which is null until it is assigned.
     */
    @Override
    protected View getTargetView() {
        return button;
    }

    /** Puts horizontalPadding on both sides of the button; the vertical padding stays. */
    public final void applyPadding() {
        // Relative padding puts the value at start and end, so it follows right-to-left layouts.
        button.setPaddingRelative(horizontalPadding, button.getPaddingTop(), horizontalPadding, button.getPaddingBottom());
    }

    /** Rebuilds the specs of the current style from the resources now in force and applies them. */
    public final void refreshLayout() {
        resetSpecs();
        applyLayoutParams();
    }

    /** Brings the button's state and corner radius in line with its text. */
    public final void updateButtons() {
        updateDrawableRadius();
    }

    /**
     * Scales dp by the display density and rounds to the nearest pixel. For example, 12 dp at
     * density 2.75 gives 33 px, and 6 dp at density 2.0 gives 12 px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    /**
     * Passes the pixel size, the current user font scale and minFontLevel to TextScaleUtils. The
     * builders pass level 4, except style 2, which passes 2.
     */
    public static float getScaledTextSize(Context context, int textSize, int minFontLevel) {
        return TextScaleUtils.scaleTextSize(textSize, context.getResources().getConfiguration().fontScale, minFontLevel);
    }

    /**
     * Starts from the larger-button width. On a small screen with a button set, it switches to the
     * single-button width, and to -1 when the default display is narrower than the window
     * threshold dimension. For example, a 600 px display with a 720 px threshold returns -1.
     */
    public final int getSmallScreenWidth(Context context) {
        int result = context.getResources().getDimensionPixelSize(R.dimen.coui_larger_btn_width);
        // The small-screen test reads the resources' display metrics, while the threshold test
        // below reads the default display's metrics from the WindowManager. The two widths
        // therefore come from different sources.
        if (COUIResponsiveUtils.isSmallScreen(context, context.getResources().getDisplayMetrics().widthPixels)
                && button != null) {
            result = context.getResources().getDimensionPixelSize(com.support.appcompat.R.dimen.coui_single_larger_btn_width);
            int value = context.getResources().getDimensionPixelSize(R.dimen.coui_single_larger_window_screen);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            if (displayMetrics.widthPixels < value) {
                // This -1 becomes the key 0 width in the size specs of styles 0, 5, 6 and 7.
                result = -1;
            }
        }

        return result;
    }

    public final void applyLayoutParams() {
        // With no button there is nothing to size, so no spec is built.
        if (button == null) return;

        // After each builder applies its specs, the button's text is set to itself. TextView then
        // runs its text handling again under the new text size and padding, which reaches
        // onTextChanged if this object is registered as the listener.
        if (style == 0 || style == 5) {
            handleStyle0or5();
            button.setText(button.getText());
        } else if (style == 6) {
            handleStyle6();
            button.setText(button.getText());
        } else if (style == 1) {
            handleStyle1();
            button.setText(button.getText());
        } else if (style == 2) {
            handleStyle2();
            button.setText(button.getText());
        } else if (style == 4 || style == 7) {
            // handleStyle4or7 also forces state 1 after it applies its specs.
            handleStyle4or7();
            button.setText(button.getText());
        } else {
            handleDefaultStyle();
            button.setText(button.getText());
        }

    }

    /**
     * 响应文本改变
     *
     * @param view 被观察的 View
     */
    @Override
    public final void onTextChanged(View view) {
        // A null view is ignored. A view that is not a COUIButton passes the check below and
        // changes nothing.
        if (view == null) return;

        if (view instanceof COUIButton) {
            // This local shadows the field. All measurement uses the view passed in, but the style
            // 2 branch posts on the field.
            COUIButton button = (COUIButton) view;
            int width;
            // Measures the whole text as one unwrapped line at the paint's current size, so the
            // result can exceed any button width.
            float textWidth = button.getPaint().measureText(button.getText().toString());

            // For the wide styles the room is the larger-button width. On a small screen it is the
            // measured width clamped between that dimension and the single-button width; for
            // example, dimension 300, measured 420 and maximum 360 give 360.
            if (style == 0 || style == 5 || style == 6) {
                width = button.getContext().getResources().getDimensionPixelSize(R.dimen.coui_larger_btn_width);
                if (COUIResponsiveUtils.isSmallScreen(button.getContext(), button.getContext().getResources().getDisplayMetrics().widthPixels)) {
                    int maxWidth = button.getContext().getResources().getDimensionPixelSize(com.support.appcompat.R.dimen.coui_single_larger_btn_width);
                    width = Math.min(Math.max(width, button.getMeasuredWidth()), maxWidth);
                }

                int padding = button.getContext().getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal);
                // Text wider than the width minus padding on both sides selects state 2. With
                // width 360, padding 24 and text 320 px, 320 > 312, so the button gets state 2 and
                // lastLineCount becomes 2.
                if (textWidth > (width - padding * 2)) {
                    setState(2);
                    lastLineCount = 2;
                } else {
                    setState(1);
                    lastLineCount = 1;
                }
            } else if (style == 1) {
                // Style 1 uses the fixed medium width with no small-screen clamp and leaves
                // lastLineCount as it was.
                width = button.getContext().getResources().getDimensionPixelSize(R.dimen.coui_medium_btn_width);
                int padding = button.getContext().getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal);
                if (textWidth > width - padding * 2) {
                    setState(2);
                } else {
                    setState(1);
                }
            } else if (style == 2) {
                // Style 2 measures nothing here; the DeferredAction is queued on the button's
                // message queue and runs later, not during this call.
                this.button.post(new DeferredAction(this, 6));
            }
        }
    }

    /**
     * Both states use one width from getSmallScreenWidth, with -2 at key 1. Padding keys 0 and 2
     * get 12 dp in state 1 and 6 dp in state 2, and keys 1 and 3 get the horizontal padding
     * dimension. Both text specs hold the group text size scaled at font level 4, with 2F at key
     * 2.
     */
    private void handleStyle0or5() {
        Context context = button.getContext();
        ArrayList specList = new ArrayList<>();
        // state1:
        int width = getSmallScreenWidth(context);

        SparseArray<Object> widthValueList = new SparseArray<>();
        widthValueList.put(1, -2);
        widthValueList.put(0, width);
        specList.add(new SizeSpec(1, widthValueList));
        // state2
        SparseArray<Object> widthOfState2 = new SparseArray<>();
        widthOfState2.put(1, -2);
        widthOfState2.put(0, width);
        specList.add(new SizeSpec(2, widthOfState2));

        // 内边距
        // state1:
        SparseArray<Object> paddingArray = new SparseArray<>();
        paddingArray.put(2, dpToPx(context, 12));
        paddingArray.put(0, dpToPx(context, 12));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal);
        paddingArray.put(1, padding);
        paddingArray.put(3, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal));
        specList.add(new PaddingSpec(1, paddingArray));

        // state2:
        SparseArray<Object> padding2 = new SparseArray<>();
        padding2.put(2, dpToPx(context, 6));
        padding2.put(0, dpToPx(context, 6));
        padding2.put(1, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal));
        padding2.put(3, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal));
        specList.add(new PaddingSpec(2, padding2));

        // 字体
        SparseArray<Object> array = new SparseArray<Object>();
        array.put(1, getScaledTextSize(context, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_group_text_size), 4));
        array.put(2, 2F);
        specList.add(new TextSizeSpec(1, array));

        // 字体2
        SparseArray<Object> array2 = new SparseArray<Object>();
        array2.put(1, getScaledTextSize(context, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_group_text_size), 4));
        array2.put(2, 2F);
        specList.add(new TextSizeSpec(2, array2));
        // The list holds six specs, one size, one padding and one text-size spec for each state,
        // and all of them go to the base class in this single call.
        applySpecs(specList);
    }

    /**
     * True only when a button is set, the style is neither 2 nor 4, and the screen counts as
     * small. Style 7 passes even though handleStyle4or7 groups it with style 4. onSizeChanged and
     * onConfigurationChanged both call this.
     */
    public final boolean shouldLimitWidth() {
        if (button != null && style != 2 && style != 4) {
            return COUIResponsiveUtils.isSmallScreen(button.getContext(), button.getContext().getResources().getDisplayMetrics().widthPixels);
        }
        return false;
    }

    /**
     * Builds the same kinds of spec as styles 0 and 5 with the same padding values. The width is
     * the fixed medium dimension in both states, and the specs are added state by state instead of
     * grouped by kind.
     */
    private void handleStyle1() {
        Context context = button.getContext();
        ArrayList specList = new ArrayList<>();
        // state1:
        SparseArray<Object> widthArray = new SparseArray<>();
        widthArray.put(1, -2);
        widthArray.put(0, context.getResources().getDimensionPixelSize(R.dimen.coui_medium_btn_width));
        specList.add(new SizeSpec(1, widthArray));

        // 内边距
        // state1:
        SparseArray<Object> paddingArray = new SparseArray<>();
        paddingArray.put(2, dpToPx(context, 12));
        paddingArray.put(0, dpToPx(context, 12));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal);
        paddingArray.put(1, padding);
        paddingArray.put(3, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal));
        specList.add(new PaddingSpec(1, paddingArray));


        // 字体
        SparseArray<Object> array = new SparseArray<>();
        array.put(1, getScaledTextSize(context, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_group_text_size), 4));
        array.put(2, 2F);
        specList.add(new TextSizeSpec(1, array));

        // state2:
        SparseArray<Object> widthOfState2 = new SparseArray<>();
        widthOfState2.put(1, -2);
        widthOfState2.put(0, context.getResources().getDimensionPixelSize(R.dimen.coui_medium_btn_width));
        specList.add(new SizeSpec(2, widthOfState2));

        // state2:
        SparseArray<Object> padding2 = new SparseArray<>();
        padding2.put(2, dpToPx(context, 6));
        padding2.put(0, dpToPx(context, 6));
        padding2.put(1, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal));
        padding2.put(3, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal));
        specList.add(new PaddingSpec(2, padding2));

        // 字体
        SparseArray<Object> array2 = new SparseArray<>();
        array2.put(1, getScaledTextSize(context, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_group_text_size), 4));
        array2.put(2, 2F);
        specList.add(new TextSizeSpec(2, array2));

        applySpecs(specList);
    }

    /**
     * Size keys 0 and 1 are both -2 in both states, so no width comes from a dimension. State 1
     * pads keys 1 and 3 with the single-button horizontal dimension, state 2 with the plain small
     * one. Text uses the small-single size at font level 2.
     */
    private void handleStyle2() {
        Context context = button.getContext();
        ArrayList specList = new ArrayList<>();
        // state1:
        SparseArray<Object> widthArray = new SparseArray<>();
        widthArray.put(1, -2);
        widthArray.put(0, -2);
        specList.add(new SizeSpec(1, widthArray));

        // 内边距
        // state1:
        SparseArray<Object> paddingArray = new SparseArray<>();
        paddingArray.put(2, context.getResources().getDimensionPixelSize(R.dimen.coui_small_btn_padding_victical));
        paddingArray.put(0, context.getResources().getDimensionPixelSize(R.dimen.coui_small_btn_padding_victical));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.coui_small_single_btn_padding_horizontal);
        paddingArray.put(1, padding);
        paddingArray.put(3, context.getResources().getDimensionPixelSize(R.dimen.coui_small_single_btn_padding_horizontal));
        specList.add(new PaddingSpec(1, paddingArray));

        // 字体
        SparseArray<Object> array = new SparseArray<>();
        array.put(1, getScaledTextSize(context, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_group_small_single_text_size), 2));
        array.put(2, 2F);
        specList.add(new TextSizeSpec(1, array));

        // state2:
        SparseArray<Object> widthOfState2 = new SparseArray<>();
        widthOfState2.put(1, -2);
        widthOfState2.put(0, -2);
        specList.add(new SizeSpec(2, widthOfState2));

        // state2:
        SparseArray<Object> padding2 = new SparseArray<>();
        padding2.put(2, context.getResources().getDimensionPixelSize(R.dimen.coui_small_btn_padding_victical));
        padding2.put(0, context.getResources().getDimensionPixelSize(R.dimen.coui_small_btn_padding_victical));
        padding2.put(1, context.getResources().getDimensionPixelSize(R.dimen.coui_small_btn_padding_horizontal));
        padding2.put(3, context.getResources().getDimensionPixelSize(R.dimen.coui_small_btn_padding_horizontal));
        specList.add(new PaddingSpec(2, padding2));

        // 字体
        SparseArray<Object> array2 = new SparseArray<>();
        array2.put(1, getScaledTextSize(context, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_group_small_single_text_size), 2));
        array2.put(2, 2F);
        specList.add(new TextSizeSpec(2, array2));

        applySpecs(specList);
    }

    /**
     * State 1 puts the medium button height at size key 1, while state 2 puts -2 there. Both put 0
     * at key 0 and 1.0F at key 2. Text is a fixed 16F with 1.0F at key 2, not passed through
     * getScaledTextSize. Padding keys 0 and 2 get 11 dp, then 6 dp.
     */
    private void handleDefaultStyle() {
        // 按权重分配宽度
        Context context = button.getContext();
        ArrayList specList = new ArrayList<>();
        // state1:
        SparseArray<Object> widthArray = new SparseArray<>();
        widthArray.put(1, context.getResources().getDimensionPixelSize(R.dimen.coui_medium_btn_height));
        widthArray.put(0, 0);
        widthArray.put(2, 1.0F);
        specList.add(new SizeSpec(1, widthArray));

        // 内边距
        // state1:
        SparseArray<Object> paddingArray = new SparseArray<>();
        paddingArray.put(2, dpToPx(context, 11));
        paddingArray.put(0, dpToPx(context, 11));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal);
        paddingArray.put(1, padding);
        paddingArray.put(3, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal));
        specList.add(new PaddingSpec(1, paddingArray));

        // 字体
        SparseArray<Object> array = new SparseArray<>();
        array.put(1, 16.0F);
        array.put(2, 1.0F);
        specList.add(new TextSizeSpec(1, array));

        // state2:
        SparseArray<Object> widthOfState2 = new SparseArray<>();
        widthOfState2.put(1, -2);
        widthOfState2.put(0, 0);
        widthOfState2.put(2, 1.0F);
        specList.add(new SizeSpec(2, widthOfState2));

        // state2:
        SparseArray<Object> padding2 = new SparseArray<>();
        padding2.put(2, dpToPx(context, 6));
        padding2.put(0, dpToPx(context, 6));
        padding2.put(1, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal));
        padding2.put(3, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal));
        specList.add(new PaddingSpec(2, padding2));

        // 字体
        SparseArray<Object> array2 = new SparseArray<>();
        array2.put(1, 16.0F);
        array2.put(2, 1.0F);
        specList.add(new TextSizeSpec(2, array2));

        applySpecs(specList);
    }

    /**
     * The width starts at the medium dimension for style 4 and the larger dimension for style 7.
     * On a small screen, style 7 takes getSmallScreenWidth, which can itself be -1, and style 4
     * takes -1 directly. Both states share that width and the description padding dimension at
     * keys 0 and 2.
     */
    private void handleStyle4or7() {

        // 小尺寸屏幕：修改宽度
        Context context = button.getContext();
        ArrayList specList = new ArrayList<>();
        int width;
        if (style == 4) {
            width = context.getResources().getDimensionPixelSize(R.dimen.coui_medium_btn_width);
        } else {
            width = context.getResources().getDimensionPixelSize(R.dimen.coui_larger_btn_width);

        }
        if (COUIResponsiveUtils.isSmallScreen(context, context.getResources().getDisplayMetrics().widthPixels)) {
            if (style == 7) {
                width = getSmallScreenWidth(context);
            } else {
                width = -1;
            }
        }
        // state1:
        SparseArray<Object> widthValueList = new SparseArray<>();
        widthValueList.put(1, -2);
        widthValueList.put(0, width);
        specList.add(new SizeSpec(1, widthValueList));

        // 内边距
        // state1:
        SparseArray<Object> paddingArray = new SparseArray<>();
        paddingArray.put(2, context.getResources().getDimensionPixelSize(com.support.appcompat.R.dimen.coui_btn_desc_padding_vertical));
        paddingArray.put(0, context.getResources().getDimensionPixelSize(com.support.appcompat.R.dimen.coui_btn_desc_padding_vertical));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal);
        paddingArray.put(1, padding);
        paddingArray.put(3, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal));
        specList.add(new PaddingSpec(1, paddingArray));

        // 字体
        SparseArray<Object> array = new SparseArray<Object>();
        array.put(1, getScaledTextSize(context, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_group_text_size), 4));
        array.put(2, 2F);
        specList.add(new TextSizeSpec(1, array));

        // state2:
        SparseArray<Object> widthOfState2 = new SparseArray<>();
        widthOfState2.put(1, -2);
        widthOfState2.put(0, width);
        specList.add(new SizeSpec(2, widthOfState2));

        // state2:
        SparseArray<Object> padding2 = new SparseArray<>();
        padding2.put(2, context.getResources().getDimensionPixelSize(com.support.appcompat.R.dimen.coui_btn_desc_padding_vertical));
        padding2.put(0, context.getResources().getDimensionPixelSize(com.support.appcompat.R.dimen.coui_btn_desc_padding_vertical));
        padding2.put(1, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal));
        padding2.put(3, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_padding_horizontal));
        specList.add(new PaddingSpec(2, padding2));

        // 字体
        SparseArray<Object> array2 = new SparseArray<Object>();
        array2.put(1, getScaledTextSize(context, context.getResources().getDimensionPixelSize(R.dimen.coui_btn_group_text_size), 4));
        array2.put(2, 2F);
        specList.add(new TextSizeSpec(2, array2));
        applySpecs(specList);

        // Whatever state was set before, each rebuild of style 4 or 7 ends in state 1.
        setState(1);
    }

    /**
     * Builds only the two size specs, both with the getSmallScreenWidth value. No padding or
     * text-size spec is added for this style.
     */
    private void handleStyle6() {
        // 小尺寸屏幕：修改宽度
        Context context = button.getContext();
        ArrayList specList = new ArrayList<>();
        // state1:
        int width = getSmallScreenWidth(context);

        SparseArray<Object> widthValueList = new SparseArray<>();
        widthValueList.put(1, -2);
        widthValueList.put(0, width);
        specList.add(new SizeSpec(1, widthValueList));
        // state2
        SparseArray<Object> widthOfState2 = new SparseArray<>();
        widthOfState2.put(1, -2);
        widthOfState2.put(0, width);
        specList.add(new SizeSpec(2, widthOfState2));
        applySpecs(specList);
    }


    @Override
    public final void onSizeChanged(View view, int width, int height, int oldWidth, int oldHeight) {
        // Runs only when width or height really changed. A repeat of the same dimensions does
        // nothing.
        if (view != null && (width != oldWidth || height != oldHeight)) {

            // The radius refresh comes first and has an effect only for style 2.
            updateDrawableRadius();
            if (style == 5) {
                // Style 5 resets the animation type to 0 on every real size change.
                this.button.setAnimType(0);
            }

            if (shouldLimitWidth()) {
                // 小尺寸页面消息按钮根据大小，单行/多行切换
                int maxWidth = button.getContext().getResources().getDimensionPixelSize(com.support.appcompat.R.dimen.coui_single_larger_btn_width);
                // At or above the single-button width, the specs are rebuilt and a relayout is
                // queued, with the pending copy removed first. Below that width, the line count
                // decides the state; for example, a button that wraps to 2 lines while
                // lastLineCount is 1 gets setState(2).
                if (button.getMeasuredWidth() >= maxWidth) {
                    resetSpecs();
                    applyLayoutParams();
                    button.removeCallbacks(relayoutTask);
                    button.post(relayoutTask);
                } else {
                    // setState receives the raw line count, which can be above 2 when the text
                    // wraps further.
                    if (button.getLineCount() != lastLineCount) {
                        setState(button.getLineCount());
                        lastLineCount = button.getLineCount();
                    }
                }
            }
        }
    }

    /**
     * Acts only for style 2. Text wider than the measured width minus twice horizontalPadding
     * picks state 2 with a 14 dp radius, otherwise state 1 with radius -1. For example, measured
     * 200, padding 20 and text 170 px give 170 > 160, so the button gets state 2.
     */
    public final void updateDrawableRadius() {
        if (style == 2) {
            // 根据文本真实宽度设置状态
            int widthSize = horizontalPadding;
            // Null text counts as empty, with width 0. Before the first measure the measured width
            // is 0, so any text with positive width selects state 2.
            String text = button.getText() == null ? "" : button.getText().toString();
            float textWidth = button.getPaint().measureText(text);
            if (textWidth > button.getMeasuredWidth() - widthSize * 2) {
                setState(2);
                button.setDrawableRadius(dpToPx(button.getContext(), 14));
            } else {
                setState(1);
                button.setDrawableRadius(-1);
            }
            // Asks for a layout pass so the new state and radius are used.
            button.requestLayout();
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The base class handles the new configuration first. Then a DeferredAction is posted, as
        // onTextChanged does for style 2, but here for every style.
        super.onConfigurationChanged(newConfig);

        button.post(new DeferredAction(this, 6));

        // The button's max-width limit follows shouldLimitWidth, evaluated again under the new
        // configuration.
        if (shouldLimitWidth()) {
            button.setNeedLimitMaxWidth(true);
        } else {
            button.setNeedLimitMaxWidth(false);
        }

    }

    /**
     * Requests layout on the layout's button when run. The field is read at run time, not when the
     * task is posted.
     */
    public static final class RelayoutTask implements Runnable {
        public final ResponsiveButtonLayout layout;

        public RelayoutTask(ResponsiveButtonLayout responsiveButtonLayout) {
            this.layout = responsiveButtonLayout;
        }

        @Override
        public final void run() {
            View button = layout.button;
            // The null check covers a layout whose button field is unset when the task runs.
            if (button != null) {
                button.requestLayout();
            }
        }
    }
}
