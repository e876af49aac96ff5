package splitinfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One split (a dynamically installed module) as the split registry describes it: its name, the
 * package it belongs to, its built-in version, its files and the component classes it provides.
 */
public final class SplitInfo {
    public String name;
    public String packageName;
    public String versionName;
    public int versionCode;
    /** False when the built-in version may not be used, so any cloud or component version wins. */
    public boolean versionEnabled;
    public HashMap<String, String> metaData;
    public List<FileInfo> items;
    /** Component class name -> name of the split that provides it. */
    public Map<String, String> componentSplits;

    public String getVersion() {
        return versionName == null ? "" : versionName;
    }

    /** One file of a split: where it is downloaded from, and its md5 and size for the check. */
    public static final class FileInfo {
        public String url;
        public String md5;
        public long size;
    }
}
