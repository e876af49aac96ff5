/*
 * Sends a byte command to a remote provider's processCmdV2 method and returns the "result" bytes
 * from the reply.
 */
package crypto;

import android.os.Bundle;

import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.c_2;
import com.oplus.os.OplusBuild;

// 加解密引擎客户端
public final class CryptoEngineClient {
    
    public static byte[] processCommand(byte[] inputData) throws CryptoException {
        // OS versions below 22 are refused with CryptoException before any request is built.
        if (OplusBuild.getOplusOSVERSION() < 22) {
            throw new CryptoException();
        }
        
        Bundle params = new Bundle();
        params.putByteArray("PARAMS_KEY", inputData);
        
        Request request = new Request("com.oplus.appplatform.CryptoengProvider", "processCmdV2", params, null, null);
        Response response = c_2.b(request).a();
        
        // A reply whose b field is not 1 yields null instead of an exception.
        if (response.b == 1) {
            return response.d.getByteArray("result");
        }
        return null;
    }
}
