/*
 * Constants shared by the crypto helpers: the Android keystore provider name and the AES-GCM
 * transformation used by both Encoder and Decoder, plus names grouped under verify_pk and two
 * certificate file names.
 */
package com.heytap.smarthome.iot.util;

public class Config {
    // 系统相关
    public static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Encoder builds its keys with GCM block mode and no padding so that a cipher with this
     * transformation can be initialized with them.
     */
    public static final String TRANSFORMATION = "AES/GCM/NoPadding";
    public static final String X_509 = "X.509";

    // 加密verify_pk相关
    public static final String VF_ECIES = "ECIES";
    public static final String VF_ALGORITHM = "AES";
    public static final String VF_ENCRYPTION_NAME = "encryption";
    public static final String VF_ENCRYPTION_KEY_NAME = "encryptionKey";
    public static final String VF_ALIAS_NAME = "alias";
    public static final String VF_FILE_NAME = "verify_pk_pref";
    public static final String VF_SC_PROVIDER = "SC";

    public static final String VERIFY_PK_FILE_NAME_By_RELEASE = "ca_app_heytap_crt_for_release.pem";
    public static final String VERIFY_PK_FILE_NAME_By_DEBUG = "ca_app_heytap_crt_for_debug.pem";

}
