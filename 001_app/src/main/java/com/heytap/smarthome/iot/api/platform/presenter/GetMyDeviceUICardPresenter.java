/*
 * Loads UI card definitions (card-info JSON plus layout JSON) for a list of products, caches them
 * in a local database, and later replays each card's rules when a device property changes.
 * requestUICard first rebuilds a response from per-product metadata cached in the database, then
 * asks the server. Each response goes through gotoNext, which records card beans, and getUIModule,
 * which takes every card-info and layout body from the database or its download URL and waits for
 * all of them on a CountDownLatch in a background thread. After the wait, each product's card JSON
 * is merged with its layout and handed to the callback in a map keyed by product id, and the
 * card's active rules are kept for requestDeviceControl, which checks them with checkActive and
 * tells listeners which other properties follow. Results and rules live in concurrent maps shared
 * by all requests on one instance, keyed by productId + "_" + whichSpace, by card-info id or by
 * layout key.
 */
package com.heytap.smarthome.iot.api.platform.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.heytap.smarthome.iot.api.mydevice.bean.UiCardLogicBean;
import com.heytap.smarthome.iot.api.platform.bean.DeviceUiCardNetResponseNew;
import com.heytap.smarthome.iot.api.platform.bean.MyDeviceStatusBeanNew;
import com.heytap.smarthome.iot.api.platform.bean.request.MyUiCardHeythingsRequestNew;
import com.heytap.smarthome.iot.api.platform.bean.request.MyUiCardOtherRequestNew;
import com.heytap.smarthome.iot.api.platform.inter.DeviceStatusChangeListenerNew;
import com.heytap.smarthome.iot.api.platform.inter.GetUICardKeyCallbackNew;
import com.heytap.smarthome.iot.db.UiModelDBUtils;
import com.heytap.smarthome.iot.db.UiModelDbBean;
import com.heytap.smarthome.iot.net.BaseNetRequest;
import com.heytap.smarthome.iot.net.HtNetCallback;
import com.heytap.smarthome.iot.net.HtNetManager;
import com.heytap.smarthome.iot.net.NetConstant;
import com.heytap.smarthome.iot.util.AppUtil;
import com.heytap.smarthome.iot.util.IotLogUtil;
import com.heytap.smarthome.iot.util.JsonUtil;
import com.heytap.smarthome.iot.util.ListUtils;
import com.heytap.smarthome.iot.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;

public class GetMyDeviceUICardPresenter {

    private static final String TAG = "GetMyDeviceUICardPresenter";

    /**
     * These select which result map cacheUiModel fills. CARDINFO_TYPE writes mCardInfoResultMap,
     * and any other value writes mLayoutResultMap. Only layout bodies have their quotes and
     * backslashes stripped before they are stored.
     */
    private static final int CARDINFO_TYPE = 1;
    private static final int LAYOUT_TYPE = 2;

    /**
     * Compared with the type argument of requestUICard. TYPE_HEYTHINGS picks a request that
     * carries product ids and the "uiCard/info" path. Any other value, TYPE_OTHER included, picks
     * a request that carries product models and the "unBind/uiCard/info" path.
     */
    public static int TYPE_HEYTHINGS = 1;
    public static int TYPE_OTHER = 2;

    /**
     * Card metadata keyed by productId + "_" + whichSpace. gotoNext fills it, and the background
     * thread in getUIModule reads it to find each product's card-info id, version and layout key.
     */
    private Map<String, DeviceUiCardNetResponseNew.DataBean.CardInfoBean> mCardBeanMap = new ConcurrentHashMap<>();
    /**
     * Layout versions keyed by layout key, recorded before each layout fetch starts. A card whose
     * layout key has no entry here is given layout version -1.
     */
    private Map<String, Integer> mLayoutVersionMap = new ConcurrentHashMap<>();

    /**
     * Card-info JSON bodies keyed by card-info id, not by product. Products whose cards share an
     * id read the same body.
     */
    private Map<String, String> mCardInfoResultMap = new ConcurrentHashMap<>();

    /**
     * Layout JSON bodies keyed by layout key, stored after unescaping. Each one replaces the
     * layout field of the parsed card before the card is serialized for the callback.
     */
    private Map<String, String> mLayoutResultMap = new ConcurrentHashMap<>();
    /**
     * Active rule lists keyed by productId + "_" + whichSpace. findActiveProperty writes them and
     * requestDeviceControl reads them. Nothing here removes an entry, so a key keeps its rules
     * until the same key is written again.
     */
    private Map<String, List<UiCardLogicBean.LogicBean.ActiveBean>> activeBeanMap = new ConcurrentHashMap<>();

