/*
 * Shows a swipeable guide carousel in a preference row, where each page holds an animation, a
 * title and a summary, and a dot indicator tracks the pager. setupPager builds the pages on the
 * first bind, or when the row brings a different pager view. It picks day or night animations by
 * the UI night mode and uses shorter lists on foldable tablets. Page changes reach onPageSelected,
 * which updates the indicator, handles the page being left, records the new index and schedules
 * the new page's animation on the main thread. Dot clicks move the pager through selectPage.
 */
package com.heytap.accessory.nfc.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.garberex.appcompat.preference.COUIPreference;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.widget.OplusPagerAdapter;
import com.oplus.widget.OplusViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logging.Logger;

import utils.NfcFeatureUtils;

/**
 * NfcGuideSettingPreference
 * <p>
 * 带翻页指示器的引导动画轮播。
 */

public class NfcGuideSettingPreference extends COUIPreference implements OplusViewPager.OnPageChangeListener {
    // 日间模式动画
    private static final Integer[] DAY_ANIMATIONS = {2131689481, 2131689483, 2131689479};
    // 夜间模式动画
    private static final Integer[] NIGHT_ANIMATIONS = {2131689482, 2131689484, 2131689480};
    // 动画标题
    private static final Integer[] TITLES = {2131755329, 2131755333, 2131755331};
    // 动画描述
    private static final Integer[] SUMMARIES = {2131755325, 2131755335, 2131755327};
    // pad 动画描述
    private static final Integer[] PAD_SUMMARIES = {2131755325, 2131755335, 2131755327};

    // pad 动画标题
    private static final Integer[] PAD_TITLES = {2131755329, 2131755333, 2131755331};

    // 折叠屏日间动画
    private static final Integer[] FOLD_DAY_ANIMATIONS = {2131689481, 2131689479};

    // 折叠屏夜间动画
    private static final Integer[] FOLD_NIGHT_ANIMATIONS = {2131689482, 2131689480};

    // 折叠屏动画标题
    private static final Integer[] FOLD_TITLES = {2131755329, 2131755331};
    // 折叠屏动画描述
    private static final Integer[] FOLD_SUMMARIES = {2131755325, 2131755327};
    /**
     * Created in init from the constructor's context, and used by setupPager to inflate one page
     * layout per page.
     */
    private LayoutInflater inflater;
    // 翻页动画显示的View
    private List<View> pageViews = new ArrayList<>();
    // Lottie信息View
    private List<EffectiveAnimationView> animationViews = new ArrayList<>();
    /**
     * Held so that onBindViewHolder can tell whether the row now carries a different pager view
     * and the carousel must be rebuilt.
     */
    private CarouselViewPager viewPager = null;

