/*
 * Callback that receives one chunk of bytes together with an integer code.
 */
package app.devicename;

public interface ByteChunkListener {
    void onChunk(int code, byte[] data);
}
