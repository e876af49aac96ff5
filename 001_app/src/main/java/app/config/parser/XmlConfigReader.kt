/*
 * Turns a configuration XML stream into a ResourceData by walking pull-parser events:
 * readResourceData dispatches on tag names and runs nested loops on the same parser for blocks
 * such as state, other_supplement and the button components. Localized texts arrive as child
 * elements named by locale folder; readValueInto collects them into one shared LinkedHashMap, and
 * at the parent's end tag pickValue picks one by the device list from SystemSettingsReader and
 * clears the map. readText advances the parser by exactly one event, so callers invoke it right
 * after an element's start tag. Each nested loop stops at its own end tag or at the end of the
 * document, leaving that event for the enclosing loop to step past.
 */
package app.config.parser

import android.util.Xml
import com.oplus.peldato.appcore.config.model.data.AutoNsdTargetData
import com.oplus.peldato.appcore.config.model.data.AutoReconnectConfigData
import com.oplus.peldato.appcore.config.model.data.ButtonComponentData
import com.oplus.peldato.appcore.config.model.data.DialogStateData
import com.oplus.peldato.appcore.config.model.data.OtherSupplementData
import com.oplus.peldato.appcore.config.model.data.ProductAppInfoData
import com.oplus.peldato.appcore.config.model.data.ResourceData
import log2.AppCoreLog
import java.io.FileInputStream
import java.io.IOException
import java.util.regex.Pattern
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * 解析动态配置文件
 *
 * @param fileStream 配置文件流
 *
 * @return ResourceData实体类
 */
