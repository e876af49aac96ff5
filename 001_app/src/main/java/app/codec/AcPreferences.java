package app.codec;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account network library's own preferences file: host configs, their fetch time and refresh
 * interval, the user's region and the server's RSA public key.
 */
public final class AcPreferences {
    private static volatile AcPreferences instance;

    public final SharedPreferences sharedPreferences;
    public final SharedPreferences.Editor editor;

    private AcPreferences(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences("ac_net_request", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static AcPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (AcPreferences.class) {
                if (instance == null) {
                    instance = new AcPreferences(context);
                }
            }
        }
        return instance;
    }
}