    /**
     * Card-info JSON in the shape getUIModule parses into UiCardLogicBean: a layout name,
     * components, default bindings, active rules and an event model. Its third active rule says
     * that when lightMode_512_4 becomes 4 (operator 1, equals), property brightness_512_2 takes
     * the value 50 (passive type 2).
     */
    String LOGIC_STRING = "{    \"layout\": \"smallCard\",    \"component\": [        {            \"id\": \"power_512_1\",            \"componentName\": \"DCIconSwitch\",            \"componentType\": 2,            \"order\": 2,            \"siid\": 512,            \"iid\": 1,            \"name\": \"开关\",            \"nameVisible\": false,            \"format\": 1,            \"unit\": \"\",            \"step\": 1,            \"min\": \"0.0\",            \"max\": \"0.0\",            \"options\": {                \"0\": {                    \"icon\": \"https://static.example/heythings-static/images/uipage/icon/property/icon-property-power.svg\",                    \"label\": \"关闭\"                },                \"1\": {                    \"icon\": \"https://static.example/heythings-static/images/uipage/icon/property/icon-property-power.svg\",                    \"label\": \"打开\"                }            },            \"value\": \"\",            \"icon\": \"https://static.example/heythings-static/images/uipage/icon/property/icon-property-power.svg\",            \"subjectType\": 0        },        {            \"id\": \"lightMode_512_4\",            \"componentName\": \"text\",            \"componentType\": 1,            \"order\": 9,            \"siid\": 512,            \"iid\": 4,            \"name\": \"灯当前模式\",            \"nameVisible\": false,            \"format\": 2,            \"unit\": \"\",            \"step\": 1,            \"min\": \"0.0\",            \"max\": \"4.0\",            \"options\": {                \"1\": {                    \"icon\": \"https://static.example/heythings-static/images/uipage/icon/property/icon-property-lightMode-1.svg\",                    \"label\": \"Reading\"                },                \"2\": {                    \"icon\": \"https://static.example/heythings-static/images/uipage/icon/property/icon-property-lightMode-2.svg\",                    \"label\": \"Screen_Reading\"                },                \"4\": {                    \"icon\": \"https://static.example/heythings-static/images/uipage/icon/property/icon-property-lightMode-4.svg\",                    \"label\": \"Leisure\"                }            },            \"value\": \"\",            \"icon\": \"https://static.example/heythings-static/images/uipage/icon/property/icon-property-lightMode.svg\",            \"subjectType\": 0        },        {            \"id\": \"brightness_512_2\",            \"componentName\": \"text\",            \"componentType\": 1,            \"order\": 1,            \"siid\": 512,            \"iid\": 2,            \"name\": \"亮度22\",            \"nameVisible\": true,            \"format\": 4,            \"unit\": \"%\",            \"step\": 1,            \"min\": \"0.0\",            \"max\": \"100.0\",            \"options\": {},            \"value\": 0,            \"icon\": \"https://static.example/heythings-static/images/uipage/icon/property/icon-property-brightness.svg\",            \"subjectType\": 0        }    ],    \"logic\": {        \"default\": [            {                \"id\": \"image\",                \"attr\": {                    \"src\": \"${device.icon}\"                }            },            {                \"id\": \"device_name\",                \"attr\": {                    \"text\": \"${device.name}\"                }            },            {                \"id\": \"status\",                \"attr\": {                    \"text\": \"${device.onlineDesc}\"                }            },            {                \"id\": \"room\",                \"attr\": {                    \"text\": \"${device.roomName}\"                }            },            {                \"id\": \"DCSwitch\",                \"pro\": \"power_512_1\",                \"attr\": {                    \"icon\": \"${component.power_512_1.icon}\",                    \"selected\": \"${component.power_512_1.value}\"                }            },            {                \"id\": \"DCModeButton\",                \"pro\": \"lightMode_512_4\",                \"attr\": {                    \"options\": \"${component.lightMode_512_4.options}\"                }            },            {                \"id\": \"DCStepper\",                \"pro\": \"brightness_512_2\",                \"attr\": {                    \"value\": \"${component.brightness_512_2.value}\"                }            }        ],        \"active\": [            {                \"initiative\": [                    {                        \"key\": \"${component.power_512_1.value}\",                        \"format\": 1,                        \"operator\": 1,                        \"value\": \"0\"                    }                ],                \"passive\": [                    {                        \"id\": \"DCModeButton\",                        \"type\": 1,                        \"attr\": {                            \"enable\": \"false\"                        }                    },                    {                        \"id\": \"DCModeButton\",                        \"type\": 1,                        \"attr\": {                            \"enable\": \"false\"                        }                    }                ]            },            {                \"initiative\": [                    {                        \"key\": \"${component.power_512_1.value}\",                        \"format\": 1,                        \"operator\": 1,                        \"value\": \"1\"                    }                ],                \"passive\": [                    {                        \"id\": \"DCModeButton\",                        \"type\": 1,                        \"attr\": {                            \"enable\": \"true\"                        }                    },                    {                        \"id\": \"DCModeButton\",                        \"type\": 1,                        \"attr\": {                            \"enable\": \"true\"                        }                    }                ]            },            {                \"initiative\": [                    {                        \"key\": \"${component.lightMode_512_4.value}\",                        \"format\": 2,                        \"operator\": 1,                        \"value\": \"4\"                    }                ],                \"passive\": [                    {                        \"id\": \"brightness_512_2\",                        \"type\": 2,                        \"value\": \"50\"                    }                ]            }        ]    },    \"eventModel\": [        {            \"viewId\": \"device_card\",            \"eventType\": \"click\",            \"actionType\": \"heythings_jump\",            \"uri\": \"${device.deviceControlUri}\"        },        {            \"viewId\": \"DCSwitch\",            \"eventType\": \"click\",            \"actionType\": \"heythings_control\",            \"code\": \"power_512_1\"        },        {            \"viewId\": \"DCModeButton\",            \"eventType\": \"click\",            \"actionType\": \"heythings_control\",            \"code\": \"lightMode_512_4\"        },        {            \"viewId\": \"DCStepper\",            \"eventType\": \"click\",            \"actionType\": \"heythings_control\",            \"code\": \"brightness_512_2\"        }    ]}";

