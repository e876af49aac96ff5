package app.codec

import android.view.View
import java.lang.reflect.Method

/** Members that utils.CommonUtils holds, for the callers that reach them through this object. */

fun CommonUtils.randomAlphanumeric(length: Int = 16): String = utils.CommonUtils.randomAlphanumeric(length)

fun CommonUtils.toJsonString(bean: Any?): String? = utils.CommonUtils.toJsonString(bean)

fun CommonUtils.getDeviceName(): String = utils.CommonUtils.getDeviceName()

fun CommonUtils.maskString(maxDisplays: Int, target: String): String = utils.CommonUtils.maskString(maxDisplays, target)

fun CommonUtils.fadeIn(view: View) = utils.CommonUtils.fadeIn(view)

fun CommonUtils.invokeMethod(method: Method, retVal: Any?): Any? = utils.CommonUtils.invokeMethod(method, retVal)