@Throws(NumberFormatException::class, IOException::class, XmlPullParserException::class)
fun readResourceData(fileStream: FileInputStream): ResourceData {
    // Fields are only set for tags that appear, so any tag missing from the file leaves that field
    // at the default ResourceData gives it.
    val config = ResourceData()
    val parser = Xml.newPullParser()

    // The stream is decoded as UTF-8.
    parser.setInput(fileStream, "UTF-8")

    // Scratch map from child tag name, such as a locale folder like values-en, to its text.
    // readValueInto fills it, and pickValue or the end of product_config empties it. It is also
    // passed to readButtonComponent, so button texts and config entries go through the same map
    // and anything left in it carries over to the next consumer.
    val tempResourceMap: LinkedHashMap<String, String> = LinkedHashMap()
    // Keyed by the stateid text, so a later state with the same stateid replaces the earlier one,
    // and a state without a stateid child is stored under the string "null".
    val innerDialogStateMap: MutableMap<String, DialogStateData> = LinkedHashMap()

    var eventType = parser.eventType
    // This loop sees every event that no nested loop consumed, so the tag names below match at any
    // depth, not only at the top level. The nested loops advance this same eventType and parser,
    // and the next() at the bottom of this loop steps past the end tag where they stopped.
    while (eventType != XmlPullParser.END_DOCUMENT) {
        when (eventType) {
            XmlPullParser.START_TAG -> {
                when (parser.name) {
                    "version" -> {
                        config.version = readText(parser)
                    }
                    "public_key" -> {
                        config.publicKey = readText(parser)
                    }
                    "major_type" -> {
                        // The default value is -1.
                        val major = readText(parser)
                        // For example, <major_type> 3 </major_type> gives 3 because readText
                        // trims, an empty <major_type/> makes readText return null and gives -1,
                        // and text such as "x" throws NumberFormatException out of this function.
                        config.major = major?.toInt(10) ?: -1
                    }
                    "notification_device_name" -> { // 通知设备名称文案解析
                        var notificationName: String? = null
                        // Each child element is one locale entry stored into tempResourceMap under
                        // its tag name. The loop ends at the closing notification_device_name tag,
                        // or at the end of the document, in which case notificationName stays
                        // null.
                        while (true) {
                            eventType = parser.next()
                            if (eventType == XmlPullParser.END_DOCUMENT) {
                                break
                            }
                            if (eventType == XmlPullParser.START_TAG) {
                                val startName = parser.name
                                // A nested element that has the same name as its parent is not
                                // stored as a locale entry.
                                if (startName != "notification_device_name") {
                                    readValueInto(
                                        parser,
                                        startName,
                                        tempResourceMap
                                    )
                                }
                            } else if (eventType == XmlPullParser.END_TAG && parser.name == "notification_device_name") {

                                // pickValue picks the text for the device's locale, then empties
                                // the map so the next localized element starts from nothing.
                                notificationName = pickValue(tempResourceMap)
                                break
                            }
                        }
                        config.notificationName = notificationName
                    }
                    "discovery_rssi" -> {
                        config.rssi = readText(parser)
                    }
                    "state" -> {
                        // The title and new_device_description start tags do nothing themselves.
                        // Their locale children fall to the else branch, and their texts wait in
                        // tempResourceMap until the matching end tag calls pickValue.
                        val dialogStateData = DialogStateData()
                        while (true) {
                            eventType = parser.next()
                            if (eventType == XmlPullParser.END_DOCUMENT) {
                                break
                            }
                            if (eventType == XmlPullParser.START_TAG) {
                                when (parser.name) {
                                    // Their texts are collected from the child elements and picked at the end tag.
                                    "title" -> {
                                    }
                                    "stateid" -> {
                                        dialogStateData.stateId = readText(parser)
                                    }
                                    "new_device_description" -> {
                                    }
                                    "deeplink" -> {
                                        dialogStateData.deepLink = readText(parser)
                                    }
                                    "left_button_component" -> {
                                        // readButtonComponent consumes events up to the
                                        // component's own end tag and returns there, so this loop
                                        // then continues with the next sibling inside state.
                                        dialogStateData.leftButtonComponentData = readButtonComponent(
                                            parser,
                                            tempResourceMap
                                        )
                                    }
                                    "right_button_component" -> {
                                        dialogStateData.rightButtonComponentData =
                                            readButtonComponent(
                                                parser,
                                                tempResourceMap
                                            )
                                    }
                                    "auto_close_dialog" -> {
                                        val closeText = readText(parser)
                                        if (closeText != null) {
                                            // Non-numeric text throws NumberFormatException, and
                                            // an empty element leaves autoCloseDialog unchanged.
                                            dialogStateData.autoCloseDialog = (
                                                closeText.toInt()
                                            )
                                        }
                                    }
                                    "resource_name_static" -> {
                                        val resourceName = readText(parser)
                                        if (resourceName != null) {
                                            // Repeated tags add one entry each, in document order.
                                            // Empty elements add nothing. The three lists below
                                            // follow the same rule.
                                            dialogStateData.resourceNameStaticList.add(resourceName)
                                        }
                                    }
                                    "resource_name_dynamic" -> {
                                        val resourceName = readText(parser)
                                        if (resourceName != null) {
                                            dialogStateData.dynamicResourceList.add(resourceName)
                                        }
                                    }
                                    "resource_name_static_dark" -> {
                                        val resourceName = readText(parser)
                                        if (resourceName != null) {
                                            dialogStateData.resourceDarkNameStaticList.add(resourceName)
                                        }
                                    }
                                    "resource_name_dynamic_dark" -> {
                                        val resourceName = readText(parser)
                                        if (resourceName != null) {
                                            dialogStateData.dynamicDarkResourceList.add(resourceName)
                                        }
                                    }
                                    else -> {
                                        // Every unmatched child lands here, not only locale
                                        // entries. It stays in the shared map until the next
                                        // pickValue call or the end of a product_config clears it.
                                        readValueInto(parser, parser.name, tempResourceMap)
                                    }
                                }
                            } else if (eventType == XmlPullParser.END_TAG) {
                                when (parser.name) {
                                    "title" -> {
                                        // pickValue empties the map here, so the
                                        // new_device_description texts that follow are picked from
                                        // a fresh map.
                                        dialogStateData.title = pickValue(tempResourceMap)
                                    }
                                    "new_device_description" -> {
                                        dialogStateData.newDescription = pickValue(tempResourceMap)
                                    }
                                    "state" -> {
                                        break
                                    }
                                }
                            }
                        }
                        // The state is stored even when the document ends before its closing tag.
                        innerDialogStateMap[dialogStateData.stateId.toString()] = dialogStateData
                        // The same map object is assigned again after each state. If the file has
                        // no state tag, dialogStateMap is never set here.
                        config.dialogStateMap = innerDialogStateMap
                    }
                    "start_animation" -> // 指定播放动画属于light版本的字段
                        config.startAnimation = readText(parser)

                    "start_animation_dark" -> // 指定播放动画属于dark版本的字段
                        config.startAnimationDark = readText(parser)

                    "other_supplement" -> {
                        // Each other_supplement block creates a new object, so a second block
                        // replaces the first one on config.
                        val otherSupplementData = OtherSupplementData()
                        while (true) {
                            eventType = parser.next()
                            if (eventType == XmlPullParser.END_DOCUMENT) {
                                break
                            }
                            if (eventType == XmlPullParser.START_TAG) {
                                when (parser.name) {
                                    "default_hide" -> {
                                        val text = readText(parser)
                                        // The result is true only for "true" in any letter case,
                                        // false for any other text, and null when the element is
                                        // empty. The boolean fields below, other than
                                        // connected_mp4_is_looping, follow the same rule.
                                        otherSupplementData.isDefaultHide = (
                                            text?.let { it.toBoolean() }
                                        )
                                    }
                                    "device_custom_name" -> {
                                        val deviceCustomName = readText(parser)
                                        otherSupplementData.isDeviceCustomName = (
                                            deviceCustomName?.let {
                                                it.toBoolean()
                                            }
                                        )
                                    }
                                    "connecting_mp4_is_looping" -> {
                                        val connectingMp4Looping = readText(parser)
                                        otherSupplementData.isConnectingMp4Looping = connectingMp4Looping?.let {
                                            it.toBoolean()
                                        }
                                    }
                                    "connected_mp4_is_looping" -> {
                                        val connectedMp4Looping = readText(parser)
                                        // This calls the nullable String.toBoolean() directly, so
                                        // an empty element gives false here instead of null.
                                        otherSupplementData.isConnectedMp4Looping = connectedMp4Looping.toBoolean()
                                    }
                                    "reconnected_mp4_is_looping" -> {
                                        val reconnectedMp4Looping = readText(parser)
                                        otherSupplementData.isReconnectedMp4Looping = reconnectedMp4Looping?.let {
                                            it.toBoolean()
                                        }
                                    }
                                    "after_auth_mp4_is_looping" -> {
                                        val afterAuthMp4Looping = readText(parser)
                                        otherSupplementData.isAfterAuthMp4Looping = afterAuthMp4Looping?.let {
                                                it.toBoolean()
                                            }
                                    }
                                    "discover_mp4_is_looping" -> {
                                        val discoveryMp4Looping = readText(parser)
                                         otherSupplementData.isDiscoveryMp4Looping = discoveryMp4Looping?.let {
                                                it.toBoolean()
                                            }
                                    }
                                    "connected_start_component" -> {
                                        val connectedStartComponent =
                                            readText(parser)
                                        otherSupplementData.isConnectedSuccessStartComponent = connectedStartComponent?.let {
                                                it.toBoolean()
                                            }
                                    }
                                    "connected_failed_start_component" -> {
                                        val connectedFailedStartComponent =
                                            readText(parser)
                                        otherSupplementData.isConnectedFailedStartComponent = connectedFailedStartComponent?.let {
                                                it.toBoolean()
                                            }
                                    }
                                    "reconnected_start_component" -> {
                                        val reconnectedStartComponent =
                                            readText(parser)
                                        otherSupplementData.isReconnectedSuccessStartComponent = reconnectedStartComponent?.let {
                                                it.toBoolean()
                                            }
                                    }
                                    "reconnected_failed_start_component" -> {
                                        val reconnectedFailedComponent =
                                            readText(parser)
                                        otherSupplementData.isReconnectedFailedStartComponent = reconnectedFailedComponent?.let {
                                                it.toBoolean()
                                            }
                                    }
                                    "change_reconnected_description" -> {
                                        val reconnectedChangeDescription =
                                            readText(parser)
                                        otherSupplementData.isReconnectedChangeDescription = reconnectedChangeDescription?.let {
                                                it.toBoolean()
                                            }
                                    }
                                    "reconnect_threshold" -> {
                                        // The thresholds are kept as raw strings. No number check
                                        // happens during parsing.
                                        otherSupplementData.reconnectThreshold = readText(parser)
                                    }
                                    "connected_success_product_app_component_alter" -> {
                                        val newComponent = readText(parser)
                                        // The log line joins the text straight onto the message,
                                        // so an empty element logs "null".
                                        AppCoreLog.logInfo("alterProductAppIfNeeded$newComponent")
                                        // Replaces the product-app component of the right button
                                        // in the state "fast_pair_success". This only has an
                                        // effect if that state, its right button and its
                                        // product_app were parsed earlier in the document. An
                                        // empty element sets the component to null.
                                        config.dialogStateMap?.let {
                                            val dialogStateData = it["fast_pair_success"]
                                            dialogStateData?.rightButtonComponentData?.productAppInfoData?.component =
                                                newComponent
                                        }
                                    }
                                    "sense_threshold" -> {
                                        otherSupplementData.senseThreshold = readText(parser)
                                    }
                                    "senseless_threshold" -> {
                                        otherSupplementData.senselessThreshold = readText(parser)
                                    }
                                    "controll_scan" -> {
                                        val controlScan = readText(parser)
                                        otherSupplementData.controlScan = controlScan?.let {
                                                it.toBoolean()
                                            }
                                    }
                                    "auto_nsd_target" -> {
                                        // This first steps past the auto_nsd_target start tag.
                                        // Unknown children are ignored. After a readText call, the
                                        // next() at the loop bottom moves from the text to the
                                        // child's end tag.
                                        eventType = parser.next()
                                        val autoNsdTargetData = AutoNsdTargetData()
                                        while (eventType != XmlPullParser.END_DOCUMENT) {
                                            if (eventType == XmlPullParser.START_TAG) {
                                                when (parser.name) {
                                                    "provider_component" -> {
                                                        // provider component
                                                        autoNsdTargetData.providerComponent =
                                                            readText(parser)
                                                    }
                                                    "provider_action" -> {
                                                        autoNsdTargetData.providerAction =
                                                            readText(parser)
                                                    }
                                                    "provider_target" -> {
                                                        // provider target
                                                        autoNsdTargetData.providerTarget =
                                                            readText(parser)
                                                    }
                                                    "seeker_component_v2" -> {
                                                        // seeker component
                                                        autoNsdTargetData.seekerComponentV2 =
                                                            readText(parser)
                                                    }
                                                    "seeker_target_v2" -> {
                                                        // seeker target
                                                        autoNsdTargetData.seekerTargetV2 =
                                                            readText(parser)
                                                    }
                                                    "seeker_component" -> {
                                                        // seeker component
                                                        autoNsdTargetData.seekerComponent =
                                                            readText(parser)
                                                    }
                                                    "seeker_target" -> {
                                                        // seeker target
                                                        autoNsdTargetData.seekerTarget =
                                                            readText(parser)
                                                    }
                                                    "seeker_action" -> { // seeker action
                                                        autoNsdTargetData.seekerAction =
                                                            readText(parser)
                                                    }
                                                    else -> {
                                                    }
                                                }
                                            } else if (eventType == XmlPullParser.END_TAG &&
                                                parser.name == "auto_nsd_target"
                                            ) {
                                                break
                                            }
                                            eventType = parser.next()
                                        }
                                        otherSupplementData.autoNsdTargetData = (
                                            autoNsdTargetData
                                        )
                                    }
                                    "auto_reconnect_config" -> {
                                        // Works the same way as auto_nsd_target: it stops at its
                                        // own end tag, and unknown children are ignored.
                                        eventType = parser.next()
                                        val reconnectConfigData =
                                            AutoReconnectConfigData()
                                        while (eventType != XmlPullParser.END_DOCUMENT) {
                                            when (eventType) {
                                                XmlPullParser.START_TAG -> {
                                                    when (parser.name) {
                                                        "min_version" -> {
                                                            val minVersion = readText(parser)
                                                            if (minVersion != null) {
                                                                // Non-numeric text throws NumberFormatException, and
                                                                // an empty element leaves minVersion unchanged.
                                                                reconnectConfigData.minVersion = (
                                                                    minVersion.toInt()
                                                                )
                                                            }
                                                        }
                                                        "target_package" -> {
                                                            reconnectConfigData.targetPackage = (
                                                                readText(parser)
                                                            )
                                                        }
                                                        "component" -> {
                                                            reconnectConfigData.component = (
                                                                readText(parser)
                                                            )
                                                        }
                                                        "action" -> {
                                                            reconnectConfigData.action = (
                                                                readText(parser)
                                                            )
                                                        }
                                                        else -> {
                                                        }
                                                    }
                                                }
                                                XmlPullParser.END_TAG -> {
                                                    if (parser.name == "auto_reconnect_config") {
                                                        break
                                                    }
                                                }
                                            }
                                            eventType = parser.next()
                                        }
                                        otherSupplementData.reconnectConfigData =
                                            reconnectConfigData
                                    }
                                }
                            } else if (eventType == XmlPullParser.END_TAG && parser.name == "other_supplement") {
                                break
                            }
                        }
                        // This is assigned even when the document ends before the closing
                        // other_supplement tag.
                        config.otherSupplementData = otherSupplementData
                    }
                }
            }
        }
        // Runs after every handled event, including the end tag where a nested loop stopped, so
        // that tag is never handled twice.
        eventType = parser.next()
    }
    return config
}

