package com.heytap.finding.finderclient;

/**
 * The whole process of Phone's finding others is an async procedure and the notifier is
 * used for giving a uniformed interface to notify the Phone waiting/searching/receiveing
 * procedures result.
 */
public interface INotifier {

    /**
     * Notify the Phone the result of Scanning procedures
     * @param device the found device.
     * @return the send result
     */
    boolean send(FindingDevice device);
}