    /**
     * Layout JSON in the form mLayoutResultMap holds: a constraint root with the id device_card
     * and child views whose ids and types match the ids that the card-info logic and event model
     * refer to.
     */
    String LAYOUT_STRING ="{    \"layout\": {        \"type\": \"constraint\",        \"id\": \"device_card\",        \"layout_width\": \"match_parent\",        \"layout_height\": \"match_parent\",        \"package\": \"com.heytap.mydevices\",        \"child\": [            {                \"type\": \"image\",                \"id\": \"device_icon\",                \"layout_constraintTop_toTopOf\": \"parent\",                \"layout_constraintStart_toStartOf\": \"parent\",                \"layout_marginTop\": 16,                \"layout_marginStart\": 16,                \"layout_width\": 18,                \"layout_height\": 18,                \"placeholder\": \"@drawable/device_card_place_holder\",                \"forceDarkAllowed\": \"false\",                \"borderRadius\": 4,                \"imageType\": 1            },            {                \"type\": \"text\",                \"id\": \"device_name\",                \"layout_width\": 0,                \"layout_height\": \"wrap_content\",                \"layout_constraintStart_toEndOf\": \"device_icon\",                \"layout_constraintTop_toTopOf\": \"device_icon\",                \"layout_constraintBottom_toBottomOf\": \"device_icon\",                \"layout_constraintEnd_toStartOf\": \"status\",                \"layout_constraintHorizontal_chainStyle\": \"spread_inside\",                \"layout_constrainedWidth\": true,                \"layout_marginStart\": 8,                \"layout_marginEnd\": 8,                \"lines\": \"1\",                \"singleLine\": true,                \"ellipsize\": \"end\",                \"gravity\": \"start\",                \"textAlignment\": \"viewStart\",                \"textDirection\": \"locale\",                \"textSize\": 12,                \"textColor\": \"@color/color_black_55\"            },            {                \"type\": \"text\",                \"id\": \"status\",                \"layout_constraintEnd_toStartOf\": \"line\",                \"layout_constraintBaseline_toBaselineOf\": \"device_name\",                \"layout_constraintHorizontal_chainStyle\": \"spread_inside\",                \"layout_constraintStart_toEndOf\": \"device_name\",                \"layout_marginEnd\": 8,                \"lines\": \"1\",                \"singleLine\": true,                \"ellipsize\": \"end\",                \"layout_width\": \"wrap_content\",                \"layout_height\": \"wrap_content\",                \"textColor\": \"@color/color_black_55\",                \"textSize\": 12            },            {                \"type\": \"text\",                \"id\": \"line\",                \"layout_constraintEnd_toStartOf\": \"room\",                \"layout_constraintTop_toTopOf\": \"room\",                \"layout_constraintBottom_toBottomOf\": \"room\",                \"layout_marginEnd\": 8,                \"layout_width\": 0.67,                \"layout_height\": 10,                \"background\": \"#4D00000\"            },            {                \"type\": \"text\",                \"id\": \"room\",                \"layout_constraintEnd_toEndOf\": \"parent\",                \"layout_constraintBaseline_toBaselineOf\": \"device_name\",                \"lines\": \"1\",                \"layout_marginEnd\": 16,                \"layout_width\": \"wrap_content\",                \"layout_height\": \"wrap_content\",                \"textColor\": \"@color/color_black_55\",                \"textSize\": 12            },            {                \"type\": \"DCSwitch\",                \"id\": \"switch\",                \"layout_constraintStart_toStartOf\": \"parent\",                \"layout_constraintEnd_toStartOf\": \"modeButton\",                \"layout_constraintTop_toBottomOf\": \"device_icon\",                \"layout_constraintBottom_toBottomOf\": \"parent\",                \"layout_constraintVertical_bias\": \"0.538\",                \"layout_width\": \"wrap_content\",                \"layout_height\": \"wrap_content\",                \"layout_marginTop\": 28,                \"layout_marginStart\": 12,                \"enable\": true            },            {                \"type\": \"DCModeButton\",                \"id\": \"modeButton\",                \"layout_constraintStart_toEndOf\": \"switch\",                \"layout_constraintEnd_toStartOf\": \"stepper\",                \"layout_constraintTop_toBottomOf\": \"device_icon\",                \"layout_constraintBottom_toBottomOf\": \"parent\",                \"layout_constraintVertical_bias\": \"0.538\",                \"layout_width\": \"wrap_content\",                \"layout_height\": \"wrap_content\",                \"layout_marginTop\": 28,                \"enable\": true,                \"visibility\": \"gone\"            },            {                \"type\": \"DCStepper\",                \"id\": \"stepper\",                \"layout_constraintStart_toEndOf\": \"modeButton\",                \"layout_constraintEnd_toEndOf\": \"parent\",                \"layout_constraintTop_toBottomOf\": \"device_icon\",                \"layout_constraintBottom_toBottomOf\": \"parent\",                \"layout_constraintVertical_bias\": \"0.538\",                \"layout_width\": 0,                \"layout_height\": \"wrap_content\",                \"layout_marginTop\": 28,                \"layout_marginEnd\": 12            }        ]    }}";

