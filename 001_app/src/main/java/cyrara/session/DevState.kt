/*
 * Device form and sensed states for a session; every flag starts false and the form starts as an
 * empty string.
 */
package cyrara.session

internal data class DevState(
    // 设备形态
    var dev_type: String = "",
    // 屏幕点亮
    var screen_on: Boolean = false,
    // 视线在屏幕上
    var gaze_screen: Boolean = false,
    // 正在播放音乐
    var music_on: Boolean = false,
    // 已连接耳机
    val conn_earbuds: Boolean = false,
    // 屏幕朝下
    var screen_down: Boolean = false,
    // 车载模式
    var f_carkit: Boolean = false
)
