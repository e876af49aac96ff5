/*
 * Builds JSON command strings by filling printf-style templates with a command type, an optional
 * package name, a stamp, and either a raw rule parameter or web-view class names with H5 extra
 * data. Each builder picks the template with or without package_name from the withoutPackageName
 * flag. An empty stamp is replaced by the current time in milliseconds. Values are inserted
 * without escaping, so string arguments must contain nothing that breaks the surrounding quotes.
 */
package com.oplus.norvono.util

class RuleParamUtil {
    companion object {
        /**
         * ruleParam goes in unquoted as the rule_param value, so the caller must pass ready JSON,
         * such as an object.
         */
        private const val RULE_PARAM_TEMPLATE =
            "{\"cmd_type\": \"%s\",\"package_name\": \"%s\",\"stamp\": \"%s\",\"rule_param\":%s}"

        private const val RULE_PARAM_TEMPLATE_WITHOUT_PKGNAME =
            "{\"cmd_type\": \"%s\",\"stamp\": \"%s\",\"rule_param\":%s}"

        /**
         * webview_class_name takes the array built by getListString. enhance takes the Boolean
         * printed as true or false. rule_param is fixed to an empty object.
         */
        private const val HTML_RULE_PARAM_TEMPLATE =
            "{\"cmd_type\": \"%s\",\"package_name\": \"%s\",\"stamp\": \"%s\",\"webview_class_name\": %s,\"h5_extra\": \"%s\",\"rule_param\":{},\"enhance\": %s}"

        private const val HTML_RULE_PARAM_TEMPLATE_WITHOUT_PKGNAME =
            "{\"cmd_type\": \"%s\",\"stamp\": \"%s\",\"webview_class_name\": %s,\"h5_extra\": \"%s\",\"rule_param\":{},\"enhance\": %s}"

        /**
         * Public list of class-name strings; nothing in this file reads it.
         */
        val WEB_VIEW_CLASS_NAME = listOf(
            "com.qihoo.browser.browser.tab.CustomWebView",
            "com.vivo.v5.webkit.WebViewV5",
            "alook.browser.tab.TabWebView",
            "com.huawei.android.webview.chromium.hwwebview.HwWebView",
            "com.ifeng.news2.widget.IfengWebView"
        )

        /**
         * Wraps each element in quotes and separates them with commas. For example, a and b give
         * ["a","b"], and an empty list gives [].
         */
        private fun getListString(list: List<String>): String {
            if (list.isNotEmpty()) {
                val strBuilder = StringBuilder()
                list.forEachIndexed { i, s ->
                    strBuilder.append("\"")
                        .append(s)
                        .append("\"")
                    // The comma is skipped after the last element to keep the array valid JSON.
                    if (i != list.size - 1) strBuilder.append(",")
                }
                return "[$strBuilder]"
            }
            return "[]"
        }

        fun getFormatHtmlRuleParam(
            cmdType: String,
            packageName: String,
            stamp: String,
            withoutPackageName: Boolean,
            webViewClassName: List<String>,
            h5Extra: String,
            isEnhance: Boolean
        ) =
            if (!withoutPackageName) {
                HTML_RULE_PARAM_TEMPLATE.format(
                    cmdType,
                    packageName,
                    stamp.ifEmpty { System.currentTimeMillis().toString() },
                    getListString(webViewClassName),
                    h5Extra,
                    isEnhance
                )
            } else {
                HTML_RULE_PARAM_TEMPLATE_WITHOUT_PKGNAME.format(
                    cmdType,
                    stamp.ifEmpty { System.currentTimeMillis().toString() },
                    getListString(webViewClassName),
                    h5Extra,
                    isEnhance
                )
            }

        fun getFormatRuleParam(
            cmdType: String,
            packageName: String,
            stamp: String,
            withoutPackageName: Boolean,
            ruleParam: String,
        ) =
            if (!withoutPackageName) {
                RULE_PARAM_TEMPLATE.format(
                    cmdType,
                    packageName,
                    stamp.ifEmpty { System.currentTimeMillis().toString() },
                    ruleParam
                )
            } else {
                RULE_PARAM_TEMPLATE_WITHOUT_PKGNAME.format(
                    cmdType,
                    stamp.ifEmpty { System.currentTimeMillis().toString() },
                    ruleParam
                )
            }
    }

}
