package nsd

import java.util.regex.Pattern

import com.heytap.smarthome.iot.util.StringUtils as StringUtils2

internal object ServiceNameParser {
  /**
   * Matches a service type such as `_name._tcp` or `_name._udp`, with optional leading and
   * trailing dots. The name starts with `_`, is at most 63 characters long, may contain
   * `[A-Za-z0-9]`, `-` and `_`, and its last character must be `[A-Za-z0-9]`.
   */
  private val serviceNamePattern: Pattern = Pattern.compile("^\\.?(_[a-zA-Z0-9-_]{1,61}[a-zA-Z0-9]\\.)(_(?:tcp|udp))\\.?$")

  /** @return service type (with `_` prefix) or `null` if is invalid */
  fun parseServiceType(serviceType: String?): String? {
    if (StringUtils2.isNullOrEmpty(serviceType)) return null

    val matcher = serviceNamePattern.matcher(serviceType!!)
    if (!matcher.matches()) return null

    return try {
      val serviceName = matcher.group(1)
      // Optional dots are dropped: `._http._tcp.` gives `_http.` plus `_tcp`, which is
      // `_http._tcp`.
      if (serviceName == null) null else serviceName + matcher.group(2)
    } catch (ignore: Throwable) {
      null
    }
  }
}