/**
 * Reads the trimmed text of the current element, or null if the next
 * event is not a text event.
 *
 * @param parser The parser for this data.
 */
@Throws(IOException::class, XmlPullParserException::class)
fun readText(parser: XmlPullParser): String? {
    // The parser must be on a START_TAG. For "<a> x </a>", the next event is TEXT, so "x" is
    // returned and the parser is left on that TEXT. For "<a/>", the next event is END_TAG, so null
    // is returned and that end tag has already been consumed.
    val item: String?
    when (parser.next()) {
        XmlPullParser.TEXT -> {
            item = parser.text.trim().toString()
        }
        else -> {
            item = null
        }
    }
    return item
}

/**
 * Stores the text of the current element in the map under its tag name.
 * With a "one" or "other" attribute the text is joined to an existing
 * value by the separator.
 *
 * @param parser      The parser for this data.
 * @param eventName   The name of the parser.
 * @param resouceData The parser map of this data.
 */
@Throws(IOException::class, XmlPullParserException::class)
fun readValueInto(
    parser: XmlPullParser, eventName: String, resouceData: LinkedHashMap<String, String>
) {
    // Only the value of the first attribute is checked, whatever that attribute is named. A value
    // other than "one" or "other" stores nothing and leaves the parser on the start tag.
    if (parser.attributeCount > 0) {
        val operate = parser.getAttributeValue(0)
        // Example: if values-en already holds "A", then <values-en mode="one">B</values-en> stores
        // "B" + SEPARATOR + "A". With mode="other", it stores "A" + SEPARATOR + "B".
        if (operate == "one") {
            // 已有取值时，新取值放在前面拼接
            val item = resouceData[eventName]
            if (item != null) {
                val itemStr = readText(parser) + SEPARATOR
                resouceData[eventName] = itemStr + item
            } else {
                resouceData[eventName] = readText(parser).toString()
            }
        } else if (operate == "other") { // 匹配到other属性，新取值追加在后面
            val item = resouceData[eventName]
            if (item != null) {
                resouceData[eventName] = StringBuilder(item).append(SEPARATOR).append(readText(parser)).toString()
            } else {
                resouceData[eventName] = readText(parser).toString()
            }
        }
    } else if (parser.next() == XmlPullParser.TEXT) {
        resouceData[eventName] = parser.text
    }
}

