/*
 * Response listing downloadable resource packages. Each package is a ResourceInfo holding its
 * size, version, download url, type, md5 checksum, protocol type and name. Callers read the list
 * through getFileList and each entry through its getters. toString expands every entry for logging
 * and then appends the superclass string.
 */
package com.heytap.smarthome.iot.api.comm.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

import java.util.List;

public class ResourceListResponse extends BaseNetResponse {
    /**
     * Stays null when nothing was set or received; getFileList hands back this same reference, so
     * callers must handle both null and empty.
     */
    private List<ResourceInfo> fileList;

    public List<ResourceInfo> getFileList() {
        return fileList;
    }

    public void setFileList(List<ResourceInfo> fileList) {
        this.fileList = fileList;
    }

    @Override
    public String toString() {
        // The list text is built separately so the label is written once. For example, two entries
        // give "fileList: {ResourceInfo{...}, ResourceInfo{...}, }", with a trailing ", " after
        // the last entry.
        StringBuilder sb = new StringBuilder();
        if (fileList != null && fileList.size() > 0) {
            sb.append("fileList: {");
            for (ResourceInfo info : fileList) {
                sb.append(info.toString() + ", ");
            }
            sb.append("}");
        } else {
            sb.append(" null ");
        }
        return "ResourceListResponse{" +
               "fileList=" + sb.toString() +
               '}' + super.toString();
    }

    /**
     * Non-static inner class, so code that creates one needs an enclosing ResourceListResponse
     * instance. None of the getters supply defaults: an unset size or ver reads as 0 and an unset
     * string reads as null.
     */
    public class ResourceInfo {
        private long size; // 数据包大小
        private int ver; // 资源包的版本号
        private String url; // 资源的下载链接
        private String type; // 资源包类型
        private String md5; // md5 校验码
        private String protocolType; // 协议类型
        private String name; // 资源名称

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public String getProtocolType() {
            return protocolType;
        }

        public long getSize() {
            return size;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getVer() {
            return ver;
        }


        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProtocolType(String protocolType) {
            this.protocolType = protocolType;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVer(int ver) {
            this.ver = ver;
        }

        @Override
        public String toString() {
            return "ResourceInfo{" +
                   "size=" + size +
                   ", ver=" + ver +
                   ", url='" + url + '\'' +
                   ", type='" + type + '\'' +
                   ", md5='" + md5 + '\'' +
                   ", protocolType='" + protocolType + '\'' +
                   ", name='" + name + '\'' +
                   '}';
        }
    }
}