    public NfcGuideSettingPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init(context);
    }
    private GuidePagerAdapter pagerAdapter = null;

    /**
     * Marks the first bind so the pager is built once per pager view. Later binds to the same
     * pager keep the same views and page position.
     */
    private void init(Context context) {
        Logger.debug("NfcGuideSettingPreference", "init" + context);
        isFirstBind = true;
        inflater = LayoutInflater.from(context);
        setLayoutResource(2131493094);
    }

    private void setupPager(View paramView) {
        // Clearing both lists and resetting the index means a rebuild starts at the first page,
        // with no views left over from the previous pager.
        pageViews.clear();
        animationViews.clear();
        currentIndex = 0;

        // Keeps only the night bits of uiMode. Pages get an animation only for NIGHT_YES or
        // NIGHT_NO, so an undefined mode leaves the animation views unset.
        int currentMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        Logger.debug("NfcGuideSettingPreference", "currentMode " + currentMode);
        // 翻页指示器
        this.pageIndicator = (COUIPageIndicator) paramView.findViewById(2131296426);

        List<Integer> dayAnimation = Arrays.asList(DAY_ANIMATIONS);

        List<Integer> nightAnimation = Arrays.asList(NIGHT_ANIMATIONS);

        List<Integer> dayTitle = Arrays.asList(TITLES);

        List<Integer> dayMessage = Arrays.asList(SUMMARIES);

        // Tablets swap in their own title and summary lists. Foldable tablets then replace all
        // four lists with the two-page sets, so that check must come second.
        if (NfcFeatureUtils.isPadDevice()) {
            dayTitle = Arrays.asList(PAD_TITLES);
            dayMessage = Arrays.asList(PAD_SUMMARIES);
        }

        if (NfcFeatureUtils.isPadDevice() && NfcFeatureUtils.isFoldDevice()) {   // pad & 折叠也只有两页轮播图.
            dayAnimation = Arrays.asList(FOLD_DAY_ANIMATIONS);
            nightAnimation = Arrays.asList(FOLD_NIGHT_ANIMATIONS);
            dayTitle = Arrays.asList(FOLD_TITLES);
            dayMessage = Arrays.asList(FOLD_SUMMARIES);
        }


        this.dayAnimations = dayAnimation;
        this.nightAnimations = nightAnimation;
        this.titles = dayTitle;
        this.summaries = dayMessage;
        // Both dots and pages are counted from the day list, and the loop indexes the night, title
        // and summary lists with the same i. All four lists must therefore have that length: three
        // pages normally, two on foldable tablets.
        this.dotCount = this.dayAnimations.size();
        this.pageCount = this.dayAnimations.size();

        for (int i = 0; i < this.dotCount; i++) {
            // Inflated without a parent because the adapter adds each page to the pager itself.
            View pageView = this.inflater.inflate(2131493093, null);
            EffectiveAnimationView animationView = (EffectiveAnimationView) pageView.findViewById(2131296392);
            animationViews.add(animationView);
            if (currentMode == Configuration.UI_MODE_NIGHT_YES) {
                animationView.setAnimation(this.nightAnimations.get(i));
            } else if (currentMode == Configuration.UI_MODE_NIGHT_NO) {
                animationView.setAnimation(this.dayAnimations.get(i));
            }

            TextView titleView = pageView.findViewById(2131296393);

            titleView.setText(this.titles.get(i));

            TextView summaryView = pageView.findViewById(2131296391);

            summaryView.setText(this.summaries.get(i));

            this.pageViews.add(pageView);
        }
        // The adapter copies the page list, so later changes to pageViews don't reach it until the
        // next setupPager.
        this.pagerAdapter = new GuidePagerAdapter(this.pageViews);
        this.viewPager = (CarouselViewPager) paramView.findViewById(2131296583);
        this.viewPager.setOffscreenPageLimit(this.pageCount);
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOffscreenPageLimit(3);
        this.pageIndicator.setDotsCount(this.dotCount);
        this.pageIndicator.setOnDotClickListener(this::selectPage);
        // Posted so that the indicator and pager are set to currentIndex, which is 0 after setup,
        // on a later pass of the main thread.
        this.pageIndicator.post(this::syncIndicator);

        if (currentMode == Configuration.UI_MODE_NIGHT_YES) {
            // In night mode the dots get a separate color; in other modes the indicator keeps its
            // own.
            this.pageIndicator.setPageIndicatorDotsColor(ContextCompat.getColor(context, 2131100632));
        }
    }

    private void syncIndicator() {
        this.pageIndicator.setCurrentPosition(this.currentIndex);
        this.viewPager.setCurrentItem(this.currentIndex);
    }

    private void playCurrentAnimation() {
        // Does nothing before the first setup, when no animation views exist. Otherwise the
        // current page's view is set to repeat with ValueAnimator.INFINITE before the call that
        // follows.
        if (this.animationViews.size() > 0) {
            EffectiveAnimationView animationView = animationViews.get(currentIndex);
            Logger.debug("NfcGuideSettingPreference", "playAnimation start");
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            animationView.t();
        }
    }

    private Context context = null;

    public void schedulePlayAnimation() {
        Logger.debug("NfcGuideSettingPreference", "playAnimation");
        // Runs 100 ms later on the main-looper handler, so playback uses currentIndex as it stands
        // at that time, not when it was scheduled.
        handler.postDelayed(this::playCurrentAnimation, 100);
    }

    @Override

    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        Logger.debug("NfcGuideSettingPreference", "onBindViewHolder");
        super.onBindViewHolder(preferenceViewHolder);
        // Rebuilds on the first bind, or when the holder's pager is not the one held, for example
        // after the list recycles the row into a new view. Otherwise the existing pages and
        // position stay.
        if (this.isFirstBind || this.viewPager != preferenceViewHolder.itemView.findViewById(2131296583)) {
            setupPager(preferenceViewHolder.itemView);
            this.isFirstBind = false;
        }
    }

    public void onPageSelected(int paramInt) {
        Logger.debug("NfcGuideSettingPreference", "onPageSelected");
        if (this.pageIndicator != null) {
            this.pageIndicator.k0(paramInt);
        }

        if ((this.animationViews != null)) {
            // currentIndex still names the page being left, so its animation view is the one
            // checked here. Moving the assignment above this would act on the new page instead.
            EffectiveAnimationView animationView = this.animationViews.get(this.currentIndex);
            if ((animationView.o())) {
                animationView.h();
            }
        }
        this.currentIndex = paramInt;
        schedulePlayAnimation();
    }

    /**
     * 选中页面。
     *
     */
    private void selectPage(int paramInt) {
        // Only moves the pager; this method updates neither the indicator nor currentIndex.
        this.viewPager.setCurrentItem(paramInt);
    }

    @Override
    public void onPageScrollStateChanged(int paramInt) {
        // The scroll-state and scroll-offset callbacks pass their arguments to the indicator
        // unchanged.
        this.pageIndicator.i0(paramInt);
    }

    @Override
    public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
        this.pageIndicator.j0(paramInt1, paramFloat, paramInt2);
    }

    /**
     * PagerAdapter。
     *
     */
    public static class GuidePagerAdapter extends OplusPagerAdapter {
        private List<View> pageViews = new ArrayList<View>();

        public GuidePagerAdapter(@NonNull List<View> paramList) {
            this.pageViews.addAll(paramList);
        }

        @Override
        public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
            // When the container has children, the page at that position is removed directly; an
            // empty container falls back to the base adapter.
            if ((paramViewGroup.getChildCount() > 0)) {
                paramViewGroup.removeView((View) this.pageViews.get(paramInt));
            } else {
                super.destroyItem(paramViewGroup, paramInt, paramObject);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
            // The prebuilt view is added and also returned as the page key, which isViewFromObject
            // matches by identity.
            paramViewGroup.addView(this.pageViews.get(paramInt));
            return this.pageViews.get(paramInt);
        }

        @Override
        public int getCount() {
            return this.pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View paramView, Object paramObject) {
            return paramView == paramObject;
        }
    }

    // 当前页面下标
    private int currentIndex = 0;
    // viewPager元素个数
    private int pageCount = 0;
    // 小圆点个数
    private int dotCount = 0;
    // 标志位，首次绑定时为 true，之后为 false
    private boolean isFirstBind = false;
    private COUIPageIndicator pageIndicator;
    /**
     * Bound to the main looper so that delayed animation calls run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<Integer> dayAnimations = new ArrayList<Integer>();
    private List<Integer> nightAnimations = new ArrayList<Integer>();
    private List<Integer> titles = new ArrayList<Integer>();
    private List<Integer> summaries = new ArrayList<Integer>();
}
