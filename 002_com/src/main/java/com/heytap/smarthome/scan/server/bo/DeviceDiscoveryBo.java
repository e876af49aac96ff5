package com.heytap.smarthome.scan.server.bo;

import java.io.Serializable;

/**
 * A device the discovery server recognised among the scanned ones: how it was found (type), its
 * name, address and ids, the names shown for it, and the rules that score it by signal strength.
 */
public class DeviceDiscoveryBo implements Serializable {
    private int type;
    private String name;
    private String mac;
    private String ssdpDeviceId;
    private String modelName;
    private String manufacturerName;
    private String categoryName;
    private ScoreRules scoreRules;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSsdpDeviceId() {
        return ssdpDeviceId;
    }

    public void setSsdpDeviceId(String ssdpDeviceId) {
        this.ssdpDeviceId = ssdpDeviceId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ScoreRules getScoreRules() {
        return scoreRules;
    }

    public void setScoreRules(ScoreRules scoreRules) {
        this.scoreRules = scoreRules;
    }

    /** Score tables for the Wi-Fi and the Bluetooth signal of the device. */
    public static class ScoreRules implements Serializable {
        private ScoringTable[] scoringTable;
        private ScoringTable[] bleScoringTable;

        public ScoringTable[] getScoringTable() {
            return scoringTable;
        }

        public void setScoringTable(ScoringTable[] scoringTable) {
            this.scoringTable = scoringTable;
        }

        public ScoringTable[] getBleScoringTable() {
            return bleScoringTable;
        }

        public void setBleScoringTable(ScoringTable[] bleScoringTable) {
            this.bleScoringTable = bleScoringTable;
        }
    }

    /** The score given at and above a signal strength. */
    public static class ScoringTable implements Serializable {
        private int rssi;
        private String score;

        public int getRssi() {
            return rssi;
        }

        public void setRssi(int rssi) {
            this.rssi = rssi;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
