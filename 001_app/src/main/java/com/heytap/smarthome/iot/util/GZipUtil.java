/*
 * Compresses strings or byte arrays into GZIP byte arrays and decompresses GZIP data from byte
 * arrays or a stream back into bytes or strings, all in memory through ByteArrayOutputStream
 * buffers. Each method works on its own; the only shared state is the static charset field, which
 * the one-argument string compressor reads and the setEncode instance method overwrites for every
 * caller. A null stream, or a null or empty array or string, gives null. IOExceptions are printed
 * rather than thrown, so callers get either null or whatever bytes were produced before the
 * failure, depending on the method.
 */
package com.heytap.smarthome.iot.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {

    /**
     * Charset read by compressToByte(String) and changed through setEncode. ISO-8859-1 maps each
     * char from U+0000 to U+00FF to one byte, so "é" becomes the single byte 0xE9, while chars
     * outside that range are written as the replacement byte '?'.
     */
    private static String encode = "ISO-8859-1";


    /**
     * 字符串压缩为字节数组（使用默认编码）
     *
     * @param str 要压缩的字符串
     * @return 压缩后的字节数组，输入为空时返回 null
     */

    public static byte[] compressToByte(String str) {
        // Null or empty text gives null, not an empty GZIP stream.
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        byte[] result = null;
        try {
            //压缩
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(encode));
            // Closing the GZIP stream finishes the deflater and writes the GZIP trailer (CRC and
            // length) into out; reading out before this would give an incomplete stream.
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs in finally, so after an IOException the caller still gets whatever bytes
                // reached out before the failure rather than null.
                result = out.toByteArray();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 字符串按指定编码压缩为字节数组
     *
     * @param str      要压缩的字符串
     * @param encoding 字符串编码
     * @return 压缩后的字节数组，输入为空时返回 null
     */
    public static byte[] compressToByte(String str, String encoding) {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            //压缩
            gzip = new GZIPOutputStream(out);
            // An unknown encoding name throws UnsupportedEncodingException, which is an
            // IOException, so it is caught here. The method then returns the bytes already in out
            // instead of failing.
            gzip.write(str.getBytes(encoding));
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] result = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 字节数组压缩为字节数组
     *
     * @param bt 要压缩的字节数组
     * @return 压缩后的字节数组，输入为空时返回 null
     */

    public static byte[] compressToByte(byte[] bt) {
        if (bt == null || bt.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        byte[] result = null;
        try {
            //压缩
            gzip = new GZIPOutputStream(out);
            // Same flow as the string versions, minus the charset step: the bytes are compressed
            // exactly as given.
            gzip.write(bt);
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                result = out.toByteArray();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * gzip解压缩
     *
     * @param is       gzip 输入流
     * @param encoding 结果字符串的编码
     * @return 解压后的字符串，失败时返回 null
     */
    public static String unCompressGzip(InputStream is, String encoding) {

        if (is == null) {

            return null;
        }
        GZIPInputStream gunzip = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Constructing GZIPInputStream reads and checks the GZIP header at once, so non-GZIP
            // input fails here with an IOException and the method ends with null.
            gunzip = new GZIPInputStream(is);
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 only at the end of the data and copies at most 256 bytes per pass.
            // For example, 1000 decoded bytes could arrive as 256, 256, 256 and 232.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }

            //toString()使用平台默认编码，也可以显式的指定如toString("GBK")

            String temp = out.toString(encoding);
            gunzip.close();
            return temp;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Once the method gets past the null check, the caller's stream is closed on every
                // path: through gunzip when it was built, since closing it also closes the wrapped
                // stream, otherwise directly. Closing gunzip again after the try block does no
                // harm.
                if (gunzip != null) {
                    gunzip.close();
                } else {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 反解压为字节数组
     *
     * @param bt 压缩的字节数组
     * @return 解压后的字节数组，输入为空时返回 null
     */

    public static byte[] uncompressToByte(byte[] bt) {
        if (bt == null || bt.length == 0) {

            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //解压缩
        ByteArrayInputStream in = new ByteArrayInputStream(bt);
        GZIPInputStream gzip;
        byte[] result = null;
        try {
            // A header that is not GZIP throws here, so out stays empty and the method returns an
            // empty array, not null.
            gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so a corrupt or truncated input still returns the bytes decoded
            // before the error instead of null.
            result = out.toByteArray();
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解压缩为字符串（使用平台默认编码）
     *
     * @param bt 压缩的字节数组
     * @return 解压后的字符串，输入为空时返回 null
     */

    public static String uncompressToString(byte[] bt) {
        if (bt == null || bt.length == 0) {

            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //解压缩
        ByteArrayInputStream in = new ByteArrayInputStream(bt);
        GZIPInputStream gzip;
        String result = null;
        try {
            gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            //toString()使用平台默认编码，也可以显式的指定如toString("GBK")
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
            // This return value stands even though finally runs afterwards: the string the finally
            // block builds from out is assigned but not returned.
            return null;
        } finally {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            result = out.toString();
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 解压缩为字符串
     *
     * @param bt       压缩的字节数组
     * @param encoding 结果字符串的编码
     * @return 解压后的字符串，失败或输入为空时返回 null
     */
    public static String uncompressToString(byte[] bt, String encoding) {

        if (bt == null || bt.length == 0) {

            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //解压缩
        ByteArrayInputStream in = new ByteArrayInputStream(bt);
        GZIPInputStream gzip = null;
        try {
            gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            //toString()使用平台默认编码，也可以显式的指定如toString("GBK")
            String temp = out.toString(encoding);
            gzip.close();
            out.close();
            in.close();
            return temp;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public String getEncode() {
        return encode;
    }

    /**
     * Instance method over a static field: calling it on any instance changes the charset used by
     * compressToByte(String) for the whole process.
     */
    public void setEncode(String encode) {
        GZipUtil.encode = encode;
    }
}
