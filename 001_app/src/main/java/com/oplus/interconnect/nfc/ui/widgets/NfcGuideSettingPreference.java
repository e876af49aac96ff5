/*
 * Builds the guide carousel inside onBindViewHolder. It selects entries from static resource
 * tables by NfcUtil.featureList, fills parallel resource lists, inflates one card per entry and
 * hands the cards to a CarouselPagerAdapter on the bound CarouselViewPager. The page indicator is
 * sized to match. The page callbacks read pageIndicator, animationViews and currentPage, so they
 * rely on a build having run first. DeviceStateHelper.isActive() chooses between the three-entry
 * pad tables and the four-entry tables, and a special guide animation type chooses touch or fold
 * animations.
 */
package com.oplus.interconnect.nfc.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

import app.dialog3.NfcUtil;
import app.error2.MessageException;
import app.logging.ServiceLogger;

import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.garberex.appcompat.preference.COUIPreference;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.interconnect.service.R;
import com.oplus.widget.OplusPagerAdapter;
import com.oplus.widget.OplusViewPager;

import interconnect.share.DeviceStateHelper;

import java.io.Serializable;
import java.util.ArrayList;

import nfc.listeners.OperateDesListener;

import span.LinkSpan;

import kotlin.Result;
import kotlin.ResultKt;

import peldato.config.DeviceFeatureReader;

import ui.listener.PanelDragListener;

/**
 * Guide carousel with one card per enabled NFC feature. Each card has a day/night animation, a
 * title and a description, and the pager is built on the first bind to each pager view.
 */
