/*
 * Holds a login ticket exposed read-only by getTicket; its only constructor is private and takes a
 * Builder.
 */
package com.platform.usercenter.account.ams.bean;

import androidx.annotation.Keep;

@Keep
public class AcLoginParam {
    private String mTicket;

    private AcLoginParam(Builder builder) {
        throw null;
    }

    public String getTicket() {
        return mTicket;
    }

    public static final class Builder {
    }
}
