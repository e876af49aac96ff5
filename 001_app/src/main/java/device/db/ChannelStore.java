package device.db;

/**
 * The shared access to the stored channels of the services (table ChannelDescription) that
 * ServiceManager builds once over the database's ChannelDescriptionDao.
 */
public final class ChannelStore {
   /**
    * volatile so the double-checked creation in ServiceManager sees a fully built object.
    */
   public static volatile ChannelStore instance;
   public final ChannelDescriptionDao channelDao;

   public ChannelStore(ChannelDescriptionDao channelDao) {
      this.channelDao = channelDao;
   }
}