/**
 * Picks the value stored under the first matching locale key from the
 * system settings, falling back to "values" and "values-zh-rCN", and
 * then clears the map.
 */
fun pickValue(localevalueMap: LinkedHashMap<String, String>): String? {
    // lazy postpones ResolverSupplier until .value is read. So an empty map returns null without
    // touching the service container. Any resolution failure throws DefinitionException only when
    // there is text to pick.
    val systemSettingsReader = lazy(ResolverSupplier.instance)
    var fullLangValue: String? = null
    if (localevalueMap.isNotEmpty()) {
        // A null settings object is treated like an empty list. In that case only the two fixed
        // folder names are tried.
        val childAppInfoList: List<*> = systemSettingsReader.value.appConfig?.getDeviceList() ?: emptyList<Any?>()
        run {
            // The lookup order is the first device-list entry, then the second, then "values",
            // then "values-zh-rCN". Example: with the list ["values-fr", "values-en"] and the map
            // {values-en=Hello, values=Hi}, the result is "Hello". With an empty list, the result
            // is "Hi".
            val childAppInfo0 = if (childAppInfoList.isNotEmpty()) childAppInfoList[0].toString() else null
            if (childAppInfo0 != null && localevalueMap.containsKey(childAppInfo0)) {
                fullLangValue = localevalueMap[childAppInfo0]
            } else if (childAppInfoList.size > 1 && localevalueMap.containsKey(childAppInfoList[1].toString())) {
                fullLangValue = localevalueMap[childAppInfoList[1].toString()]
            } else if (localevalueMap.containsKey("values")) {
                fullLangValue = localevalueMap["values"]
            } else if (localevalueMap.containsKey("values-zh-rCN")) {
                fullLangValue = localevalueMap["values-zh-rCN"]
            }
            // The map is cleared whether or not a key matched. Texts with no matching key are
            // dropped, and null is returned.
            localevalueMap.clear()
            if (fullLangValue != null) { // 获得非空value值的时候，去除反斜杠
                // 去除字符串两端空格
                val pattern = Pattern.compile("\\\\")
                val matcher = pattern.matcher(fullLangValue)
                // Example: "a\|#\|b " becomes "a|#|b". The trim predicate drops every character up
                // to and including a space, such as tabs and newlines, from both ends.
                fullLangValue = matcher.replaceAll("").trim { it <= ' ' }
            }
        }
    }
    return fullLangValue
}

