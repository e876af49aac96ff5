/*
 * Runs one of several deferred calls: the constructor keeps a target and two arguments as Any, and
 * run picks the call by opcode, casting each to the type that call expects. Opcodes 0 to 3 forward
 * to methods of other classes. Any other opcode runs a 20-packet ping to the HostHolder's host,
 * parses loss, packet counts and round-trip times from the text output into a PingResult, and
 * hands it to a PingResultHandler.
 */
package app.button.layout

import app.accessory.AccessoryInfo
import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import app.util.AnnotationHelper
import com.garberex.appcompat.button.COUIButton
import com.heytap.usercenter.accountsdk.AccountAgentWrapper
import com.oplus.channel.client.ClientProxy
import com.oplus.channel.client.data.CommandClient
import datatrans.logging.DatatransLog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import java.util.regex.Pattern
import lan2.ApInfo
import lan2.LanProvider
import networkquality.NetworkQueryState
import networkquality.PingResultHandler
import ping.HostHolder
import ping.HostMasker
import ping.PingResult

internal class PingTask : Runnable {
    /**
     * The real types of target, first and second depend on opcode; see the casts in run and
     * runPing.
     */
    private val target: Any
    private val first: Any
    private val opcode: Int
    private val second: Any
    constructor(target: Any, first: Any, opcode: Int, second: Any) {
        this.target = target
        this.opcode = opcode
        this.first = first
        this.second = second
    }

    override fun run() {
        // A target or argument of the wrong type for its opcode throws ClassCastException here or
        // in runPing.
        when (opcode) {
            0 -> COUIButton.a(target as COUIButton, first as CharSequence, second as TextView.BufferType)
            1 -> AccountAgentWrapper.a(target as AccountAgentWrapper, first as Context, second as String?)
            2 -> ClientProxy.e(target as ClientProxy, first as CommandClient, second as ByteArray?)
            3 -> (target as LanProvider).executeNetworkChanged(first as String, second as ApInfo)
            else -> this.runPing()
        }
    }

    /**
     * Expects target to be a HostHolder, first a NetworkQueryState and second an AccessoryInfo.
     */
    private fun runPing() {
        val holder = target as HostHolder
        val query = first as NetworkQueryState
        val accessory = second as AccessoryInfo

        val resultHandler = PingResultHandler(query, accessory)

        val host = holder.host
        // Sends 20 echo requests 0.2 s apart with 24-byte payloads and TTL 64; -n keeps addresses
        // numeric in the output.
        val cmd = String.format(
            Locale.US,
            "ping -n -i 0.2 -c 20 -s 24 -t 64 "
                    + host.address
        )

        val output = java.lang.StringBuilder()

        var reader: BufferedReader? = null
        var errReader: BufferedReader? = null
        try {
            // The process is kept in the shared AnnotationHelper.pingProcess field; the finally
            // block destroys it after closing both readers.
            AnnotationHelper.pingProcess = Runtime.getRuntime().exec(cmd)
            DatatransLog.debugWithTag("PingUtil", "start pingCmd")

            reader = BufferedReader(InputStreamReader(AnnotationHelper.pingProcess!!.inputStream))
            errReader = BufferedReader(InputStreamReader(AnnotationHelper.pingProcess!!.errorStream))

            // Stdout is read to its end first, one newline per line; stderr lines follow with no
            // separator.
            var line: String?
            while (((reader.readLine().also { line = it }) != null)) {
                output.append(line).append("\n")
            }

            while (((errReader.readLine().also { line = it }) != null)) {
                output.append(line)
            }
        } catch (e: IOException) {
            // After a failure, parsing still runs on whatever was collected, which may be empty.
            DatatransLog.errorWithThrowable("PingUtil", "exec pingCmd ", e)
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
                if (errReader != null) {
                    errReader.close()
                }
                if (AnnotationHelper.pingProcess != null) {
                    AnnotationHelper.pingProcess!!.destroy()
                }
            } catch (e: IOException) {
                DatatransLog.errorWithThrowable("PingUtil", "close pingCmd ", e)
            }
        }

