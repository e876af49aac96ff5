/*
 * Gzip-compresses strings or bytes into byte arrays, and decompresses byte arrays or streams back
 * to bytes or text. The byte-array methods work in memory through ByteArray streams, and
 * unCompressGzip reads the caller's stream. Decompression reads 256-byte chunks. Null or empty
 * input returns null without opening a stream. On an IOException, some methods log it and return
 * whatever was written so far. uncompressToString with an encoding and unCompressGzip return null
 * instead.
 */
package com.heytap.smarthome.scan.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class MessageGZIP {
    private static final String TAG = "MessageGZIP";
    /**
     * The charset is used only by compressToByte(String). It is static, so setEncode on any
     * instance changes it for every caller, and uncompressToString(byte[]) ignores it.
     */
    private static String encode = "ISO-8859-1";

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        MessageGZIP.encode = encode;
    }

    public static byte[] compressToByte(String str) {
        if (str != null && str.length() != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] b = null;
            try {
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                // If this write throws, the error is logged, and the finally block still returns
                // what out holds. That can be only part of a gzip stream, such as the header the
                // GZIPOutputStream constructor has already written.
                gzip.write(str.getBytes(encode));
                // close() must run before out.toByteArray(), because it writes the remaining
                // deflate data and the gzip trailer. Reading the bytes earlier gives a truncated
                // stream.
                gzip.close();
            } catch (IOException e) {
                OAFScanLogUtil.e(TAG,"exception msg =" + e.getMessage());
            } finally {
                try {
                    b = out.toByteArray();
                    out.close();
                } catch (IOException e) {
                    OAFScanLogUtil.e(TAG,"exception msg =" + e.getMessage());
                }
            }

            return b;
        } else {
            return null;
        }
    }

    public static byte[] compressToByte(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] b = null;
            try {
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                // Follows the String overload but compresses the bytes as given, with no charset
                // step.
                gzip.write(bytes);
                gzip.close();
            } catch (IOException e) {
                OAFScanLogUtil.e(TAG,"exception msg =" + e.getMessage());
            } finally {
                try {
                    b = out.toByteArray();
                    out.close();
                } catch (IOException e) {
                    OAFScanLogUtil.e(TAG,"exception msg =" + e.getMessage());
                }
            }

            return b;
        } else {
            return null;
        }
    }

    public static byte[] compressToByte(String str, String encoding) {
        if (str != null && str.length() != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            try {
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                // An unknown charset name throws UnsupportedEncodingException, which is an
                // IOException. It is logged, and the result is whatever out holds, such as the
                // gzip header.
                gzip.write(str.getBytes(encoding));
                gzip.close();
            } catch (IOException e) {
                OAFScanLogUtil.e(TAG,"exception msg =" + e.getMessage());
            }

            byte[] result = out.toByteArray();

            try {
                out.close();
            } catch (IOException e) {
                OAFScanLogUtil.e(TAG,"exception msg =" + e.getMessage());
            }

            return result;
        } else {
            return null;
        }
    }

    public static String uncompressToString(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);

            String result = null;
            try {
                GZIPInputStream gzip = new GZIPInputStream(in);
                byte[] buffer = new byte[256];

                int n;
                // read returns -1 at the end of the gzip data, which ends the loop. Each pass
                // copies up to 256 inflated bytes.
                while ((n = gzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }

                gzip.close();
            } catch (IOException e) {
                OAFScanLogUtil.e(TAG,"exception msg =" + e.getMessage());
            } finally {
                // toString() with no argument decodes with the platform default charset, not the
                // encode field. This runs in finally, so on corrupt input the text inflated so far
                // is returned instead of null.
                result = out.toString();

                try {
                    out.close();
                } catch (IOException e) {
                    OAFScanLogUtil.e(TAG,"exception msg =" + e.getMessage());
                }

                try {
                    in.close();
                } catch (IOException e) {
                    OAFScanLogUtil.e(TAG,"exception msg =" + e.getMessage());
                }
            }

            return result;
        } else {
            return null;
        }
    }

    public static byte[] uncompressToByte(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);

            byte[] result = null;
            try {
                GZIPInputStream gzip = new GZIPInputStream(in);
                byte[] buffer = new byte[256];

                int n;
                while ((n = gzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }

                gzip.close();
            } catch (IOException e) {
                OAFScanLogUtil.e(TAG,"exception msg =" + e.getMessage());
            } finally {
                // On corrupt input, the bytes inflated before the error are returned instead of
                // null.
                result = out.toByteArray();

                try {
                    out.close();
                } catch (IOException e) {
                    OAFScanLogUtil.e(TAG,"exception msg =" + e.getMessage());
                }

                try {
                    in.close();
                } catch (IOException e) {
                    OAFScanLogUtil.e(TAG,"exception msg =" + e.getMessage());
                }
            }

            return result;
        } else {
            return null;
        }
    }

    public static String uncompressToString(byte[] bytes, String encoding) {
        if (bytes != null && bytes.length != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);

            try {
                GZIPInputStream gzip = new GZIPInputStream(in);
                byte[] buffer = new byte[256];

                int n;
                while ((n = gzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }

                // Decodes with the given charset. Any IOException, including an unknown charset or
                // corrupt data, returns null rather than partial text.
                String result = out.toString(encoding);
                gzip.close();
                out.close();
                in.close();
                return result;
            } catch (IOException e) {
                OAFScanLogUtil.e(TAG,"exception msg =" + e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    public static String unCompressGzip(InputStream inputStream,
                                        String encoding) {
        if (null == inputStream)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String result = null;
        try {
            // On success, gzip.close() also closes the caller's inputStream. On an IOException the
            // stream is left open, and only out is closed in finally.
            GZIPInputStream gzip = new GZIPInputStream(inputStream);
            byte[] buffer = new byte[256];

            int n;
            while ((n = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }

            result = out.toString(encoding);
            gzip.close();
            return result;
        } catch (IOException e) {
            OAFScanLogUtil.e(TAG,"exception msg =" + e.getMessage());
            return null;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                OAFScanLogUtil.e(
                        TAG,
                        "exception msg =" + e.getMessage());
            }
        }
    }

}