/**
 * 构造按钮组件实例
 */
@Throws(IOException::class, XmlPullParserException::class)
fun readButtonComponent(
    parser: XmlPullParser, resourceMap: LinkedHashMap<String, String>
): ButtonComponentData {
    val buttonComponentData = ButtonComponentData()
    // Called with the parser on the component's start tag. This first next() moves inside the
    // component.
    var eventType = parser.next()
    while (eventType != XmlPullParser.END_DOCUMENT) {
        when (eventType) {
            XmlPullParser.START_TAG -> when (parser.name) {
                "button_state" -> {
                    val buttonState = readText(parser)
                    if (buttonState != null) {
                        // Non-numeric text throws NumberFormatException, and an empty element
                        // leaves buttonState unchanged.
                        buttonComponentData.buttonState = buttonState.toInt()
                    }
                }
                // Their values are collected from the child elements and used at the end tag.
                "button_action", "product_config" -> {
                }
                "product_app" -> {
                    // Reads action, component, target and version_code until the product_app end
                    // tag. Any other child is ignored.
                    eventType = parser.next()
                    val productAppInfoData = ProductAppInfoData()
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        when (eventType) {
                            XmlPullParser.START_TAG -> {
                                when (parser.name) {
                                    "action" -> productAppInfoData.action = readText(parser)
                                    "component" -> productAppInfoData.component = readText(parser)
                                    "target" -> productAppInfoData.target = readText(parser)
                                    "version_code" -> {
                                        val versionCode = readText(parser)
                                        // Non-numeric text throws NumberFormatException, and an
                                        // empty element sets versionCode to null.
                                        productAppInfoData.versionCode = versionCode?.toInt()
                                    }
                                    else -> {
                                    }
                                }
                            }
                            XmlPullParser.END_TAG -> {
                                if (parser.name == "product_app") {
                                    break
                                }
                            }
                        }
                        eventType = parser.next()
                    }
                    buttonComponentData.productAppInfoData = productAppInfoData
                }
                else -> {
                    // Locale children of button_action and key children of product_config both
                    // land in the shared resourceMap. Which kind they are is only decided at the
                    // parent's end tag.
                    readValueInto(parser, parser.name, resourceMap)
                }
            }
            XmlPullParser.END_TAG -> {
                when (parser.name) {
                    "product_config" -> {
                        // The map is copied before it is cleared, because clearing it would
                        // otherwise empty productConfig too. Every entry in the shared map at this
                        // point ends up in productConfig, including any left over from earlier
                        // unmatched tags. The HashMap copy does not keep insertion order.
                        buttonComponentData.productConfig = HashMap(resourceMap)
                        resourceMap.clear()
                    }
                    "button_action" -> buttonComponentData.buttonAction = pickValue(resourceMap)
                    "left_button_component", "right_button_component" -> {
                        // Returns at the end tag of either component name and leaves the parser on
                        // it, so the caller's loop steps past that tag.
                        return buttonComponentData
                    }
                }
            }
            else -> {
            }
        }
        eventType = parser.next()
    }
    // Reached only when the document ends inside the component, which returns whatever was built
    // so far.
    return buttonComponentData
}

/**
 * The literal holds backslash, pipe, hash, backslash, pipe. pickValue later removes every
 * backslash, so joined values read as "A|#|B" in the final text.
 */
private const val SEPARATOR = "\\|#\\|"