    /**
     * Makes sure one model body ends up in the result map that matches type, and counts the latch
     * down exactly once on every path except a network error that is not followed by onComplete.
     * If the database holds a non-empty body for id and version, that body is used at once. An
     * empty URL counts down without a result. Otherwise the body is downloaded, stored under id,
     * and persisted so that the next call with the same id and version finds it in the database.
     */
    private void cacheUiModel(final CountDownLatch countDownLatch, final String id, final int version, final String downLoadUrl, final int type) throws AppUtil.CustomContextNullException {
        IotLogUtil.d(TAG, "cacheUiModel start key=" + id+ "  version=" + version + "  url=" + downLoadUrl+ " time=" + System.currentTimeMillis());
        final UiModelDbBean uiModel = UiModelDBUtils.getUiModel(id, version);
        if (uiModel != null && uiModel.getModelVersion() >= uiModel.getModelVersion() && !StringUtils.isEmpty(uiModel.getModelContent())) {
            countDownLatch.countDown();
            IotLogUtil.d(TAG, "cacheUiModel db中找到数据 key=" + id + "  version =" + version);
            if (type == CARDINFO_TYPE) {
                mCardInfoResultMap.put(id, uiModel.getModelContent());
            } else {
                mLayoutResultMap.put(id, uiModel.getModelContent());
            }
        } else {
            IotLogUtil.d(TAG, "cacheUiModel startNet url=" + downLoadUrl);
            if (StringUtils.isEmpty(downLoadUrl)) {
                countDownLatch.countDown();
            } else {
                // The latch is counted down in onComplete, not in onSuccess, so an empty body
                // still releases the waiting thread; it only leaves no entry in the map.
                HtNetManager.getInstance().queryCloudGet(downLoadUrl, null, new HtNetCallback<String>() {

                    public void onError(int code, String msg) {
                        IotLogUtil.e(GetMyDeviceUICardPresenter.TAG, "cacheUiModel onError msg= " + msg);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete() {
                        IotLogUtil.d(GetMyDeviceUICardPresenter.TAG, "cacheUiModel onComplete");
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onSuccess(String dataStr) {
                        IotLogUtil.d(GetMyDeviceUICardPresenter.TAG, "cacheUiModel onSuccess dataStr= " + dataStr);
                        if (StringUtils.isEmpty(dataStr)) {
                            IotLogUtil.d(GetMyDeviceUICardPresenter.TAG, "cacheUiModel onSuccess dataStr null");
                            return;
                        }
                        if (type == CARDINFO_TYPE) {
                            GetMyDeviceUICardPresenter.this.mCardInfoResultMap.put(id, dataStr);
                        } else {
                            // strip the surrounding quotes and escape characters of the layout json
                            if (dataStr.startsWith("\"")) {
                                dataStr = dataStr.replaceFirst("\"", "");
                            }
                            if (dataStr.endsWith("\"")) {
                                dataStr = replaceLast(dataStr, "\"", "");
                            }
                            dataStr = dataStr.replace("\\", "");
                            IotLogUtil.d(GetMyDeviceUICardPresenter.TAG, "cacheUiModel layout =" + dataStr);
                            GetMyDeviceUICardPresenter.this.mLayoutResultMap.put(id, dataStr);
                        }
                        // The body is persisted after stripping, so a later database hit for a
                        // layout returns the already-unescaped form that the DB branch puts into
                        // the map directly.
                        UiModelDBUtils.updateUiModel(id, version, dataStr);
                    }
                });
            }
        }
    }

    /**
     * Gives the same ordering as Double.compare. Plain less and greater cover ordinary numbers.
     * The bit comparison then makes -0.0 sort below 0.0, makes NaN equal to NaN, and puts NaN
     * above every other value.
     */
    private static int compareDouble(double d, double d2) {
        if (d < d2) {
            return -1;
        }
        if (d > d2) {
            return 1;
        }
        long doubleToLongBits = Double.doubleToLongBits(d);
        long doubleToLongBits2 = Double.doubleToLongBits(d2);
        if (doubleToLongBits == doubleToLongBits2) {
            return 0;
        }
        return doubleToLongBits < doubleToLongBits2 ? -1 : 1;
    }

    /**
     * Turns a rule operand or property value into a double so that strings, booleans and numbers
     * can be compared. Each check that accepts obj overwrites d in turn, a double match returns at
     * once, and an object that no check accepts yields 0.0. For example, a boolean true becomes
     * 1.0, so it matches a rule value of "1".
     */
    private double transValue(Object obj) {
        double d = 0.0d;
        if (StringUtils.checkBoolean(obj)) {
            d = StringUtils.getBoolean(obj) ? 1.0d : 0.0d;
        }
        if (StringUtils.checkInteger(obj)) {
            d = (double) StringUtils.getInt(obj);
        }
        if (StringUtils.checkLong(obj)) {
            d = (double) StringUtils.getLong(obj);
        }
        if (StringUtils.checkDouble(obj)) {
            return StringUtils.getDouble(obj);
        }
        return d;
    }

    /**
     * Operator codes: 1 means propertyValue equals value, 2 means propertyValue is below value, 3
     * means propertyValue is above value, 4 means a min/max range, and 5 means propertyValue
     * differs from value. Any other code never matches. Both sides go through transValue, so "4"
     * and 4 compare equal.
     */
    private boolean checkActive(UiCardLogicBean.LogicBean.ActiveBean.InitiativeBean initiativeBean, Object propertyValue) {
        boolean belowMax;
        String value = initiativeBean.getValue();
        int operator = initiativeBean.getOperator();
        boolean matched = true;
        if (operator != 1) {
            if (operator != 2) {
                if (operator != 3) {
                    if (operator != 4) {
                        if (operator != 5) {
                            return false;
                        }
                        // Operator 5 starts out matched and fails only when both sides compare
                        // equal. For example, value "0" against a property of 1 matches.
                        if (compareDouble(transValue(value), transValue(propertyValue)) == 0) {
                            matched = false;
                        }
                        return matched;
                    }
                    // The range is exclusive. With min 0 and max 100, propertyValue 50 matches but 0
                    // and 100 do not. The one exception is min == max == propertyValue.
                    Object max = initiativeBean.getMax();
                    Object min = initiativeBean.getMin();
                    // aboveMin is true when min is strictly below propertyValue, and belowMax is
                    // true when max is strictly above it.
                    boolean aboveMin = -1 == compareDouble(transValue(min), transValue(propertyValue));
                    if (1 == compareDouble(transValue(max), transValue(propertyValue))) {
                        belowMax = true;
                    } else {
                        belowMax = false;
                    }
                    boolean atMinAndMax = compareDouble(transValue(min), transValue(propertyValue)) == 0 && compareDouble(transValue(max), transValue(propertyValue)) == 0;
                    if ((!belowMax || !aboveMin) && !atMinAndMax) {
                        matched = false;
                    }
                    return matched;
                } else if (-1 != compareDouble(transValue(value), transValue(propertyValue))) {
                    return false;
                } else {
                    return true;
                }
            } else if (1 != compareDouble(transValue(value), transValue(propertyValue))) {
                return false;
            } else {
                return true;
            }
        } else if (compareDouble(transValue(value), transValue(propertyValue)) != 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Rules are looked up under productId + "_" + whichSpace, the same key findActiveProperty
     * stores them under. value is the new value of property propertyCode.
     */
    public void requestDeviceControl(String deviceId, String propertyCode, int whichSpace ,String productId, Object value, CopyOnWriteArrayList<DeviceStatusChangeListenerNew> listeners) {
        // Nothing can be derived until getUIModule has stored rules through findActiveProperty, so
        // calls made before any card has loaded return without notifying listeners.
        if (ListUtils.isNullOrEmpty(this.activeBeanMap)) {
            IotLogUtil.d(TAG, "requestDeviceControl activeBeanMap null");
            return;
        }
        if (StringUtils.isNullOrEmpty(productId)) {
            IotLogUtil.d(TAG, "requestDeviceControl cardKey null");
            return;
        }
        List<UiCardLogicBean.LogicBean.ActiveBean> list = this.activeBeanMap.get(productId+"_"+whichSpace);
        if (ListUtils.isNullOrEmpty(list)) {
            IotLogUtil.d(TAG, "requestDeviceControl activeBeanList null");
            return;
        }
        ArrayList myDevicePropertyList = new ArrayList();
        // Each rule is judged on its own. findActive is reset per rule, and every initiative whose
        // key names propertyCode overwrites it, so the last such initiative decides. Initiatives
        // on other properties are not evaluated, so they never block a rule.
        for (UiCardLogicBean.LogicBean.ActiveBean activeBean : list) {
            boolean findActive = false;
            for (UiCardLogicBean.LogicBean.ActiveBean.InitiativeBean initiativeBean : activeBean.getInitiative()) {
                String key = initiativeBean.getKey();
                // This is an exact test. For example, propertyCode "power_512_1" matches only the
                // key "${component.power_512_1.value}".
                if (StringUtils.isNotEmpty(key) && key.equals("${component." + propertyCode + ".value}")) {
                    IotLogUtil.d(TAG, "找到满足条件的属性");
                    findActive = checkActive(initiativeBean, value);
                    IotLogUtil.d(TAG, "判断是否满足条件  findActive=" + findActive);
                }
            }
            if (findActive) {
                for (UiCardLogicBean.LogicBean.ActiveBean.PassiveBean passiveBean : activeBean.getPassive()) {
                    // Only passives of type 2 produce property values. Type 1 passives, which
                    // change view attributes such as enable, are skipped here. With LOGIC_STRING's
                    // rules, propertyCode "lightMode_512_4" and value 4 give one property,
                    // brightness_512_2 = 50, parsed from the string "50" by StringUtils.getInt.
                    if (passiveBean.getType().intValue() == 2) {
                        MyDeviceStatusBeanNew.MyDevicePropertyNew myDevicePropertyNew = new MyDeviceStatusBeanNew.MyDevicePropertyNew();
                        myDevicePropertyNew.setCode(passiveBean.getId());
                        myDevicePropertyNew.setValue(StringUtils.getInt(passiveBean.getValue()));
                        myDevicePropertyList.add(myDevicePropertyNew);
                    }
                }
            }
        }
        IotLogUtil.d(TAG, "requestDeviceControl myDevicePropertyList=" + JsonUtil.buildGson().toJson(myDevicePropertyList));
        // Listeners are called only when at least one property was derived. deviceId is passed to
        // them unchanged.
        if (ListUtils.isNotNullOrEmpty(myDevicePropertyList) && listeners != null) {
            Iterator<DeviceStatusChangeListenerNew> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onStatusReceivered(deviceId, myDevicePropertyList);
            }
        }
    }

    /**
     * Stores a card's whole rule list under cardKey, but only if at least one rule has a passive
     * of type 2, because requestDeviceControl derives values only from those. qualifyingRules
     * serves as a counter, and the placeholder beans it holds are never read. A null or empty
     * list, or one without type 2 passives, leaves any earlier entry for cardKey in place.
     */
    private void findActiveProperty(String cardKey, List<UiCardLogicBean.LogicBean.ActiveBean> list) {
        if (list != null && list.size() != 0) {
            ArrayList qualifyingRules = new ArrayList();
            for (UiCardLogicBean.LogicBean.ActiveBean activeBean : list) {
                if (!(activeBean == null || activeBean.getPassive() == null)) {
                    boolean hasPropertyPassive = false;
                    for (UiCardLogicBean.LogicBean.ActiveBean.PassiveBean passiveBean : activeBean.getPassive()) {
                        if (passiveBean != null && passiveBean.getType().intValue() == 2) {
                            hasPropertyPassive = true;
                        }
                    }
                    if (hasPropertyPassive) {
                        qualifyingRules.add(new UiCardLogicBean.LogicBean.ActiveBean());
                    }
                }
            }
            if (qualifyingRules.size() != 0) {
                this.activeBeanMap.put(cardKey, list);
            }
        }
    }

    /**
     * Starts one cacheUiModel per card-info entry and per layout entry on the calling thread, then
     * waits for all of them on a new thread and builds the result there. The latch count is the
     * sum of both map sizes. For example, 3 cards sharing 1 layout give a count of 4, and the wait
     * ends only after all 4 fetches have counted down.
     */
    private void getUIModule(final List<String> list, final int whichSpace, final Map<String, DeviceUiCardNetResponseNew.DataBean.CardInfoBean> cardInfo, Map<String, DeviceUiCardNetResponseNew.DataBean.LayoutInfoBean> layoutInfo, final GetUICardKeyCallbackNew getUICardKeyCallback) throws AppUtil.CustomContextNullException {
        final int size = cardInfo.size();
        final int countDownCount = size + layoutInfo.size();
        IotLogUtil.d(TAG, "countDownLatch countDownCount=" + countDownCount);
        final CountDownLatch countDownLatch = new CountDownLatch(countDownCount);
        for (String productId : cardInfo.keySet()) {
            DeviceUiCardNetResponseNew.DataBean.CardInfoBean cardInfoBean = cardInfo.get(productId);
            cacheUiModel(countDownLatch, cardInfoBean.id, cardInfoBean.version, cardInfoBean.downloadUrl, CARDINFO_TYPE);
        }
        for (String layoutKey : layoutInfo.keySet()) {
            DeviceUiCardNetResponseNew.DataBean.LayoutInfoBean layoutInfoBean = layoutInfo.get(layoutKey);
            if (layoutInfoBean != null) {
                // The version is recorded under the bean's own layoutKey, while the body is
                // fetched and stored under the map key, so the two have to agree for the card to
                // report its real layout version.
                this.mLayoutVersionMap.put(layoutInfoBean.layoutKey, layoutInfoBean.layoutVersion);
                cacheUiModel(countDownLatch, layoutKey, layoutInfoBean.layoutVersion, layoutInfoBean.layoutUrl, LAYOUT_TYPE);
            }
        }
        new Thread(new Runnable() {

            public void run() {
                Gson buildGson = JsonUtil.buildGson();
                IotLogUtil.d(GetMyDeviceUICardPresenter.TAG, "countDownLatch await data start");
                try {
                    // An interrupt is only logged. The thread then goes on with whatever results
                    // have arrived so far.
                    countDownLatch.await();
                } catch (InterruptedException unused) {
                    IotLogUtil.e(GetMyDeviceUICardPresenter.TAG, "countDownLatch InterruptedException");
                }
                IotLogUtil.d(GetMyDeviceUICardPresenter.TAG, "countDownLatch go on");
                IotLogUtil.isShowLog();
                // onComplete fires before the result is built, whether the outcome is success or
                // error.
                if (getUICardKeyCallback != null) {
                    getUICardKeyCallback.onComplete();
                }
                // If either result map is still empty, no card can be assembled, so the request
                // ends with ERROR_RESPONSE_DATA_EMPTY_CODE instead of an empty success. Because
                // these maps are shared across requests, bodies from earlier calls count toward
                // this check.
                if (GetMyDeviceUICardPresenter.this.mCardInfoResultMap == null || GetMyDeviceUICardPresenter.this.mCardInfoResultMap.size() == 0 || GetMyDeviceUICardPresenter.this.mLayoutResultMap == null || GetMyDeviceUICardPresenter.this.mLayoutResultMap.size() == 0) {
                    getUICardKeyCallback.onError(NetConstant.ERROR_RESPONSE_DATA_EMPTY_CODE, "ERROR_RESPONSE_DATA_EMPTY");
                    return;
                }
                HashMap hashMap = new HashMap();
                // The loop runs over the requested product list, not over the response, so
                // products that are missing from mCardBeanMap are silently left out of the result
                // map.
                for (String productId : list) {
                    if (!StringUtils.isEmpty(productId)) {
                        String cardKey = productId+"_"+whichSpace;
                        DeviceUiCardNetResponseNew.DataBean.CardInfoBean cardInfoBean = GetMyDeviceUICardPresenter.this.mCardBeanMap.get(cardKey);
                        if (cardInfoBean != null) {
                            String id = cardInfoBean.id;
                            Integer version = cardInfoBean.version;
                            // A null version becomes -1, and the same applies to the layout
                            // version below, so downstream readers see -1 when no version is
                            // known.
                            int cardInfoVersion = version == null ? -1 : version;
                            String layoutKey = cardInfoBean.layoutKey;
                            int layoutVersion = -1;
                            if (StringUtils.isNotEmpty(layoutKey) && GetMyDeviceUICardPresenter.this.mLayoutVersionMap.get(cardInfoBean.layoutKey) != null) {
                                layoutVersion = GetMyDeviceUICardPresenter.this.mLayoutVersionMap.get(cardInfoBean.layoutKey);
                            }
                            if (!StringUtils.isEmpty(id)) {
                                String cardInfoContent = GetMyDeviceUICardPresenter.this.mCardInfoResultMap.get(id);
                                if (!StringUtils.isEmpty(cardInfoContent)) {
                                    UiCardLogicBean uiCardLogicBean = null;
                                    try {
                                        uiCardLogicBean = buildGson.fromJson(cardInfoContent, UiCardLogicBean.class);
                                    } catch (Exception e) {
                                        IotLogUtil.e(GetMyDeviceUICardPresenter.TAG, "uiCardLogicBean fromJson error e=" + e.getMessage());
                                    }
                                    // The card JSON must carry a non-empty layout field before it
                                    // is used. That field holds a layout name such as "smallCard",
                                    // and the full layout JSON for the card's layoutKey then
                                    // replaces it.
                                    if (uiCardLogicBean != null && !StringUtils.isEmpty(uiCardLogicBean.getLayout())) {
                                        uiCardLogicBean.setCardInfoKey(id);
                                        uiCardLogicBean.setCardInfoVersion(cardInfoVersion);
                                        uiCardLogicBean.setLayoutKey(layoutKey);
                                        uiCardLogicBean.setLayoutVersion(layoutVersion);
                                        if (!StringUtils.isEmpty(layoutKey)) {
                                            String layoutContent = GetMyDeviceUICardPresenter.this.mLayoutResultMap.get(layoutKey);
                                            if (!StringUtils.isEmpty(layoutContent)) {
                                                uiCardLogicBean.setLayout(layoutContent);
                                                // A card enters the result only when its card-info
                                                // body, its layout key and its layout body are all
                                                // present. Its active rules are registered only in
                                                // that same case.
                                                hashMap.put(productId, buildGson.toJson(uiCardLogicBean));
                                                GetMyDeviceUICardPresenter.this.findActiveProperty(cardKey, uiCardLogicBean.getLogic().getActive());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (IotLogUtil.isShowLog()) {
                    for (String key : (Set<String>) hashMap.keySet()) {
                        IotLogUtil.d(GetMyDeviceUICardPresenter.TAG, "getCardCallback success getCardCallback =" + getUICardKeyCallback.hashCode());
                        IotLogUtil.d(GetMyDeviceUICardPresenter.TAG, "getCardCallback success count=0  key=" + key + "  content=" + ((String) hashMap.get(key)));
                    }
                }
                // The map sent to onSuccess is keyed by product id and holds each card serialized
                // back to JSON. It can be empty if no requested product had every piece.
                getUICardKeyCallback.onSuccess(hashMap);
            }
        }).start();
    }

    /**
     * The greedy (.*) with DOTALL makes the match land on the last occurrence. target is used as a
     * regex and replacement as a replacement, so '$' and '\' in them are special. For example,
     * replaceLast("a\"b\"", "\"", "") gives a"b.
     */
    public static String replaceLast(String text, String target, String replacement) {
        return text.replaceFirst("(?s)(.*)" + target, "$1" + replacement);
    }

    /**
     * Wraps the same list and whichSpace in one of two request types. The list is sent as product
     * ids for TYPE_HEYTHINGS and as product models for any other type.
     */
    private BaseNetRequest getReQuest(List<String> list, int whichSpace,int type) {
        if (type == TYPE_HEYTHINGS) {
            MyUiCardHeythingsRequestNew myUiCardRequest = new MyUiCardHeythingsRequestNew();
            myUiCardRequest.setUseSpec(whichSpace);
            myUiCardRequest.setProductIds(list);
            return myUiCardRequest;
        }
        MyUiCardOtherRequestNew myUiCardOtherRequest = new MyUiCardOtherRequestNew();
        myUiCardOtherRequest.setUseSpec(whichSpace);
        myUiCardOtherRequest.setProductModels(list);
        return myUiCardOtherRequest;
    }

    /**
     * Shared by the cache pass and the network pass of requestUICard. A response that lacks either
     * card info or layout info ends the pass quietly, without calling the callback. Otherwise
     * every card bean is recorded under productId + "_" + whichSpace before getUIModule starts the
     * downloads that read those records.
     */
    private void gotoNext(List<String> list, int whichSpace, GetUICardKeyCallbackNew getUICardKeyCallback, DeviceUiCardNetResponseNew deviceUiCardNetResponseNew) {
        if (deviceUiCardNetResponseNew == null || deviceUiCardNetResponseNew.data == null || deviceUiCardNetResponseNew.data.cardInfo == null || deviceUiCardNetResponseNew.data.cardInfo.size() == 0 || deviceUiCardNetResponseNew.data.layoutInfo == null || deviceUiCardNetResponseNew.data.layoutInfo.size() == 0) {
            IotLogUtil.d(TAG, "requestCardInfo onSuccess result null");
            return;
        }
        Map<String, DeviceUiCardNetResponseNew.DataBean.CardInfoBean> cardInfo = deviceUiCardNetResponseNew.data.cardInfo;
        Map<String, DeviceUiCardNetResponseNew.DataBean.LayoutInfoBean> layoutInfo = deviceUiCardNetResponseNew.data.layoutInfo;
        for (String productId : cardInfo.keySet()) {
            DeviceUiCardNetResponseNew.DataBean.CardInfoBean cardInfoBean = cardInfo.get(productId);
            if (cardInfoBean != null) {
                this.mCardBeanMap.put(productId + "_" + whichSpace, cardInfoBean);
            }
        }
        try {
            getUIModule(list,whichSpace, cardInfo, layoutInfo, getUICardKeyCallback);
        } catch (AppUtil.CustomContextNullException unused) {
            IotLogUtil.d(TAG, "CustomContextNullException null");
        }
    }

    /**
     * Each complete product may reach the callback twice, once with card data built from
     * database-cached metadata and once with fresh server data. Products that neither source can
     * resolve are reported through onError as a JSON array of their ids.
     */
    public void requestUICard(final List<String> productIds, final int whichSpace, final GetUICardKeyCallbackNew getCardCallback, int type) {
        // Every requested id starts in emptyProduceIds. An id leaves the list when the cache or
        // the server supplies card info with a download URL and layout key plus layout info with a
        // layout URL, so whatever is left at the end has no usable card.
        final List<String> emptyProduceIds = new ArrayList<>();
        final BaseNetRequest request = getReQuest(productIds, whichSpace, type);
        if (IotLogUtil.isShowLog()) {
            IotLogUtil.d(TAG, "requestUICard getCardCallback=" + getCardCallback.hashCode());
            IotLogUtil.d(TAG, "requestUICard request=" + JsonUtil.buildGson().toJson(request));
        }
        if (getCardCallback != null) {
            getCardCallback.onStart();
        }

        // A response is built from cached metadata alone, so cards can be assembled before the
        // server answers. The concurrent maps match the map types that the network response
        // carries.
        DeviceUiCardNetResponseNew deviceUiCardNetResponse = new DeviceUiCardNetResponseNew();
        DeviceUiCardNetResponseNew.DataBean dataBean = new DeviceUiCardNetResponseNew.DataBean();
        deviceUiCardNetResponse.data = dataBean;

        Map<String, DeviceUiCardNetResponseNew.DataBean.CardInfoBean> cardInfoBeanMap = new ConcurrentHashMap<>();
        dataBean.cardInfo = cardInfoBeanMap;

        Map<String, DeviceUiCardNetResponseNew.DataBean.LayoutInfoBean> layoutInfoBeanMap = new ConcurrentHashMap<>();
        dataBean.layoutInfo = layoutInfoBeanMap;

        if (ListUtils.isNotNullOrEmpty(productIds)) {
            for (String productId : productIds) {
                emptyProduceIds.add(productId);
                try {
                    // The database entry under productId + "_" + whichSpace is a JSON object whose
                    // cardInfo and layoutInfo fields are themselves JSON strings, written by the
                    // network success branch below. A missing or malformed entry throws, the catch
                    // ignores it, and the id stays in emptyProduceIds.
                    JsonObject cardJson = JsonParser.parseString(UiModelDBUtils.getCardInfo(productId + "_" + whichSpace)).getAsJsonObject();
                    String cardInfoStr = cardJson.get("cardInfo").getAsString();
                    String layoutInfoStr = cardJson.get("layoutInfo").getAsString();
                    DeviceUiCardNetResponseNew.DataBean.CardInfoBean cardInfoBean = new Gson().fromJson(cardInfoStr, DeviceUiCardNetResponseNew.DataBean.CardInfoBean.class);
                    DeviceUiCardNetResponseNew.DataBean.LayoutInfoBean layoutInfoBean = new Gson().fromJson(layoutInfoStr, DeviceUiCardNetResponseNew.DataBean.LayoutInfoBean.class);
                    if (cardInfoBean != null && StringUtils.isNotEmpty(cardInfoBean.downloadUrl) && StringUtils.isNotEmpty(cardInfoBean.layoutKey) && layoutInfoBean != null && StringUtils.isNotEmpty(layoutInfoBean.layoutUrl)) {
                        cardInfoBeanMap.put(productId, cardInfoBean);
                        // Layout info is keyed by the card's layoutKey, so products that share a
                        // layout add only one latch slot in getUIModule.
                        layoutInfoBeanMap.put(cardInfoBean.layoutKey, layoutInfoBean);
                        emptyProduceIds.remove(productId);
                    }
                } catch (Exception ignored) {

                }
            }

            // Cache pass. When no product was cached, gotoNext finds empty maps and returns, and
            // the callback hears only from the network pass.
            gotoNext(productIds, whichSpace, getCardCallback, deviceUiCardNetResponse);

            String path = type == TYPE_HEYTHINGS ? "access/device/manage/uiCard/info" : "access/device/manage/unBind/uiCard/info";
            HtNetManager.getInstance().queryPostWithToken(path, request, new HtNetCallback<DeviceUiCardNetResponseNew>() {
                public void onStart() {
                }

                public void onComplete() {
                }

                public void onSuccess(DeviceUiCardNetResponseNew deviceUiCardNetResponse) {
                    IotLogUtil.d(TAG, "requestCardInfo onSuccess result=" + deviceUiCardNetResponse.toString());
                    // Network pass. It runs the same pipeline with the server's data, overwriting
                    // mCardBeanMap entries and refreshing model bodies whose versions changed.
                    gotoNext(productIds,whichSpace, getCardCallback, deviceUiCardNetResponse);

                    if (deviceUiCardNetResponse.data != null && ListUtils.isNotNullOrEmpty(productIds)) {
                        for (String productId : productIds) {
                            try {
                                // A product absent from the server's card info makes cardInfoBean
                                // null. The next line then throws, and the catch leaves that id in
                                // emptyProduceIds.
                                DeviceUiCardNetResponseNew.DataBean.CardInfoBean cardInfoBean = deviceUiCardNetResponse.data.cardInfo.get(productId);
                                DeviceUiCardNetResponseNew.DataBean.LayoutInfoBean layoutInfoBean = deviceUiCardNetResponse.data.layoutInfo.get(cardInfoBean.layoutKey);
                                if (StringUtils.isNotEmpty(cardInfoBean.downloadUrl) && StringUtils.isNotEmpty(cardInfoBean.layoutKey) && layoutInfoBean != null && StringUtils.isNotEmpty(layoutInfoBean.layoutUrl)) {
                                    JsonObject modelJson = new JsonObject();
                                    modelJson.addProperty("cardInfo", new Gson().toJson(cardInfoBean));
                                    modelJson.addProperty("layoutInfo", new Gson().toJson(layoutInfoBean));
                                    // Only complete metadata is written back, in the format the
                                    // cache read at the start of requestUICard parses, so the next
                                    // call for this product and whichSpace can build its card
                                    // before the server responds.
                                    UiModelDBUtils.updateUICardBean(productId + "_" + whichSpace, modelJson.toString());
                                    emptyProduceIds.remove(productId);
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    }

                    if (ListUtils.isNotNullOrEmpty(emptyProduceIds)) {
                        JSONArray jsonArray = new JSONArray();
                        for (String pid : emptyProduceIds) {
                            jsonArray.put(pid);
                        }
                        // Unresolved ids are reported with code -111 and a JSON array such as
                        // ["p2"]. This error can follow a success already delivered for the other
                        // products.
                        getCardCallback.onError(-111, jsonArray.toString());
                    }
                }

                // On a network failure, only ids that the cache could not resolve are reported,
                // with the network's code. If the cache covered every product, the failure
                // produces no callback at all.
                public void onError(int code, String msg) {
                    if (ListUtils.isNotNullOrEmpty(emptyProduceIds)) {
                        JSONArray jsonArray = new JSONArray();
                        for (String pid : emptyProduceIds) {
                            jsonArray.put(pid);
                        }
                        getCardCallback.onError(code, jsonArray.toString());
                    }
                }
            });
        } else {
            // A null or empty product list ends the request at once with code -1, after onStart
            // has already been called.
            getCardCallback.onError(-1, "productIds null");
        }
    }


}
