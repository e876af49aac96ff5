/*
 * Keeps host URL configurations in memory, keyed by a config name, and saves them to shared
 * preferences with the user region and the time of the last fetch. The one shared instance comes
 * from Holder, whose static block supplies the concurrent map. saveHostConfig writes to
 * hostConfigs, so it needs that initialised instance.
 */
package app.account.request;

import android.content.Context;
import android.content.SharedPreferences;

import app.codec.AcPreferences;
import com.google.gson.Gson;
import com.oplus.account.netrequest.bean.AcHostUrlConfig;
import com.oplus.account.netrequest.intercepter.RequestTimeInterceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HostConfigStore {

    public String region;
    public volatile String cachedHost;

    public ConcurrentHashMap<String,AcHostUrlConfig> hostConfigs;

    /**
     * Replaces any earlier entry for configKey and sets region before saving. It then writes three
     * preference entries in this order, each with its own synchronous commit: fetch time, host map
     * as JSON, region. For example, configKey "cn" stores the JSON under "key_host_configcn".
     */
    public final void saveHostConfig(Context context, String configKey, String region, Map<String, String> hostMap){
        AcHostUrlConfig config = new AcHostUrlConfig();
        config.hostUrls.putAll(hostMap);
        hostConfigs.put(configKey,config);

        this.region = region;
        AcPreferences preferences = AcPreferences.getInstance(context);
        long fetchTime = RequestTimeInterceptor.currentTimeMillis();
        SharedPreferences.Editor editor = preferences.editor;
        editor.putLong("key_last_fetch_config_time",fetchTime);
        editor.commit();
        String configString = new Gson().toJson(hostMap);
        SharedPreferences.Editor hostEditor = AcPreferences.getInstance(context).editor;
        hostEditor.putString("key_host_config".concat(configKey),configString);
        hostEditor.commit();
        SharedPreferences.Editor regionEditor = AcPreferences.getInstance(context).editor;
        regionEditor.putString("key_user_region",this.region);
        regionEditor.commit();
    }

    public static final class Holder{
        public static final HostConfigStore INSTANCE = new HostConfigStore();
        static {
            // Runs right after INSTANCE is built, so the map exists before any code outside Holder
            // can reach the instance.
            INSTANCE.hostConfigs = new ConcurrentHashMap<>();
        }
    }

}
