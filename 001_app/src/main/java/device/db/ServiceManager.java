package device.db;

import android.content.Context;

import com.oplus.peldato.datatrans.temp.base.database.AccessoryDatabase;

import datatrans.logging.DatatransLog;

import env.BluetoothConstants;

public final class ServiceManager {
    public final Context context;
    public DeviceRepository deviceCipher;
    public ShareRole repository;
    public TaggedValue taggedValue;

    public ServiceManager() {
        Context appContext = BluetoothConstants.getContext();
        // Device-protected storage keeps the database reachable before the user first unlocks the
        // device.
        this.context = appContext != null ? appContext.createDeviceProtectedStorageContext() : appContext;
        if (this.context != null) {
            AccessoryDatabase database = AccessoryDatabase.getInstance();
            ChannelDescriptionDao channelDao = database.channelDescriptionDao();
            // Double-checked creation: the first ServiceManager's DAO fixes the shared instance,
            // and later ones reuse it.
            if (TaggedValue.instance == null) {
                synchronized (TaggedValue.class) {
                    if (TaggedValue.instance == null) {
                        TaggedValue.instance = new TaggedValue(channelDao, 0);
                    }
                }
            }
            this.taggedValue = TaggedValue.instance;
            this.deviceCipher = DeviceRepository.InstanceHolder.INSTANCE;
            ServiceDescriptionDao serviceDao = database.serviceDescriptionDao();
            if (ShareRole.instance == null) {
                synchronized (ShareRole.class) {
                    if (ShareRole.instance == null) {
                        ShareRole.instance = new ShareRole(serviceDao);
                    }
                }
            }
            this.repository = ShareRole.instance;
        } else {
            // Without a context every field stays null, so isReady returns false.
            DatatransLog.errorWithTag("s", "Invalid context! SQLiteOpenHelper will not be initiatlized!");
        }

    }

    public final boolean isReady() {
        return this.context != null && this.repository != null && this.deviceCipher != null && this.taggedValue != null;
    }
}
