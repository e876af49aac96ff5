package app.common2;

/**
 * The device's brand as resolved once per process (an empty value means not resolved yet), and the
 * sub-brand system property with whether it has been read.
 */
public final class DeviceUtil {
    public static String brand = "";
    public static final SubBrandHolder subBrand = new SubBrandHolder();

    private DeviceUtil() {
    }

    public static final class SubBrandHolder {
        public String value = "";
        public boolean loaded;
    }
}
