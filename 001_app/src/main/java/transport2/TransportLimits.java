package transport2;

import java.security.SecureRandom;

import app.accessory.AccessoryInfo;
import datatrans.transport.AccessoryController;
import app.devicename.SessionChannel;

public final class TransportLimits
{
    
    public static final int PRIORITY_HIGHEST = 3;
    public static final int PRIORITY_LOWEST = 1;
    public static final int PRIORITY_NORMAL = 2;

    /** The receive buffer size of a session whose accessory is not known (as in getBufferSize). */
    public static final int bufferSize = 128 * 1024;
    
    /**
     * Returns 24 extra bytes when the accessory for connectId uses extended headers, and 0
     * otherwise, including when no accessory is found.
     */
    public static final int getExtraSize(final long connectId)
    {


        final AccessoryInfo accessoryInfo = AccessoryController.getAccessoryInfo(connectId);

        return accessoryInfo != null && accessoryInfo.getExtendedHeader() ? 24 : 0;
    }

    /**
     * Without accessory info the size is 131072. Otherwise it is maxMessageLength + 31, raised for
     * length under 32 to at least 7680 on link (port) 4, BLE, else 131072. For example,
     * maxMessageLength 1000 on port 4 gives 7680.
     */
    public static final int getBufferSize(final long connectId, final long length)
    {

        final AccessoryInfo accessoryInfo = AccessoryController.getAccessoryInfo(connectId);


        if(accessoryInfo==null)
            return bufferSize;

        int size= accessoryInfo.getMaxMessageLength()+31;
        final SecureRandom random = SessionChannel.secureRandom;
        if (length < 32)
        {
            final int minimum = accessoryInfo.getPort() == 4 ? 7680 : bufferSize;
            size = minimum>size?minimum:size;
        }
        return size;
    }

    /**
     * The most bytes a compressed message of the accessory may inflate to: the accessory's
     * maxMessageLength, or 131072 when it is unknown or gives none. Both compress types share it.
     */
    public static int getMaxDecompressedLength(final long connectId, final int compressType)
    {
        final AccessoryInfo accessoryInfo = AccessoryController.getAccessoryInfo(connectId);
        return accessoryInfo != null && accessoryInfo.getMaxMessageLength() > 0
                ? accessoryInfo.getMaxMessageLength() : 128 * 1024;
    }
}
