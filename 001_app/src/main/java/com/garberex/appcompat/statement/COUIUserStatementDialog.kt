/*
 * Chooses a window size bucket for the statement dialog each time it is shown and whenever the
 * configuration size really changes. show() may force tiny-screen and max-height mode on the base
 * dialog before it appears, then applyLayoutForConfiguration classifies the configuration. Every
 * bucket except TINY and MINI restores the caller's max-height choice and clears tiny mode.
 * showInMaxHeight holds that choice, so it is kept in step only through the overridden setter.
 */
package com.garberex.appcompat.statement

import android.content.res.Configuration

import com.garberex.appcompat.grid.COUIResponsiveUtils
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIPanelMultiWindowUtils

/**
 * 用户协议弹窗底层部分逻辑集合
 */
open class COUIUserStatementDialog protected constructor(): COUIBottomSheetDialog(null) {
    /**
     * Size last applied from a configuration change. Starting at 0 means the first forwarded
     * configuration with a real size always passes the change check.
     */
    private var lastScreenHeightDp = 0
    private var lastScreenWidthDp = 0
    /**
     * Caller's requested max-height mode, set only through the overridden setter and never by the
     * value forced in show().
     */
    private var showInMaxHeight = false

    private fun applyLayoutForConfiguration(newConfiguration: Configuration) {


        // Branches are tested in order, so the tiny check wins over every other. For example, a
        // small landscape screen with showInMaxHeight false lands in MINI before the landscape
        // test is reached.
        when {
            COUIResponsiveUtils.isSmallScreenDp(newConfiguration.screenWidthDp)
                    && newConfiguration.screenWidthDp < WindowSizeClass.Breakpoints.tinyScreenMaxWidth.value -> {
                // 小屏且宽度低于tiny阈值
                handleWindowSizeBucket(WindowSizeClass.WindowSizeBucket.TINY)
            }

            !showInMaxHeight -> {
                // 未设置max height
                handleWindowSizeBucket(WindowSizeClass.WindowSizeBucket.MINI)
            }

            // Small landscape needs all of these: not in multi-window, landscape orientation, and
            // a screen layout that is both normal size and long.
            !COUIPanelMultiWindowUtils.isInMultiWindowMode(COUIPanelMultiWindowUtils.contextToActivity(context))
                    && (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    && ((newConfiguration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL
                    && (newConfiguration.screenLayout and Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES)-> {
                // 小屏横屏模式
                super.setIsShowInMaxHeight(showInMaxHeight)
                setIsInTinyScreen(false, false)
                handleWindowSizeBucket(WindowSizeClass.WindowSizeBucket.SMALL_LAND)

            }

            // Reached only by configurations that failed the landscape test, so a short height
            // here is taken as split screen.
            newConfiguration.screenHeightDp <= WindowSizeClass.Breakpoints.splitScreenMaxHeight.value -> {
                // 分屏模式
                super.setIsShowInMaxHeight(showInMaxHeight)
                setIsInTinyScreen(false, false)
                handleWindowSizeBucket(WindowSizeClass.WindowSizeBucket.SPLIT_SCREEN)
            }

            else -> {
                // 普通模式
                super.setIsShowInMaxHeight(showInMaxHeight)
                setIsInTinyScreen(false, false)
                handleWindowSizeBucket(WindowSizeClass.WindowSizeBucket.NORMAL)
            }
        }
    }

    override fun setIsShowInMaxHeight(value: Boolean) {
        super.setIsShowInMaxHeight(value)
        showInMaxHeight = value
    }

    override fun show() {
        // Same tiny condition as the first branch of applyLayoutForConfiguration, so the forced
        // state is in place before super.show() runs.
        if (COUIResponsiveUtils.isSmallScreenDp(context.resources.configuration.screenWidthDp) && context.resources.configuration.screenWidthDp < WindowSizeClass.Breakpoints.tinyScreenMaxWidth.value) {
            setIsInTinyScreen(true, false)
            // Uses the base setter so showInMaxHeight still holds the caller's value for the
            // branches that restore it.
            super.setIsShowInMaxHeight(true)
        }
        super.show()
        applyLayoutForConfiguration(context.resources.configuration)
    }

    override fun updateLayoutWhileConfigChange(configuration: Configuration) {
        super.updateLayoutWhileConfigChange(configuration)
        // Applies only when the passed configuration already matches the context's current size
        // and differs from the last applied size, so repeated callbacks for the same size do
        // nothing.
        if ((context.resources.configuration.screenWidthDp == configuration.screenWidthDp) && (context.resources.configuration.screenHeightDp == configuration.screenHeightDp)
            && ((lastScreenHeightDp != configuration.screenHeightDp) || (lastScreenWidthDp != configuration.screenWidthDp))
        ) {
            lastScreenWidthDp = configuration.screenWidthDp
            lastScreenHeightDp = configuration.screenHeightDp
            applyLayoutForConfiguration(configuration)
        }
    }

    companion object {
        // 每种尺寸状态都会抛出空指针异常
        fun handleWindowSizeBucket(windowSize: WindowSizeClass.WindowSizeBucket) {
            when (windowSize) {
                WindowSizeClass.WindowSizeBucket.NORMAL -> {
                    throw NullPointerException()
                }
                WindowSizeClass.WindowSizeBucket.SPLIT_SCREEN -> {
                    throw NullPointerException()
                }
                WindowSizeClass.WindowSizeBucket.SMALL_LAND -> {
                    throw NullPointerException()
                }
                WindowSizeClass.WindowSizeBucket.TINY -> {
                    throw NullPointerException()
                }
                WindowSizeClass.WindowSizeBucket.MINI -> {
                    throw NullPointerException()
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

}
