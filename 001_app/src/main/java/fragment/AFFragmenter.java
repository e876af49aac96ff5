/*
 * Holds fragmentation settings for one sender and forms protocol headers on request frames. The
 * constructor records the size limit and connectivity type and picks the starting sequence number
 * from the procedure value. composeDataFrame is static and needs no instance; it hands header
 * forming to ProtocolFrameUtils and logs under that utility's tag.
 */
package fragment;

import androidx.activity.SharedHelpers;
import androidx.activity.result.TextAndKeyHelpers;

import datatrans.logging.DatatransLog;

import protocol.message.Frame;

import transport2.ProtocolFrameUtils;

public final class AFFragmenter {

    public final int maxSize;

    public final int connectivityType;

    public long seqNum;

    public boolean fragmenting = false;

    public AFFragmenter(int maxSize, int procedure, int connectivityType) {
        super();
        SharedHelpers.logValue(TextAndKeyHelpers.withTwoValues("AFFragmenter maxSize=", maxSize, " ,procedure=", procedure, ", connectivityType="),
                connectivityType, "a");
        this.maxSize = maxSize;
        this.connectivityType = connectivityType;

        // Procedure 0 starts at sequence 0 with fragmenting off; any other procedure value turns
        // fragmenting on and starts at sequence 1.
        if (procedure == 0) {
            this.seqNum = 0;
        } else {
            this.fragmenting = true;
            this.seqNum = 1;
        }
    }

    public static boolean composeDataFrame(Frame reqFrame, byte fragmentInfo, boolean completeFrame) {
        DatatransLog.verboseMsg("ProtocolFrameUtils", "composeDataFrame: fragmentMode = " + fragmentInfo
                + " isSeqNumSupported = " + completeFrame);
        boolean success = false;
        // A null frame stops here with an AssertionError and never reaches header forming.
        if (reqFrame == null) {
            throw new AssertionError();
        }
        // The first header argument is always zero; the result is true only when formHeader
        // reports success, otherwise the error is logged and false is returned.
        if (ProtocolFrameUtils.formHeader((byte) 0, fragmentInfo,
                completeFrame, reqFrame)) {
            success = true;
        } else {
            DatatransLog.errorWithTag("ProtocolFrameUtils", "Error in forming the Protocol Header. Returning..");
        }
        return success;
    }
}
