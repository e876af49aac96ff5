/*
 * Shared helpers for the launch processors: one drops packages that are not installed, one picks
 * an ACTION_VIEW intent for a list of link URIs, and two open a file manager with fallbacks.
 * resolveLinkIntent returns a Result whose success value pairs the chosen intent with an optional
 * warning throwable, so callers can launch and still learn of a degraded path such as a browser
 * open. openFileManager falls back to openFileBrowser when its own intent does not resolve or
 * fails to start, and openFileBrowser catches its own failures, so no exception from startActivity
 * escapes either one.
 */
package app.share.launch

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import nfc.share.NfcShareCache
import share.error.AppLinkInvalidException
import errors.ReceiverBrowserOpenException
import share.error.ShareMessageException
import app.logging.TaggedLogger
import app.util2.SystemPropertyUtils
import log.Logger

internal object LaunchAppUtils {

    /**
     * Shared logger, also used by DefaultLaunchAppProcessor for its seamless-animation messages.
     */
    val LOGGER = TaggedLogger("SHARE-LAUNCH", "LaunchAppUtils")

    /**
     * 过滤未安装的应用
     */
    fun filterInstalledPackages(context: Context, packages: List<String>): ArrayList<String> {
        val logger = LOGGER
        // Keeps input order and duplicates; getPackageInfo throws NameNotFoundException for a
        // package that is not installed, which maps to false, so [x, y] with only y installed
        // gives [y]; other exceptions propagate.
        return packages.filterTo(ArrayList()) { packageName ->
            try {
                val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                logger.info("$packageInfo")
                true
            } catch (e: PackageManager.NameNotFoundException) {
                logger.info("Package not found: $packageName")
                false
            }
        }
    }

    /**
     * 匹配能处理 url 跳转的 Activity, 判断跳转结果
     *
     * @param context 应用 context
     * @param uriList 跳转地址
     * @return 成功时为 Pair: first is the [Intent] to handle url, second is the warning [Throwable]
     */
    @SuppressLint("QueryPermissionsNeeded")
    fun resolveLinkIntent(context: Context, uriList: List<Uri>): Result<Pair<Intent?, Throwable?>> {
        val logger = LOGGER
        logger.debug("getResolvableLinkIntent: uriList = $uriList")
        val packageManager = context.packageManager
        // 记录第一个 host 不匹配的 http 链接 Intent，兜底用浏览器打开
        var shouldOpenByBrowserIntent: Intent? = null
        // A non-empty pending token from NfcShareCache is parsed and tried before every given URI;
        // a null or empty token leaves the list unchanged.
        val queriedUriList = uriList.toMutableList().also { list ->
            NfcShareCache.pendingToken.get()?.takeIf { it.isNotEmpty() }?.let {
                list.add(0, Uri.parse(it))
            }
        }
        // URIs are tried in order, and the first activity that qualifies ends the whole method
        // through a non-local return, which works because forEach is inline.
        queriedUriList
            .forEach { uri ->
                logger.info("try uri: $uri")
                Intent(Intent.ACTION_VIEW, uri)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .run {
                        val matchedActivities =
                            packageManager.queryIntentActivities(
                                this,
                                PackageManager.MATCH_DEFAULT_ONLY or PackageManager.GET_RESOLVED_FILTER
                            )
                        // No activity handles this URI, so the loop moves on to the next one.
                        if (matchedActivities.isEmpty()) {
                            logger.warn("no matched activity", null)
                            return@forEach
                        }

                        // Handle the case where we have a common HTTP(S) URI and one of possible
                        // resolve activities is the browser
                        val isHttp = isHttpUri(uri)

                        matchedActivities.forEach {
                            // GET_RESOLVED_FILTER fills in the filter; entries without one are
                            // skipped because the http check below needs it.
                            val filter = it.filter ?: return@forEach
                            val name = it.activityInfo.packageName.orEmpty()

                            // 除白名单外，禁止以下包名前缀的应用跳转
                            val backList = listOf(
                                "com.heytap.market",
                                "com.heytap.browser"
                            )
                            // Packages whose names start with any of the three listed prefixes are
                            // rejected unless the name equals one of the two exempt entries
                            // exactly; an empty name passes, and a rejected activity only skips to
                            // the next activity.
                            if (name.isNotEmpty() && !backList.contains(name)) {
                                val blacklist = listOf("com.oplus", "com.heytap", "com.coloros")
                                val isEnterpriseApp = blacklist.any { name.startsWith(it) }
                                if (isEnterpriseApp) {
                                    logger.error("invalid activity package name: $name", null)
                                    return@forEach
                                }
                            }

                            val scheme = uri.scheme
                            // The warning travels with a success: a market or oaps scheme in any
                            // case, or the exempt market package, attaches code 2008 while the
                            // intent is still returned.
                            val exception = when {
                                scheme.equals("market", ignoreCase = true)
                                        || scheme.equals("oaps", ignoreCase = true)
                                        || name == "com.heytap.market"
                                -> ShareMessageException(
                                    2008,
                                    "market open error"
                                )

                                else -> null
                            }

                            when {
                                // For http(s) the activity's filter must declare both the URI's
                                // scheme and its authority; otherwise the first such intent is
                                // kept as a fallback and the search continues.
                                isHttp -> {
                                    val matchedScheme = filter.hasDataScheme(uri.scheme)
                                    var matchedAuthority = filter.hasDataAuthority(uri)
                                    if (matchedScheme && matchedAuthority) {
                                        logger.info("Resolve success(http uri).")
                                        return Result.success(
                                            Pair(
                                                this,
                                                exception
                                            )
                                        )
                                    } else if (shouldOpenByBrowserIntent == null) {
                                        logger.info("Http uri not match host, try opening on browser.")
                                        shouldOpenByBrowserIntent = this
                                    }
                                }

                                else -> {
                                    // Any other scheme is accepted from the first activity that
                                    // passed the package check, with no filter test.
                                    logger.info("Resolve success(not a http uri).")
                                    return Result.success(
                                        Pair(
                                            this,
                                            exception
                                        )
                                    )
                                }
                            }
                        }
                    }
            }

        // Reached only when nothing matched directly: an https link whose only handler declares no
        // matching host still succeeds, but paired with ReceiverBrowserOpenException.
        if (shouldOpenByBrowserIntent != null) {
            logger.debug("Resolve success(http uri) with ReceiverBrowserOpenException.")
            return Result.success(
                Pair(
                    shouldOpenByBrowserIntent, ReceiverBrowserOpenException(
                        2008,
                        "browser open error"
                    )
                )
            )
        } else {
            logger.error("Bad uri with ReceiverLinkInvalidException.", null)
            // Failure means no URI, including the pending token, produced a usable activity; an
            // empty list with no token also ends here.
            return Result.failure(AppLinkInvalidException())
        }
    }

