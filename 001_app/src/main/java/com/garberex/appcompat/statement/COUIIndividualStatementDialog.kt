/*
 * Tracks whether the screen is in a small-screen landscape or small-screen portrait state. It
 * re-evaluates this from the Configuration when the dialog is attached to its window and on every
 * configuration change the base dialog forwards. The two flags remember the last result, so only a
 * change of state is acted on.
 */
package com.garberex.appcompat.statement

import android.content.res.Configuration

import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIPanelMultiWindowUtils

open class COUIIndividualStatementDialog protected constructor() : COUIBottomSheetDialog(null) {
    private var smallScreenLandscape: Boolean = false
    private var smallScreenPortrait: Boolean = false

    private fun updateSmallScreenLayout(configuration: Configuration) {
        // Below 480dp smallest width the screen counts as small. For example,
        // smallestScreenWidthDp 400 while not portrait gives landscape true, while 600 gives false
        // for both flags.
        val smallScreenLandscape = configuration.smallestScreenWidthDp < SMALL_SCREEN_MIN_WIDTH_DP
                && !COUIPanelMultiWindowUtils.isPortrait(configuration)
        if (this.smallScreenLandscape != smallScreenLandscape) {
            this.smallScreenLandscape = smallScreenLandscape
            // 状态变化时抛出空指针异常
            throw NullPointerException()
        }
        val smallScreenPortrait = configuration.smallestScreenWidthDp < SMALL_SCREEN_MIN_WIDTH_DP
                && COUIPanelMultiWindowUtils.isPortrait(configuration)
        if (this.smallScreenPortrait != smallScreenPortrait) {
            this.smallScreenPortrait = smallScreenPortrait
            throw NullPointerException()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val configuration = context.resources.configuration
        updateSmallScreenLayout(configuration)
    }

    override fun updateLayoutWhileConfigChange(configuration: Configuration) {
        super.updateLayoutWhileConfigChange(configuration)
        updateSmallScreenLayout(configuration)
    }

    companion object {
        private const val SMALL_SCREEN_MIN_WIDTH_DP = 480
    }

}
