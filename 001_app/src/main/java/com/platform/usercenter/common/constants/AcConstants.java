/*
 * Holds string keys and values shared across the SDK: shared-preference names, intent extra keys,
 * verify, teenage and complete result codes, and manifest metadata keys. Package names, action
 * strings and provider values are kept as private constants and returned only after
 * CommonUtils.xorTransform, so each getter runs the transform on every call, while the public
 * PACKAGE_NAME fields take one transformed value at class load.
 */
package com.platform.usercenter.common.constants;

import app.codec.CommonUtils;

import androidx.annotation.Keep;

@Keep
public class AcConstants {

    // 存储类的key 统一大写，用注释写业务描述
    public static final String SP_LOGGED = "spLogged";

    public static final String OP_BRAND = "";
    public static final String ID_SDK_TYPE = "ID_SDK";
    /**
     * These initializers read private constants declared further down; that works because a static
     * final String set from a literal is a compile-time constant and is inlined, whereas a field
     * needing runtime initialization would still be null at this point.
     */
    public static final String PACKAGE_NAME_OPUSERCENTER = getPackageNameOPUsercenterXor8();
    public static final String PACKAGE_NAME_OPS_ACCOUNT = getPackageNameOPSUserCenterXor8();
    public static final String SP_COMMON = "sdkCommonSp";
    public static final String SP_KEY_SDK_CONFIG = "SP_KEY_SDK_CONFIG";
    public static final String KEY_EXTRA_CALLBACK_SENSE = "KEY_EXTRA_CALLBACK_SENSE";
    /**
     * Feeds both ACTION_USERCENTER_ACCOUNT_LOGOUT and getProviderUsercenterAccountLogoutXor8, so
     * the field and the getter give the same string.
     */
    private static final String PROVIDER_USERCENTER_ACCOUNT_LOGOUT_XOR8 = "";
    /**
     * 退出登录广播Action
     */
    public static final String ACTION_USERCENTER_ACCOUNT_LOGOUT =
            CommonUtils.xorTransform(PROVIDER_USERCENTER_ACCOUNT_LOGOUT_XOR8);

    /**
     * SDK从实名校验界面返回的参数Key值
     */
    public static String KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT = "KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT";
    /**
     * sdk 调用当前SDK界面时传递的参数
     */
    public static String KEY_VERIFY_PARAM = "key_verify_param";
    /**
     * These keys are public and not final, so they are not compile-time constants: other classes
     * read the current value at runtime, and any reassignment is seen everywhere.
     */
    public static String KEY_MESSENGER = "key_messenger";
    // sdk需要传递的参数
    public static String KEY_SCENE_PARAM = "KEY_SCENE_PARAM";
    public static String KEY_PACKAGE_PARAM = "KEY_PACKAGE_PARAM";

    /**
     * Not final, and read by both getVerifyActionStr and getGreenPackageName, so those two always
     * return the same transformed string.
     */
    private static String GREEN_PACKAGE_NAME = "";
    public  static String getVerifyActionStr(){
        return CommonUtils.xorTransform(GREEN_PACKAGE_NAME);
    }
    
    /**
     * Returns a plain literal, unlike its neighbours, so no transform runs.
     */
    public static String getTeenageActionStr(){
        return "com.platform.usercenter.activity.teenageauth" ;
    }

    
    public static String getGreenPackageName(){
        return CommonUtils.xorTransform(GREEN_PACKAGE_NAME);
    }

    
    private static final String EXTRA_NAME_APP_INFO_XOR8 = "";
    
    public static String getExtraNameAppInfoXor8(){
        return CommonUtils.xorTransform(EXTRA_NAME_APP_INFO_XOR8);
    }
    
    /**
     * Each result code's value is its own name, so codes from the verify, teenage and complete
     * groups never collide with one another.
     */
    public static String VERIFY_RESULT_CODE_SUCCESS = "VERIFY_RESULT_CODE_SUCCESS";
    public static String VERIFY_RESULT_CODE_FAILED = "VERIFY_RESULT_CODE_FAILED";
    public static String VERIFY_RESULT_CODE_CANCEL = "VERIFY_RESULT_CODE_CANCEL";

    public static String TEENAGE_VERIFY_RESULT_CODE_SUCCESS = "TEENAGE_VERIFY_RESULT_CODE_SUCCESS";
    public static String TEENAGE_VERIFY_RESULT_CODE_FAILED = "TEENAGE_VERIFY_RESULT_CODE_FAILED";
    public static String TEENAGE_VERIFY_RESULT_CODE_CANCEL = "TEENAGE_VERIFY_RESULT_CODE_CANCEL";

    
    public static String COMPLETE_RESULT_CODE_SUCCESS = "COMPLETE_RESULT_CODE_SUCCESS";
    public static String COMPLETE_RESULT_CODE_FAILED = "COMPLETE_RESULT_CODE_FAILED";
    public static String COMPLETE_RESULT_CODE_CANCEL = "COMPLETE_RESULT_CODE_CANCEL";
    public static String COMPLETE_RESULT_CODE_EXIST = "COMPLETE_RESULT_CODE_EXIST";

    // -----------------------------------其他-----------------------------------------

    private static final String HT_PACKAGE_NAME = "";

    
    public static String getHTPackageName(){
        return CommonUtils.xorTransform(HT_PACKAGE_NAME);
    }

    
    private static final String PROVIDER_NAME_APP_COD_XOR8 = "";

    
    public static String getProviderNameAppCodXor8(){
        return CommonUtils.xorTransform(PROVIDER_NAME_APP_COD_XOR8);
    }

    private static final String PROVIDER_SECRET_XOR8 = "";

    
    /**
     * Transforms PROVIDER_SECRET_XOR8 afresh on each call; nothing is cached, so repeated callers
     * pay for the transform each time.
     */
    public static String getProviderSecreXor8(){
        return CommonUtils.xorTransform(PROVIDER_SECRET_XOR8);
    }

    public static String getProviderUsercenterAccountLogoutXor8(){
        return CommonUtils.xorTransform(PROVIDER_USERCENTER_ACCOUNT_LOGOUT_XOR8);
    }

    public static String METADATA_SETTINGS_LOGIN_STATUS = "is_support_settings_login_status";
    public static String METADATA_SUPPORT_SETTINGS_LOGIN = "support";

    public static String METADATA_LOGIN_REGISTER_SCENEID = "account.client.login.register.sceneid";


    private static final String PACKAGE_NAME_NEW_USER_CENTER_XOR8 = "";

    
    public static String getPackageNameNewUserCenterXor8(){
        return CommonUtils.xorTransform(PACKAGE_NAME_NEW_USER_CENTER_XOR8);
    }

    private static final String PACKAGE_NAME_OP_USERCENTER_XOR8 = "";

    
    public static String getPackageNameOPUsercenterXor8(){
        return CommonUtils.xorTransform(PACKAGE_NAME_OP_USERCENTER_XOR8);
    }

    private static final String PACKAGE_NAME_NEW_ACCOUNT_USER_CENTER_XOR8 = "";

    
    public static String getPackageNameNewAccountUserCenterXor8(){
        return CommonUtils.xorTransform(PACKAGE_NAME_NEW_ACCOUNT_USER_CENTER_XOR8);
    }

    private static final String PACKAGE_NAME_OPS_USER_CENTER_XOR8 = "";

    
    public static String getPackageNameOPSUserCenterXor8(){
        return CommonUtils.xorTransform(PACKAGE_NAME_OPS_USER_CENTER_XOR8 );
    }

}