public class NfcGuideSettingPreference extends COUIPreference implements OplusViewPager.OnPageChangeListener {
    /**
     * The four-entry tables are indexed by position in NfcUtil.featureList, and entry i is used
     * only when featureList[i] is 1. The touch, fold, title and description tables and their night
     * versions must keep the same length and order.
     */
    public static final Integer[] touchAnimations = {Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_oppo_touch_oppo), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_oppo_touch_iphone), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_oppo_touch_pad), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_near_relay)};
    public static final Integer[] touchAnimationsNight = {Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_oppo_touch_oppo_night), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_oppo_touch_iphone_night), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_oppo_touch_pad_night), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_near_relay_night)};
    /**
     * The fold tables replace the touch tables when the device state reports a special guide
     * animation type of exactly 1. Only their first entry differs from the touch tables.
     */
    public static final Integer[] foldAnimations = {Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_near_share_phone_fold), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_oppo_touch_iphone), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_oppo_touch_pad), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_near_relay)};
    public static final Integer[] foldAnimationsNight = {Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_near_share_night_phone_fold), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_oppo_touch_iphone_night), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_oppo_touch_pad_night), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_near_relay_night)};
    public static final Integer[] titleResIds = {Integer.valueOf(com.oplus.peldato.appcore.R.string.nfc_setting_guide_title_phone_to_phone_1), Integer.valueOf(com.oplus.peldato.appcore.R.string.nfc_setting_guide_title_phone_to_iphone_1), Integer.valueOf(com.oplus.peldato.appcore.R.string.nfc_setting_guide_title_phone_to_pad_1), Integer.valueOf(com.oplus.peldato.appcore.R.string.nfc_setting_guide_title_relay_to_pad)};
    public static final Integer[] descResIds = {Integer.valueOf(com.oplus.peldato.appcore.R.string.nfc_setting_guide_des_phone_to_phone_1), Integer.valueOf(com.oplus.peldato.appcore.R.string.nfc_setting_guide_des_phone_to_iphone_not_install_no_doc_new), Integer.valueOf(com.oplus.peldato.appcore.R.string.nfc_connect_setting_guide_two_pad_1), Integer.valueOf(com.oplus.peldato.appcore.R.string.nfc_setting_guide_des_relay_to_pad)};
    /**
     * The three-entry pad tables follow padFeatures, which takes featureList entries 2, 1 and 3 in
     * that order. So pad index 0 pairs with featureList[2], index 1 with featureList[1], and index
     * 2 with featureList[3].
     */
    public static final Integer[] padAnimations = {Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_oppo_touch_pad), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_iphone_touch_pad), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_near_relay)};
    public static final Integer[] padAnimationsNight = {Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_oppo_touch_pad_night), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_iphone_touch_pad_night), Integer.valueOf(com.oplus.peldato.appcore.R.raw.nfc_near_relay_night)};
    public static final Integer[] padTitleResIds = {Integer.valueOf(com.oplus.peldato.appcore.R.string.nfc_setting_pad_guide_title_pad_to_phone_1), Integer.valueOf(com.oplus.peldato.appcore.R.string.nfc_setting_guide_title_phone_to_iphone_1), Integer.valueOf(com.oplus.peldato.appcore.R.string.nfc_setting_pad_guide_title_relay_to_phone)};
    public static final Integer[] padDescResIds = {Integer.valueOf(com.oplus.peldato.appcore.R.string.nfc_setting_guide_des_pad_to_phone), Integer.valueOf(com.oplus.peldato.appcore.R.string.nfc_setting_guide_des_phone_to_iphone_not_install_no_doc_new), Integer.valueOf(com.oplus.peldato.appcore.R.string.nfc_setting_guide_des_relay_to_pad)};
    public final Context context;
    public CarouselPagerAdapter adapter;
    /**
     * animationRes, animationResNight, titleRes and descRes are parallel lists: entry k of each
     * describes card k. cardViews and animationViews are filled in the same order.
     */
    public final ArrayList<Integer> animationRes;
    public final ArrayList<EffectiveAnimationView> animationViews;
    public final ArrayList<Integer> animationResNight;

    public CarouselViewPager carouselPager;
    public final ArrayList<View> cardViews;
    public final ArrayList<Integer> titleRes;
    public final ArrayList<Integer> descRes;

    public boolean firstBind;
    public final Handler handler;
    public final LayoutInflater inflater;
    public COUIPageIndicator pageIndicator;
    /**
     * Both values are set to the number of enabled features on each build and stay 0 until the
     * first build.
     */
    public int itemCount = 0;
    public int pageLimit = 0;
    /**
     * Index into animationViews of the page handled last. It is reset to 0 on each build and
     * replaced in onPageSelected.
     */
    public int currentPage = 0;

    public NfcGuideSettingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.cardViews = new ArrayList<>();
        this.animationViews = new ArrayList<>();
        this.carouselPager = null;
        this.adapter = null;
        // Bound to the main looper, so the delayed task posted from onPageSelected runs on the UI
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.animationRes = new ArrayList<>();
        this.animationResNight = new ArrayList<>();
        this.titleRes = new ArrayList<>();
        this.descRes = new ArrayList<>();
        ServiceLogger.logVerbose("NfcGuideSettingPreference", "init" + context);
        this.firstBind = true;
        this.inflater = LayoutInflater.from(context);
        // The layout set here must contain guide_viewpager and color_page_indicator, which the
        // bind looks up.
        setLayoutResource(R.layout.nfc_setting_carousel_preference);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder viewHolder) {
        ServiceLogger.logVerbose("NfcGuideSettingPreference", "onBindViewHolder");
        super.onBindViewHolder(viewHolder);
        // The block runs on the first bind and whenever the holder carries a different pager.
        // Later binds to the same pager leave it as it is.
        if (this.firstBind || this.carouselPager != viewHolder.itemView.findViewById(R.ViewIds.guide_viewpager)) {
            View itemView2 = viewHolder.itemView;
            // Every list is cleared so that a rebuild for a new pager starts fresh instead of
            // appending to the previous cards.
            this.cardViews.clear();
            this.animationViews.clear();
            this.animationRes.clear();
            this.animationResNight.clear();
            this.titleRes.clear();
            this.descRes.clear();
            this.currentPage = 0;
            // Keeps only the night-mode bits of uiMode (mask 48).
            int currentMode = this.context.getResources().getConfiguration().uiMode & 48;
            ServiceLogger.logVerbose("NfcGuideSettingPreference", "currentMode " + currentMode);
            this.pageIndicator = (COUIPageIndicator) itemView2.findViewById(R.ViewIds.color_page_indicator);
            int[] featureList = NfcUtil.featureList;
            // On the active device state the pad tables are used; otherwise the four-entry tables
            // are.
            if (DeviceStateHelper.isActive()) {
                // Example: with featureList {1,1,0,1}, padFeatures is {0,1,1}, so cards come from
                // pad entries 1 and 2, and the first pad entry is skipped.
                int[] padFeatures = new int[]{featureList[2], featureList[1], featureList[3]};
                int i = 0;
                int i2 = 0;
                int index = padFeatures.length;
                // i and i2 advance together, so index2 is simply the current position in
                // padFeatures.
                while (i < index) {
                    int feature = padFeatures[i2];
                    i++;
                    int index2 = i2;
                    i2++;
                    if (feature == 1) {
                        this.animationRes.add(padAnimations[index2]);
                        this.animationResNight.add(padAnimationsNight[index2]);
                        this.titleRes.add(padTitleResIds[index2]);
                        this.descRes.add(padDescResIds[index2]);
                    }
                }
            } else {
                int i3 = 0;
                // Exactly four entries are read, so featureList must have at least four; the pad
                // path also reads up to index 3.
                int index3 = 4;
                while (i3 < index3) {
                    int index4 = i3;
                    i3++;
                    if (featureList[index4] == 1) {
                        // The device state is queried again for each enabled feature. A null state
                        // is wrapped as a failure result, which, like any Result.Failure, becomes
                        // null below and selects the touch tables.
                        DeviceFeatureReader delegate = DeviceStateHelper.getDeviceState();
                        Serializable specialResult;
                        if (delegate != null) {
                            specialResult = (Serializable) delegate.getGuideAnimationSpecial();
                        } else {
                            specialResult = (Serializable) ResultKt.createFailure(new MessageException("is guide animation special, delegate is null"));
                        }
                        if (specialResult instanceof Result.Failure) {
                            specialResult = null;
                        }
                        Integer animationType = (Integer) specialResult;
                        // Only an animation type of exactly 1 picks the fold tables; null or any
                        // other value keeps the touch tables.
                        if (animationType == null || animationType.intValue() != 1) {
                            this.animationRes.add(touchAnimations[index4]);
                            this.animationResNight.add(touchAnimationsNight[index4]);
                        } else {
                            this.animationRes.add(foldAnimations[index4]);
                            this.animationResNight.add(foldAnimationsNight[index4]);
                        }
                        this.titleRes.add(titleResIds[index4]);
                        this.descRes.add(descResIds[index4]);
                    }
                }
            }
            // Both counts equal the number of enabled features. With none, no cards are inflated
            // and the pager gets an empty adapter.
            this.itemCount = this.animationRes.size();
            this.pageLimit = this.animationRes.size();
            int i4 = 0;
            int index5 = this.itemCount;
            while (i4 < index5) {
                int itemPos = i4;
                i4++;
                // The card is inflated without a parent, so its root's XML layout attributes are
                // not turned into layout params here.
                View cardView = this.inflater.inflate(R.layout.nfc_setting_carousel_card, null);
                EffectiveAnimationView effectiveAnimationView = (EffectiveAnimationView) cardView.findViewById(R.ViewIds.carousel_image);
                this.animationViews.add(effectiveAnimationView);
                // Night mode (32) uses the night list and not-night mode (16) uses the day list.
                // With any other value the animation view gets no animation.
                if (currentMode == 32) {
                    effectiveAnimationView.setAnimation(this.animationResNight.get(itemPos).intValue());
                } else if (currentMode == 16) {
                    effectiveAnimationView.setAnimation(this.animationRes.get(itemPos).intValue());
                }
                ((TextView) cardView.findViewById(R.ViewIds.carousel_title)).setText(this.titleRes.get(itemPos).intValue());
                TextView textView = (TextView) cardView.findViewById(R.ViewIds.carousel_desc);
                int[] currentFeatures = NfcUtil.featureList;
                String descText = this.context.getString(this.descRes.get(itemPos).intValue());
                String firstPage = this.context.getString(com.oplus.peldato.appcore.R.string.nfc_setting_guide_des_phone_to_iphone_not_install_no_doc_new);
                SpannableStringBuilder transformedSp;
                // Special text handling applies only when featureList[1] is 1 and this card's text
                // equals the raw second-entry description template. Every other card shows its
                // string unchanged.
                if (!(currentFeatures[1] == 1 && descText.equals(firstPage))) {
                    transformedSp = new SpannableStringBuilder(descText);
                } else if (!NfcUtil.isNfcSettingEnabled()) {
                    String firstMessage = String.format(firstPage, NfcUtil.getConnectName(this.context));
                    transformedSp = new SpannableStringBuilder(firstMessage);
                } else {
                    Intent oConnectIntent = new Intent();
                    oConnectIntent.setClassName("com.oplus.linker", "com.oplus.linker.synergy.ui.activity.OConnectDetailActivity");
                    // resolveActivity with flag 65536 (MATCH_DEFAULT_ONLY) checks whether the
                    // explicit activity can be started. If it cannot, the same plain text as in
                    // the disabled case is shown.
                    if (this.context.getPackageManager().resolveActivity(oConnectIntent, 65536) == null) {
                        String firstMessage2 = String.format(firstPage, NfcUtil.getConnectName(this.context));
                        transformedSp = new SpannableStringBuilder(firstMessage2);
                    } else {
                        // When the activity is present, a second template gets the connect name
                        // and the service text, and the first occurrence of that service text
                        // becomes a LinkSpan with a PanelDragListener.
                        String oplusService = this.context.getString(com.oplus.peldato.appcore.R.string.nfc_setting_guide_des_phone_to_iphone_two);
                        String appLinkDesc = this.context.getString(com.oplus.peldato.appcore.R.string.nfc_setting_guide_des_phone_to_iphone_all_no_doc_new);
                        String firstMessage3 = String.format(appLinkDesc, new Object[]{NfcUtil.getConnectName(this.context), oplusService});
                        transformedSp = new SpannableStringBuilder(firstMessage3);
                        LinkSpan linkSpan = new LinkSpan(this.context);
                        // If the service text did not appear in the formatted string, start would
                        // be -1 and setSpan would throw.
                        int start = firstMessage3.indexOf(oplusService);
                        transformedSp.setSpan(linkSpan, start, oplusService.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        linkSpan.listener = new PanelDragListener(this.context, 2);
                    }
                }
                // SpannableString copies the text and spans into one object, which is used both
                // for display and for the line count measured after layout.
                SpannableString spannableString = new SpannableString(transformedSp);
                // The line count is measured once the view is laid out, with its width and the
                // spannable text.
                textView.post(() -> {
                    // The layout is measured with the view's width once it is known. The spacing
                    // arguments 1.0 and 0.0 mean normal spacing, and the result only decides the
                    // gravity.
                    DynamicLayout descLayout = new DynamicLayout(spannableString, textView.getPaint(), textView.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                    // Center single-line descriptions, start-align longer ones.
                    if (descLayout.getLineCount() == 1) {
                        textView.setGravity(17);
                    } else {
                        textView.setGravity(8388611);
                    }
                });
                textView.setText(spannableString);
                // Lets the LinkSpan, when one was added, receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                this.cardViews.add(cardView);
            }
            // The adapter gets its own list holding the same card views, so clearing cardViews on
            // a later rebuild does not empty an adapter that is already attached.
            CarouselPagerAdapter carouselPagerAdapter2 = new CarouselPagerAdapter();
            carouselPagerAdapter2.views = new ArrayList<>();
            carouselPagerAdapter2.views.addAll(this.cardViews);
            this.adapter = carouselPagerAdapter2;
            CarouselViewPager carouselViewPager = (CarouselViewPager) itemView2.findViewById(R.ViewIds.guide_viewpager);
            this.carouselPager = carouselViewPager;
            // The limit is set twice, so the later call leaves it at 3 whatever the card count.
            carouselViewPager.setOffscreenPageLimit(this.pageLimit);
            carouselViewPager.setOnPageChangeListener(this);
            carouselViewPager.setAdapter(this.adapter);
            carouselViewPager.setOffscreenPageLimit(3);
            // The indicator is set up only for two or more cards. With one card or none it is
            // hidden but keeps its space, because INVISIBLE is used instead of GONE.
            if (this.itemCount > 1) {
                COUIPageIndicator indicator = this.pageIndicator;
                indicator.setDotsCount(this.itemCount);
                indicator.setOnDotClickListener(new OperateDesListener(this));
                // This task runs later on the UI thread, after the current bind returns.
                indicator.post(new androidx.appcompat.widget.GuidePageSelector(this, 8));
                if (currentMode == 32) {
                    // Only night mode recolors the dots; other modes keep the indicator's default
                    // dot color.
                    indicator.setPageIndicatorDotsColor(ContextCompat.getColor(this.context, com.oplus.peldato.appcore.R.color.dot_color));
                }
                indicator.setFocusableInTouchMode(false);
            } else {
                this.pageIndicator.setVisibility(View.INVISIBLE);
            }
            // Cleared only after the pager and indicator are set up, so later binds to the same
            // pager skip the whole build.
            this.firstBind = false;
        }
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwards the offset and position of every scroll step to the indicator.
        this.pageIndicator.a(positionOffset, position);
    }

    /**
     * Sets the indicator's selected position and sends accessibility event type 4, then handles
     * the previous page's animation view. It then records the new page and posts a task on the
     * main-looper handler that runs 100 ms later.
     */
    public void onPageSelected(int calculatePosition) {
        ServiceLogger.logVerbose("NfcGuideSettingPreference", "onPageSelected");
        COUIPageIndicator indicator = this.pageIndicator;
        if (indicator != null) {
            indicator.d.y = calculatePosition;
            indicator.sendAccessibilityEvent(4);
        }
        ArrayList<EffectiveAnimationView> views = this.animationViews;
        if (views != null) {
            // currentPage still holds the old page at this point, so this reads the previous
            // card's view before currentPage is overwritten below.
            EffectiveAnimationView currentAnimation = views.get(this.currentPage);
            if (currentAnimation.h.i()) {
                currentAnimation.b();
            }
        }
        this.currentPage = calculatePosition;
        ServiceLogger.logVerbose("NfcGuideSettingPreference", "playAnimation");
        this.handler.postDelayed(new androidx.activity.GuideAnimationStarter(this, 10), 100L);
    }

    /**
     * Adapter over a fixed list of prebuilt card views. Pages are added to and removed from the
     * container directly, so each card view is reused whenever its page returns.
     */
    public static final class CarouselPagerAdapter extends OplusPagerAdapter {
        public ArrayList<View> views;

        public final boolean isViewFromObject(View view, Object object) {
            // Each page object is the card view itself, so an identity check matches a page to its
            // view.
            return view == object;
        }

        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object obj) {
            // Removes the page's own view while the container has children; with an empty
            // container it falls back to the base class.
            if (container.getChildCount() > 0) {
                container.removeView(this.views.get(position));
            } else {
                super.destroyItem(container, position, obj);
            }
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            ArrayList<View> pageViews = this.views;
            // Adding a view that still has a parent throws, so destroyItem must remove a card
            // before its position is instantiated again.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }
}