        DatatransLog.debugWithTag("PingUtil", "stop pingCmd")

        val pingResult = output.toString()
        val result = PingResult()
        result.result = pingResult
        result.host = host.address
        result.lossPercent = -1
        result.realPayload = 32

        var newResult = ""
        // Only this masked copy, where each IPv4-looking address goes through HostMasker, reaches
        // the log; result.result keeps the raw output.
        if (!pingResult.isNullOrBlank()) {
            val regex = Pattern.compile(
                "\\b(\\d{1,3}\\.){3}\\d{1,3}\\b",
                Pattern.MULTILINE
            )
            val replacer = HostMasker(result)
            newResult = regex.toRegex().replace(pingResult, replacer)
        }
        DatatransLog.verboseWithTag(
            "PingResult",
            "parseResult result: $newResult"
        )

        var lossRate: Int? = null
        if (TextUtils.isEmpty(pingResult)) {
            lossRate = -1
            DatatransLog.verboseWithTag(
                "PingResult",
                "parseResult lossrate: -1"
            )
        } else {
            // Scans space-separated tokens containing % and keeps the number before % in the last
            // one. A token that doesn't parse, such as "(10%)", or has nothing before %, sets -1
            // until a later token overrides it. Example: "10% packet loss" yields 10.
            val values =
                pingResult.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            lossRate = -1
            for (value in values) {
                if (!value.contains("%")) {
                    continue
                }
                val items =
                    value.split("%".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()

                if (items.size == 0) {
                    lossRate = -1
                    continue
                }
                try {
                    lossRate = items[0].toInt()
                } catch (e: NumberFormatException) {
                    lossRate = -1
                    DatatransLog.errorWithTag(
                        "PingResult",
                        " parse Num err=" + e.localizedMessage
                    )
                }
            }
            DatatransLog.verboseWithTag(
                "PingResult",
                "parseResult lossrate: $lossRate"
            )
        }
        result.lossPercent = lossRate!!

        val lineLevel = pingResult.split("\n").toTypedArray()

        for (value in lineLevel) {
            // The summary line, e.g. "20 packets transmitted, 18 received, 10% packet loss, time
            // 3800ms", splits into 4 comma parts. Stripping the 20-char " packets transmitted"
            // gives total 20, and stripping the 9-char " received" and trimming gives sent 18, so
            // dropped is 2. Other part counts are only logged.
            if (value.contains(" packets transmitted")) {
                val items = value.split(",").toTypedArray()
                if (items.size != 4) {
                    DatatransLog.verboseWithTag(
                        "PingResult",
                        "parseResult size error"
                    )
                } else {
                    if (items[0].length > 20) {
                        result.total = items[0].substring(0, items[0].length - 20).toInt()
                    }

                    if (items[1].length > 9) {
                        result.sent = items[1].substring(0, items[1].length - 9).trim { it <= ' ' }.toInt()
                    }

                    if (items[2].length > 13) {
                        val loss: String = items[2].substring(0, items[2].length - 13)
                    }

                    result.dropped = result.total - result.sent
                }
            } else if (value.contains("rtt min/avg/max/mdev = ")) {
                // Drops the 23-character prefix and the 3-character " ms" suffix: "rtt
                // min/avg/max/mdev = 1.2/3.4/5.6/0.7 ms" leaves "1.2/3.4/5.6/0.7", split into min,
                // avg, max and deviation.
                val segment = value.substring(23, value.length - 3)
                val items = segment.split("/").toTypedArray()

                if (items.size == 4) {
                    result.rttMin = PingResult.keepDigitsAndDots(items[0]).toFloat()

                    result.rttAvg = PingResult.keepDigitsAndDots(items[1]).toFloat()

                    result.rttMax = PingResult.keepDigitsAndDots(items[2]).toFloat()

                    result.rttDev = PingResult.keepDigitsAndDots(items[3]).toFloat()
                }
            }
        }
        // The handler gets a result even if the ping failed, with lossPercent -1 and any unparsed
        // fields left unset here.
        resultHandler.handleResult(result)
    }
}
