/*
 * Request and response shapes for a ticket fetch: Request stores five strings and then calls the
 * inherited signMethod, and Response holds the returned ticket and the needCTA flag.
 */
package com.platform.usercenter.movehome.ams.api.bean;

import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.common.bean.AcBaseRequestBean;

@Keep
public class AcGetTicketBean {
    @Keep
    public static class Response {

        public String ticket;
        public boolean needCTA;

        @Override
        public String toString() {
            // needCTA is appended with no label, directly after the quoted ticket.
            return "Response{"
                    + "ticket='" + ticket + '\''
                    + "" + needCTA
                    + '}';
        }

    }

    @Keep
    public static class Request extends AcBaseRequestBean {
        private String bizToken;
        private String guid;

        private String envInfo;

        private String bizk;
        private String duid;

        public Request(String bizToken, String guid, String envInfo, String bizk, String duid) {
            this.bizToken = bizToken;
            this.guid = guid;
            this.envInfo = envInfo;
            this.bizk = bizk;
            this.duid = duid;
            // Called last, so it runs only after all five fields are assigned.
            signMethod();
        }
    }
}
