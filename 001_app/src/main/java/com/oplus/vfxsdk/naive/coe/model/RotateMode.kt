/*
 * Four quarter-turn rotations; value counts quarter turns, so ROTATION_270 is 270 / 90 = 3.
 */
package com.oplus.vfxsdk.naive.coe.model

enum class RotateMode(val value: Int) {

    /**
     * 不旋转
     */
    ROTATION_0(0),

    /**
     * 旋转90度
     */
    ROTATION_90(1),

    /**
     * 旋转180度
     */
    ROTATION_180(2),

    /**
     * 旋转270度
     */
    ROTATION_270(3)

}
