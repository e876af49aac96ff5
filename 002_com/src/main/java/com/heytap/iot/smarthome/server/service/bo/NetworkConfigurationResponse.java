/*
 * Carries a configuration response made of a data string and four rule strings, with getters,
 * setters and a toString that appends the parent's output. The nested static classes model the
 * shapes of the rules: text matching by regex, prefix or substring for networks, regex or
 * substring lists for QR codes and Bluetooth, and a manufacturer code for local networks. A
 * quick-app info record sits alongside them. Every type here is a mutable bean with no checks, so
 * unset fields stay null.
 */
package com.heytap.iot.smarthome.server.service.bo;

import java.io.Serializable;
import java.util.List;

public class NetworkConfigurationResponse extends AbstractResponse implements Serializable {

    private String data;

    /**
     * Held as raw text, not as the nested NetworkRule type, and the same holds for the other rule
     * fields; no method in this class converts between the strings and the nested classes.
     */
    private String networkRule;

    private String qrCodeRule;

    private String bluetoothRule;

    private String localAreaNetworkRule;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getNetworkRule() {
        return networkRule;
    }

    public void setNetworkRule(String networkRule) {
        this.networkRule = networkRule;
    }

    public String getQrCodeRule() {
        return qrCodeRule;
    }

    public void setQrCodeRule(String qrCodeRule) {
        this.qrCodeRule = qrCodeRule;
    }

    public String getBluetoothRule() {
        return bluetoothRule;
    }

    public void setBluetoothRule(String bluetoothRule) {
        this.bluetoothRule = bluetoothRule;
    }

    public String getLocalAreaNetworkRule() {
        return localAreaNetworkRule;
    }

    public void setLocalAreaNetworkRule(String localAreaNetworkRule) {
        this.localAreaNetworkRule = localAreaNetworkRule;
    }

    /**
     * Quotes each string value and puts super.toString() after the closing brace, giving output
     * such as NetworkConfigurationResponse{data='x', networkRule='y', ...} followed by the
     * parent's text; a null field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "NetworkConfigurationResponse{"
            + "data='" + data + '\''
            + ", networkRule='" + networkRule + '\''
            + ", qrCodeRule='" + qrCodeRule + '\''
            + ", bluetoothRule='" + bluetoothRule + '\''
            + "} " + super.toString();
    }

    /**
     * Describes network matching as three optional single-string criteria: a regular expression, a
     * prefix and a substring; nothing here decides how they combine or which one wins.
     */
    public static class NetworkRule implements Serializable {
        /**
         * 正则校验
         */
        private String regularExpression;

        /**
         * 前缀匹配
         */
        private String startWith;
        /**
         * 包含匹配
         */
        private String contains;

        /**
         * Initialised to true, so isJumpWifiPage() returns true unless setJumpWifiPage(false) is
         * called; the other rule classes with this flag use the same default.
         */
        private boolean jumpWifiPage = true;

        public String getRegularExpression() {
            return regularExpression;
        }

        public void setRegularExpression(String regularExpression) {
            this.regularExpression = regularExpression;
        }

        public String getStartWith() {
            return startWith;
        }

        public void setStartWith(String startWith) {
            this.startWith = startWith;
        }

        public String getContains() {
            return contains;
        }

        public void setContains(String contains) {
            this.contains = contains;
        }

        public boolean isJumpWifiPage() {
            return jumpWifiPage;
        }

        public void setJumpWifiPage(boolean jumpWifiPage) {
            this.jumpWifiPage = jumpWifiPage;
        }

        /**
         * Prints the boolean inside quotes, as jumpWifiPage='true', just like the string fields,
         * and lists the fields in a different order from their declarations.
         */
        @Override
        public String toString() {
            return "NetworkRule{"
                + "startWith='" + startWith + '\''
                + ", contains='" + contains + '\''
                + ", regularExpression='" + regularExpression + '\''
                + ", jumpWifiPage='" + jumpWifiPage + '\''
                + '}';
        }
    }

    /**
     * Unlike NetworkRule, this rule's substring criterion is a list of strings, and it has no
     * prefix criterion.
     */
    public static class QRCodeRule implements Serializable {
        /**
         * 正则校验
         */
        private String regularExpression;

