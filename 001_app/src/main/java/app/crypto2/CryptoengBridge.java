/*
 * Sends a byte command to a platform provider through an Epona request and returns the byte array
 * that comes back. providerName is set once when the class loads and stays null on unsupported
 * platforms. processCommand wraps the command under "PARAMS_KEY" and calls "processCmdV2" on that
 * provider.
 */
package app.crypto2;

import android.os.Bundle;

import androidx.annotation.RequiresApi;

import account3.MissingCryptoDelegateException;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.c_2;
import platform.PlatformVersion;

public final class CryptoengBridge {
    public static String providerName;

    static {
        // The provider is only available on supported platforms
        providerName = PlatformVersion.isSupported() ? "com.oplus.appplatform.CryptoengProvider" : null;
    }

    @RequiresApi(api = 28)
    public static byte[] processCommand(byte[] commandArray) throws MissingCryptoDelegateException {
        byte[] responseResult;
        // Value is not used; the read is kept as is
        int classLevel = PlatformVersion.level;

        Bundle bundle = new Bundle();
        bundle.putByteArray("PARAMS_KEY", commandArray);
        Request request = new Request(providerName, "processCmdV2", bundle, null, null);
        Response executionResult = c_2.b(request).a();
        // The "result" array is read only when the response's b field equals 1; any other value
        // makes the method return null.
        if (executionResult.b == 1) {
            responseResult = executionResult.d.getByteArray("result");
        } else {
            responseResult = null;
        }

        return responseResult;
    }
}
