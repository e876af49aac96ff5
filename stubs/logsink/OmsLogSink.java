// Stand-in for the Oms split framework's log sink (outside code that no registry serves): once set
// on OmsLog, OmsLog writes to android.util.Log.
package logsink;

import app.log2.OmsLog;

public final class OmsLogSink implements OmsLog.OmsLogSink {
}
