/*
 * Static file helpers: copying, moving and deleting files and directory trees, MD5 hashing,
 * reading text from files and streams, zip extraction and writing text. Language folders are
 * nested as getRootFileDir, then getLanguagePathDir, then one folder per language code, and each
 * level is created if missing. Many helpers catch their own exceptions and return false, an empty
 * string, null or partial content. copyStream, copyFileStreamToDir, copyFileToDir and
 * writeFileNoAppend let IOException propagate instead.
 */
package com.heytap.smarthome.iot.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    private static String TAG = "FileUtil";

    /**
     * Passed to Context.getDir as the root for paths built here. It is public and not final, so
     * assigning it moves every path that getRootFileDir returns.
     */
    public static String ROOT = "files";
    /**
     * Subdirectory under the root that holds one folder per language code.
     */
    public static String FILE_DATA = "language";
    public static String FILE_LANGUAGE_NAME = "string.txt";

    private FileUtil() {
    }

    /**
     * destDir is the full path of the target file, not a directory. Its parent folders are
     * created, the file is overwritten in 48 KB chunks, and both streams are closed, including the
     * caller's input. Any exception, including a path with no parent, is printed and the method
     * returns false.
     */
    public static boolean copyFile(InputStream fileInput, String destDir) {
        FileOutputStream fos = null;
        try {
            File targetDir = new File(destDir);
            targetDir.getParentFile().mkdirs();
            targetDir.createNewFile();
            fos = new FileOutputStream(targetDir);
            byte[] buffer = new byte[48 * 1024];
            int length;
            while ((length = fileInput.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileInput != null) {
                    fileInput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns false for a null or missing source. An existing target is deleted first so the copy
     * starts from an empty file, and copyStream closes both streams.
     */
    public static boolean copyFileStreamToDir(File srcFile, File targetFile) throws IOException {
        if (srcFile == null || targetFile == null || !srcFile.exists()) {
            return false;
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }
        targetFile.createNewFile();
        return copyStream(new FileInputStream(srcFile), new FileOutputStream(targetFile));
    }

    /**
     * Tries renameTo first, which moves the file, so on success the source path no longer exists.
     * Only when renaming fails, such as across file systems, does it fall back to a stream copy
     * that leaves the source in place.
     */
    public static boolean copyFileToDir(File srcFile, File targetFile) throws IOException {
        if (srcFile == null || targetFile == null || !srcFile.exists()) {
            return false;
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }
        targetFile.createNewFile();
        if (srcFile.renameTo(targetFile)) {
            return true;
        }
        return copyStream(new FileInputStream(srcFile), new FileOutputStream(targetFile));
    }

    /**
     * The nested finally closes the output even when closing the input throws. The result is true
     * whenever no IOException escapes.
     */
    public static boolean copyStream(InputStream fis, OutputStream fos) throws IOException {
        byte[] buffer = new byte[32 * 1024];
        int count;
        try {
            while ((count = fis.read(buffer, 0, 32 * 1024)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
        } finally {
            try {
                fis.close();
            } finally {
                fos.close();
            }
        }
        return true;
    }

    public static void createDir(String path) {
        createDir(new File(path));
    }

    public static void createDir(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * A path that does not exist counts as success. The boolean from doDeleteFiles is not checked,
     * so false comes only from an exception thrown while deleting.
     */
    public static boolean deleteDir(String path) {
        File dir = new File(path);
        boolean result = true;
        if (dir.exists()) {
            try {
                doDeleteFiles(dir);
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean deleteFile(String path) {
        return FileUtil.deleteFile(new File(path));
    }

    /**
     * If a plain delete fails on an existing regular file, the file is renamed to its path with
     * the current millisecond count appended, and that new name is deleted. The result then
     * reflects only the second delete.
     */
    public static boolean deleteFile(File f) {
        boolean result = false;
        if (f.exists()) {
            result = f.delete();
        }
        if (!result) {
            if (f.isFile() && f.exists()) {
                File file1 = new File(f.getAbsolutePath() + System.currentTimeMillis());
                f.renameTo(file1);
                result = file1.delete();
            }
        }
        return result;
    }

    /**
     * 删除目录下所有文件
     *
     * @param dir 要删除的文件夹
     */
    public static boolean doDeleteFiles(File dir) {
        // Deletes depth-first because a directory can be removed only once it is empty. The first
        // child that fails stops the walk and returns false, leaving later siblings in place. For
        // a plain file this is a single delete.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = doDeleteFiles(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Streams the file through MD5 in 1 KB blocks and returns 32 lowercase hex characters. A
     * missing file or a read error is logged and gives an empty string.
     */
    public static String generateMD5(String filePath) {
        FileInputStream ins = null;
        byte[] md5 = null;
        try {
            ins = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int len = -1;
            while ((len = ins.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            md5 = digest.digest();
        } catch (Exception e) {
            IotLogUtil.e(TAG, "generateMD5" + " filePath:" + filePath + "  Exception:" + e.getMessage());
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
            } catch (Exception e) {
            }
        }
        if (md5 == null) {
            return "";
        }
        return toHex(md5);
    }

    /**
     * Sums file lengths recursively, also adding each subdirectory's own File.length. A null
     * argument or a plain file gives 0.
     */
    public static long getDirSize(File dir) {
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    dirSize += file.length();
                } else if (file.isDirectory()) {
                    dirSize += file.length();
                    dirSize += getDirSize(file); // 递归调用继续统计
                }
            }
        }
        return dirSize;
    }

    /**
     * Lines are appended without separators, so "a\nb" reads back as "ab". An IOException,
     * including a missing file, returns whatever was read so far.
     */
    public static StringBuffer getFileContent(String path) {
        StringBuffer sb = new StringBuffer();
        try {
            BufferedReader br = new BufferedReader(new FileReader(new File(path)));
            try {
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                br.close();
            }
        } catch (IOException e) {
        }
        return sb;
    }

    /**
     * Joins path and fileName with the platform separator and returns the absolute form, or an
     * empty string if anything throws.
     */
    public static String getFinalFilePath(String path, String fileName) {
        try {
            return new File(path + File.separator + fileName).getAbsolutePath();
        } catch (Throwable e) {
            IotLogUtil.d(TAG, " getPluginDir Throwable:" + e.getMessage());
        }
        return "";
    }

    /**
     * Returns <root>/language/<languageCode>, creating the folder if needed, or an empty string on
     * failure.
     */
    public static String getLanguagePath(String languageCode) {
        try {
            File file = new File(getLanguagePathDir() + File.separator + languageCode);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        } catch (Throwable e) {
            IotLogUtil.d(TAG, " getPluginDir Throwable:" + e.getMessage());
        }
        return "";
    }

    /**
     * Like the single-code form, but the folder is named languageCode-countryCode; for example,
     * "zh" and "CN" give "zh-CN".
     */
    public static String getLanguagePath(String languageCode,String countryCode) {
        try {
            File file = new File(getLanguagePathDir() + File.separator + languageCode + "-" + countryCode);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        } catch (Throwable e) {
            IotLogUtil.d(TAG, " getPluginDir Throwable:" + e.getMessage());
        }
        return "";
    }

    public static String getLanguagePathDir() {
        try {
            File file = new File(getRootFileDir() + File.separator + FILE_DATA);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        } catch (Throwable e) {
            IotLogUtil.d(TAG, " getPluginDir Throwable:" + e.getMessage());
        }
        return "";
    }

    /**
     * Context.getDir already creates the directory, which the platform names with an "app_"
     * prefix, so the exists check is only a fallback. Any Throwable yields an empty string.
     */
    public static String getRootFileDir() {
        try {
            Context mContext = AppUtil.getAppContext();
            File root = mContext.getDir(ROOT, Context.MODE_PRIVATE);
            if (!root.exists()) {
                root.mkdirs();
            }
            return root.getAbsolutePath();
        } catch (Throwable e) {
            IotLogUtil.d(TAG, " getPluginDir Throwable:" + e.getMessage());
        }
        return "";
    }

    public static boolean isFileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Returns null when filePath is not a regular file. Lines are joined with "\r\n", but a
     * separator is added only once the result is non-empty, so leading empty lines vanish: "", "",
     * "a", "b" give "a\r\nb". An IOException, including an unsupported encoding name, returns what
     * was read so far.
     */
    public static StringBuilder readFile(String filePath, String encoding) {
        StringBuilder result = new StringBuilder("");
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            InputStreamReader read = new InputStreamReader(new FileInputStream(file), encoding);
            reader = new BufferedReader(read);
            String content;
            while ((content = reader.readLine()) != null) {
                if (!result.toString().equals("")) {
                    result.append("\r\n");
                }
                result.append(content);
            }

        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return result;
    }

    /**
     * Reads with the platform default charset and drops line breaks. The stream is not closed
     * here, so the caller still owns it. Errors are logged, and the text read up to that point is
     * returned.
     */
    public static String readInputStream(InputStream inputStream) {
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            IotLogUtil.w(TAG, e.getMessage());
        }
        return builder.toString();
    }


    private final static char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * Same conversion as DigestUtil.toHex; for example, {0x0f, (byte) 0xf0} becomes "0ff0".
     */
    public static final String toHex(byte[] data) {
        StringBuilder hexString = new StringBuilder(data.length * 2);
        int len = data.length;
        for (int i = 0; i < len; i++) {
            // 得到高4位 00001111
            hexString.append(hexDigits[data[i] >> 4 & 0x0f]);
            // 低四位
            hexString.append(hexDigits[data[i] & 0x0f]);
        }
        return hexString.toString();
    }

    /**
     * Reads the file as a zip archive and writes its entries into the archive's parent directory,
     * returning the last entry file it handled, or null if none. A missing or empty target is
     * recreated and filled from the entry, and if the copy throws, the partial file is deleted.
     * The first entry whose target already exists with content stops the loop, and that file is
     * returned. Exceptions are logged and the last file set is still returned.
     */
    public static File unGZipFile(File file) {
        ZipInputStream zipInputStream = null;
        File unGZipFile = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            ZipEntry zipEntry = null;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                File unCompressFile = new File(file.getParent(), zipEntry.getName());
                // Entries whose canonical path leaves the parent directory, such as names
                // containing "../", are skipped with a warning instead of being written.
                if (!isInsideDir(file.getParentFile(), unCompressFile)) {
                    IotLogUtil.w(TAG, "unGZipFile skip entry:" + zipEntry.getName());
                    continue;
                }
                unGZipFile = unCompressFile;
                if (!unCompressFile.exists() || unCompressFile.length() <= 0) {
                    FileUtil.deleteFile(unCompressFile);
                    //创建文件
                    unCompressFile.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(unCompressFile);
                    boolean written = false;
                    try {
                        int offset = 0;
                        while ((offset = zipInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, offset);
                        }
                        written = true;
                    } finally {
                        fileOutputStream.close();
                        if (!written) {
                            FileUtil.deleteFile(unCompressFile);
                        }
                    }
                } else {
                    // an already extracted, non-empty file ends the extraction
                    break;
                }

            }
            IotLogUtil.d(TAG, "unGZipFile success unGZipFile:" + unGZipFile.getAbsolutePath());

        } catch (Exception e) {
            IotLogUtil.e(TAG, "unGZipFile" + " filePath:" + file.getAbsolutePath() + "  Exception:" + e.getMessage());
        } finally {
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return unGZipFile;
    }

    /**
     * Appending the separator stops a sibling with a longer name from matching: base "/data/dir/"
     * is not a prefix of "/data/dir2/x". A null dir falls back to the current working directory.
     */
    private static boolean isInsideDir(File dir, File child) throws IOException {
        String base = (dir != null ? dir : new File("")).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return child.getCanonicalPath().startsWith(base);
    }

    /**
     * 写入文件内容
     */
    public static boolean writeFileNoAppend(String path, String content) throws IOException {
        // Returns false for an empty path or content. An existing file is deleted and then
        // recreated by PrintWriter; otherwise the parent folders and the file are created first.
        // Lines are written without line breaks in the platform default charset, so "a\nb" is
        // stored as "ab".
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(content)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        } else {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        }

        PrintWriter print = new PrintWriter(file);
        BufferedReader reader = new BufferedReader(new StringReader(content));
        String line;
        while ((line = reader.readLine()) != null) {
            print.write(line);
        }
        print.close();
        reader.close();
        return true;
    }
}
