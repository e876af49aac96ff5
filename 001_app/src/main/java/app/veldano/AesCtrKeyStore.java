/*
 * Static helpers that return an empty Optional when a required argument is null or empty, and
 * otherwise hand the work to BytesCodec under the fixed tag "aes_ctr_key_alias". The nested holder
 * builds one shared instance and gives it the DAO returned by the database singleton.
 */
package app.veldano;

import android.text.TextUtils;

import com.oplus.peldato.pair.db.CaltaVoDatabase;

import util.HexUtils;
import app.keystore.BytesCodec;

import java.util.Optional;

public final class AesCtrKeyStore {
    public VeldaNoDataDao dao;

    /**
     * Java initializes this holder only when instance is first read, so the database lookup runs
     * once, on first use, under the JVM's class-initialization lock.
     */
    public static final class AesCtrKeyStoreHolder {
        public static final AesCtrKeyStore instance;

        static {
            AesCtrKeyStore store = new AesCtrKeyStore();
            store.dao = CaltaVoDatabase.getInstance().getDeviceAttestationDao();
            instance = store;
        }
    }

    public static Optional storeKey(String alias, byte[] key) {
        if (TextUtils.isEmpty(alias) || key == null) {
            return Optional.empty();
        }
        return BytesCodec.decode("aes_ctr_key_alias", alias, key);
    }

    public static Optional fetchKeyFromAlias(String alias, String ivHex) {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(ivHex)) {
            return Optional.empty();
        }
        // The IV arrives as hex and is converted to bytes before decoding; a present result is
        // read back as UTF-8 text.
        return BytesCodec.decode("aes_ctr_key_alias", alias, HexUtils.hexToBytes(ivHex)).map(bytes -> new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
    }

    public static Optional findKeyByValue(byte[] keyBytes) {
        if (keyBytes == null || keyBytes.length == 0) {
            return Optional.empty();
        }
        return BytesCodec.encode("aes_ctr_key_alias", keyBytes).map(pair -> new android.util.Pair<>(pair.getFirst(), pair.getSecond()));
    }
}
