/*
 * Looks up devices by address while binding only a hex digest of it: BytesCodec.hmac output,
 * hex-encoded, is what the DAO filters on. Each returned entity then gets transportAddress filled
 * from its iv and encTransportAddress through BytesCodec.decrypt. One repository, holding the
 * database's DeviceDao, is built lazily through InstanceHolder.
 */
package device.db;

import android.text.TextUtils;

import app.hex.ByteArrayExtKt2;
import app.hex.HexCallFormsKt;
import app.keystore.BytesCodec;

import com.oplus.pantaconnect.datatrans.temp.base.database.AccessoryDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class DeviceRepository {
   public DeviceDao deviceDao;

   // Decrypts the stored transport address into the entity.
   public static void EncryptSteps(DeviceEntity deviceEntity) {
      // Proceeds only when iv and encTransportAddress are both non-empty. Otherwise, or when
      // decrypt yields an empty Optional, transportAddress keeps its current value.
      if (TextUtils.isEmpty(deviceEntity.iv) == false && TextUtils.isEmpty(deviceEntity.encTransportAddress) == false) {
         String iv = deviceEntity.iv;
         String encryptedAddress = deviceEntity.encTransportAddress;
         boolean ivEmpty = TextUtils.isEmpty(iv);
         String address = null;
         if (!ivEmpty && !TextUtils.isEmpty(encryptedAddress)) {
            Optional optional = BytesCodec.decrypt(null, iv, HexCallFormsKt.hexToBytes(encryptedAddress));
            byte[] bytes;
            if (optional.isPresent()) {
               bytes = (byte[]) optional.get();
            } else {
               bytes = null;
            }
            if (bytes != null) {
               // The bytes become text with the platform default charset, the same charset
               // encryptAddress uses to get the address bytes.
               address = new String(bytes);
            }
         }
         if (address != null) {
            deviceEntity.transportAddress = address;
         }
      }
   }

   // Hex form of the address digest, as stored in hmacTransportAddress.
   public static String encryptAddress(String address) {
       if (TextUtils.isEmpty(address)) {
           return null;
       }
       // Returns null for a null or empty address or when hmac yields nothing; queryDevices treats
       // that null as no match.
       Optional optional = BytesCodec.hmac(address.getBytes());
       byte[] b;
       if (optional.isPresent()) {
           b = (byte[]) optional.get();
       } else {
           b = null;
       }
       if (b != null) {
           return ByteArrayExtKt2.bytesToHex(b);
       }
       return null;
   }

   public final List<DeviceEntity> queryDevices(int transportType, int uuid, String address) {
      // A null address or a missing digest gives a new empty list, so the caller never receives
      // null.
      if (address == null) {
          return new ArrayList<>();
      }
      String hmacAddress = encryptAddress(address);
      if (hmacAddress == null) {
          return new ArrayList<>();
      }
      ArrayList<DeviceEntity> devices = deviceDao.getByAddress(transportType, uuid, hmacAddress);
      for (DeviceEntity device : devices) {
          EncryptSteps(device);
      }
      return devices;
   }

   public static final class InstanceHolder {
      /**
       * Set when InstanceHolder is first touched; the JVM runs the static block once, so every
       * caller shares one repository.
       */
      public static final DeviceRepository INSTANCE;

      static {
         DeviceRepository repository = new DeviceRepository();
         repository.deviceDao = AccessoryDatabase.getInstance().deviceDao();
         INSTANCE = repository;
      }
   }
}
