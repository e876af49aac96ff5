/*
 * Holds a player's media source list together with its display surface, prepared flag and
 * post-preparation listener.
 */
package app.media

import android.view.Surface
import app.listener.PreparedListener

internal data class TBLPlayerConfigBean(
    val dataSourceList: List<MediaUrlBean> = ArrayList(),
) {
    //使用surface进行显示视频
    var surface: Surface? = null

    //是否准备好播放
    var prepared: Boolean = false

    //准备完成后调用
    @JvmField
    var playerSettings: PreparedListener? = null
}
