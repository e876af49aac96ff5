package device.db;

/**
 * The shared access to the stored services (table ServiceDescription) that ServiceManager builds
 * once over the database's ServiceDescriptionDao.
 */
public final class ShareRole {
   /**
    * volatile so the double-checked creation in ServiceManager sees a fully built object.
    */
   public static volatile ShareRole instance;
   public final ServiceDescriptionDao serviceDao;

   public ShareRole(ServiceDescriptionDao serviceDao) {
      this.serviceDao = serviceDao;
   }
}
