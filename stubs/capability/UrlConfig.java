// Stand-in for the capability auth server's address tables (the server is not rebuilt): both
// tables are empty, so AuthTask finds no base URL and sends no query.
package capability;

public final class UrlConfig {
    /** Whether the export (overseas) table is used; a build's com.oplus.ocs.BuildConfig may set it. */
    public static boolean isOcsExport = false;

    public static int[] encodedDefaultUrl = new int[0];

    public static int[] encodedExportUrl = new int[0];

    private UrlConfig() {
    }
}
