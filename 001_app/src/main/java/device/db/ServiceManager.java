/*
 * Builds the database-backed stores a caller needs from the application context. These are a
 * device-protected storage context, a ChannelStore over the channel DAO, the shared
 * DeviceRepository and a ShareRole over the service DAO. Each store is created here only while its
 * shared instance field is still null. Otherwise the existing one is reused by every
 * ServiceManager. isInited reports whether all of these were obtained.
 */
package device.db;

import android.content.Context;

import com.oplus.pantaconnect.datatrans.temp.base.database.AccessoryDatabase;

import datatrans.logging.DatatransLog;

import appcontext.AppContext;

public final class ServiceManager {
    public final Context context;
    public DeviceRepository deviceRepository;
    public ShareRole serviceStore;
    public ChannelStore channelStore;

    public ServiceManager() {
        Context appContext = AppContext.getContext();
        // Device-protected storage is usable before the user unlocks the device; a null app
        // context simply stays null.
        this.context = appContext != null ? appContext.createDeviceProtectedStorageContext() : appContext;
        if (this.context != null) {
            AccessoryDatabase database = AccessoryDatabase.getInstance();
            ChannelDescriptionDao channelDao = database.channelDescriptionDao();
            // Checked again inside the lock so that two threads racing here build only one
            // ChannelStore.
            if (ChannelStore.instance == null) {
                synchronized (ChannelStore.class) {
                    if (ChannelStore.instance == null) {
                        ChannelStore.instance = new ChannelStore(channelDao);
                    }
                }
            }
            this.channelStore = ChannelStore.instance;
            // Reading INSTANCE runs the repository's one-time construction if it has not happened
            // yet.
            this.deviceRepository = DeviceRepository.InstanceHolder.INSTANCE;
            ServiceDescriptionDao serviceDao = database.serviceDescriptionDao();
            if (ShareRole.instance == null) {
                synchronized (ShareRole.class) {
                    if (ShareRole.instance == null) {
                        ShareRole.instance = new ShareRole(serviceDao);
                    }
                }
            }
            this.serviceStore = ShareRole.instance;
        } else {
            // Without a context every field stays null, so isInited returns false.
            DatatransLog.errorWithTag("s", "Invalid context! SQLiteOpenHelper will not be initiatlized!");
        }

    }

    public final boolean isInited() {
        return this.context != null && this.serviceStore != null && this.deviceRepository != null && this.channelStore != null;
    }
}
