/*
 * Holds the response to a language resource request: one data object gives the download URL,
 * content size, md5, language, region and an int version. toString prints the nested data first
 * and then appends the base response's own toString.
 */
package com.heytap.smarthome.iot.api.platform.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

public class NetResponseLanguageResource extends BaseNetResponse {
    private LanguageResourceData data;

    public static class LanguageResourceData {
        /**
         * The setter's parameter and toString both call this fileLength. It is a long, so sizes
         * above the int range fit.
         */
        private long contentSize;
        private String downloadUrl;
        private String language;
        private String md5;
        private String region;
        private int version;

        public LanguageResourceData() {
        }

        public long getContentSize() {
            return this.contentSize;
        }

        public String getDownloadUrl() {
            return this.downloadUrl;
        }

        public String getLanguage() {
            return this.language;
        }

        public String getMd5() {
            return this.md5;
        }

        public String getRegion() {
            return this.region;
        }

        public int getVersion() {
            return this.version;
        }

        public void setContentSize(long fileLength) {
            this.contentSize = fileLength;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        /**
         * Strings and the version are wrapped in single quotes. fileLength and region are printed
         * bare, and a null field prints as null.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("LanguageResourceData{downloadUrl='").append(this.downloadUrl);
            sb.append("', version='").append(this.version);
            sb.append("', language='").append(this.language);
            sb.append("', md5='").append(this.md5);
            sb.append("', fileLength=").append(this.contentSize);
            sb.append(", region=").append(this.region);
            sb.append('}');
            return sb.toString();
        }
    }

    public LanguageResourceData getData() {
        return this.data;
    }

    public void setData(LanguageResourceData languageResourceData) {
        this.data = languageResourceData;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ResponseLanguageResource{");
        sb.append("data=").append(this.data);
        sb.append('}');
        // The base class text is appended directly after the closing brace, with no separator.
        return sb.toString() + super.toString();
    }
}