        /**
         * 包含匹配
         */
        private List<String> contains;

        private boolean jumpWifiPage = true;

        /**
         * Returns the stored list itself, so a caller that changes it changes this rule; it is
         * null until setContains is called.
         */
        public List<String> getContains() {
            return contains;
        }

        public void setContains(List<String> contains) {
            this.contains = contains;
        }

        public String getRegularExpression() {
            return regularExpression;
        }

        public void setRegularExpression(String regularExpression) {
            this.regularExpression = regularExpression;
        }

        public boolean isJumpWifiPage() {
            return jumpWifiPage;
        }

        public void setJumpWifiPage(boolean jumpWifiPage) {
            this.jumpWifiPage = jumpWifiPage;
        }

        /**
         * A null list prints as contains=null, while an ArrayList prints through its own toString,
         * for example contains=[a, b].
         */
        @Override
        public String toString() {
            return "QRCodeRule{"
                + "contains=" + contains
                + ", regularExpression='" + regularExpression + '\''
                + ", jumpWifiPage='" + jumpWifiPage + '\''
                + '}';
        }
    }

    /**
     * Has the same three fields and defaults as QRCodeRule, but the two are separate types with no
     * shared parent other than Object.
     */
    public static class BlueToothRule implements Serializable {
        private List<String> contains;

        private String regularExpression;

        private boolean jumpWifiPage = true;

        public List<String> getContains() {
            return contains;
        }

        /**
         * Keeps the caller's list reference without copying it, so later edits to that list show
         * up in this rule.
         */
        public void setContains(List<String> contains) {
            this.contains = contains;
        }

        public String getRegularExpression() {
            return regularExpression;
        }

        public void setRegularExpression(String regularExpression) {
            this.regularExpression = regularExpression;
        }

        public boolean isJumpWifiPage() {
            return jumpWifiPage;
        }

        public void setJumpWifiPage(boolean jumpWifiPage) {
            this.jumpWifiPage = jumpWifiPage;
        }

        @Override
        public String toString() {
            return "BlueToothRule{"
                + "contains=" + contains
                + ", regularExpression='" + regularExpression + '\''
                + ", jumpWifiPage='" + jumpWifiPage + '\''
                + '}';
        }
    }

    /**
     * Holds only a manufacturer-code string, with no matching criteria and no jumpWifiPage flag.
     */
    public static class LocalAreaNetworkRule implements Serializable {
        private String customManufactureCode;

        public String getCustomManufactureCode() {
            return customManufactureCode;
        }

        public void setCustomManufactureCode(String customManufactureCode) {
            this.customManufactureCode = customManufactureCode;
        }

        @Override
        public String toString() {
            return "LocalAreaNetworkRule{"
                + "customManufactureCode='" + customManufactureCode + '\''
                + '}';
        }
    }

    /**
     * Groups a manufacturer code, a quick app package name and a network-configuration URL; no
     * field of the outer response has this type.
     */
    public static class QuickAppInfo implements Serializable {

        private String manufactureCode;

        private String quickAppPackageName;

        private String configNetworkUrl;

        public String getManufactureCode() {
            return manufactureCode;
        }

        public void setManufactureCode(String manufactureCode) {
            this.manufactureCode = manufactureCode;
        }

        public String getQuickAppPackageName() {
            return quickAppPackageName;
        }

        public void setQuickAppPackageName(String quickAppPackageName) {
            this.quickAppPackageName = quickAppPackageName;
        }

        public String getConfigNetworkUrl() {
            return configNetworkUrl;
        }

        public void setConfigNetworkUrl(String configNetworkUrl) {
            this.configNetworkUrl = configNetworkUrl;
        }

        /**
         * Quotes all three values, so unset ones print as 'null'.
         */
        @Override
        public String toString() {
            return "QuickAppInfo{"
                + "manufactureCode='" + manufactureCode + '\''
                + ", quickAppPackageName='" + quickAppPackageName + '\''
                + ", configNetworkUrl='" + configNetworkUrl + '\''
                + '}';
        }
    }
}