    fun isHttpUri(uri: Uri): Boolean {
        val scheme = uri.scheme
        // A null or empty scheme gives false; the comparison ignores case, so HTTPS counts.
        return scheme != null && !scheme.isEmpty()
                && (scheme.equals("http", ignoreCase = true) || scheme.equals(
            "https",
            ignoreCase = true
        ))
    }

    fun containsSolleto(packages: List<String>?): Boolean {
        // True only for a non-null, non-empty list that holds one of the two listed package names.
        return packages != null && !packages.isEmpty() &&
                (packages.contains("com.oneplus.solleto")
                        || packages.contains("com.coloros.solleto"))
    }

    fun openFileBrowser(context: Context) {
        try {
            val action = Intent()
            action.action = "oppo.filemanager.intent.action.BROWSER_FILE"
            action.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action.putExtra("sourcePath", "Share")
            // Any failure to start, such as no activity for this action, is logged and dropped.
            context.startActivity(action)
        } catch (tr: Exception) {
            LOGGER.info("openFileBrowser exception: $tr")
        }
    }

    fun openFileManager(context: Context) {
        val intent = Intent()
        intent.action = "oplus.intent.action.filemanager.SOURCES_DOC"

        // The target package depends on whether this system property's value contains the listed
        // marker; otherwise the other file manager package is used.
        val systemArea = SystemPropertyUtils.getSystemProperty("ro.oplus.image.my_stock.type")
        Logger.info("OSdkUtils", "PROP_SYSTEM_AREA: $systemArea")
        if (systemArea.contains("export_OnePlus", false)) {
            // 外销版本使用对应的文件管理器
            intent.setPackage("com.oneplus.filemanager")
        } else {
            intent.setPackage("com.coloros.filemanager")
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addCategory("android.intent.category.DEFAULT")
        intent.putExtra("sourcePath", "Share")
        intent.setType("text/*")
        // If nothing resolves, or starting still throws, openFileBrowser is tried instead.
        if (intent.resolveActivity(context.packageManager) != null) {
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                LOGGER.info("can not start activity! Go to ACTION_BROWSER_FILE activity $e")
                openFileBrowser(context)
            }
        } else {
            openFileBrowser(context)
        }
    }
}
