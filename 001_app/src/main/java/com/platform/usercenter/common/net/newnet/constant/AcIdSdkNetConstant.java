/*
 * Non-instantiable constant holder; its nested EncodedKeys class computes two strings by passing
 * literals through CommonUtils.xorTransform when it is initialized.
 */
package com.platform.usercenter.common.net.newnet.constant;

import app.codec.CommonUtils;

import androidx.annotation.Keep;

@Keep
public class AcIdSdkNetConstant {

    /**
     * The private constructor keeps this class from being instantiated.
     */
    private AcIdSdkNetConstant() {
    }

    public static final class EncodedKeys {
        public static final String encodedKeyOne = CommonUtils.xorTransform("");
        public static final String encodedKeyTwo = CommonUtils.xorTransform("");
    }

}
