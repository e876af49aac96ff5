package com.oplus.pantaconnect.connectionservice.lan;

import androidx.annotation.NonNull;

/**
 * Quality of one LAN socket link: round-trip delay, packet loss rate, bandwidth, peer IP, the RSSI of
 * both sides and the state. The field names are the keys of the QoS message sent to the peer.
 * Callers read the values as getX() and as x(); both forms are given.
 */
public class SocketQos {
    private int bandWidth;
    private int delay;
    private int packetLossRate;
    private String ip = "";
    private int rssi;
    private int remoteRssi;
    private SocketState state = SocketState.SOCKET_INVALID;
    private int errorCode;
    private String localDeviceId;

    public SocketQos() {
    }

    public SocketQos(int delay, int packetLossRate, String ip, int rssi) {
        this.delay = delay;
        this.packetLossRate = packetLossRate;
        this.ip = ip;
        this.rssi = rssi;
    }

    public SocketQos(SocketQos other) {
        this.bandWidth = other.bandWidth;
        this.delay = other.delay;
        this.packetLossRate = other.packetLossRate;
        this.ip = other.ip;
        this.rssi = other.rssi;
        this.remoteRssi = other.remoteRssi;
        this.state = other.state;
        this.errorCode = other.errorCode;
        this.localDeviceId = other.localDeviceId;
    }

    public int getBandwidth() { return bandWidth; }

    public void setBandwidth(int bandWidth) { this.bandWidth = bandWidth; }

    public int bandWidth() { return bandWidth; }

    public int getDelay() { return delay; }

    public int delay() { return delay; }

    public int getPacketLossRate() { return packetLossRate; }

    public int packetLossRate() { return packetLossRate; }

    public String getIp() { return ip; }

    public void setIp(String ip) { this.ip = ip; }

    public String peerIp() { return ip; }

    public int getRssi() { return rssi; }

    public void setRssi(int rssi) { this.rssi = rssi; }

    public int rssi() { return rssi; }

    public int getRemoteRssi() { return remoteRssi; }

    public void setRemoteRssi(int remoteRssi) { this.remoteRssi = remoteRssi; }

    public int remoteRssi() { return remoteRssi; }

    public SocketState getState() { return state; }

    public void setState(SocketState state) { this.state = state; }

    public SocketState getStatus() { return state; }

    public void setStatus(SocketState state) { this.state = state; }

    public void setSocketState(SocketState state) { this.state = state; }

    public SocketState socketState() { return state; }

    public int getErrorCode() { return errorCode; }

    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    public String getLocalDeviceId() { return localDeviceId; }

    public void setLocalDeviceId(String localDeviceId) { this.localDeviceId = localDeviceId; }

    @NonNull
    @Override
    public String toString() {
        return "SocketQos{bandWidth=" + bandWidth + ", delay=" + delay + ", packetLossRate=" + packetLossRate
                + ", rssi=" + rssi + ", remoteRssi=" + remoteRssi + ", state=" + state + "}";
    }
}
