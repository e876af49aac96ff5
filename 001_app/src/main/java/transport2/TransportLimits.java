package transport2;

import java.security.SecureRandom;

import accessory.AccessoryInfo;
import app.devicename.SessionChannel;

public final class TransportLimits
{
    
    public static final int PRIORITY_HIGHEST = 3;
    public static final int PRIORITY_LOWEST = 1;
    public static final int PRIORITY_NORMAL = 2;
    
    /**
     * Returns 24 extra bytes when the accessory for connectId uses extended headers, and 0
     * otherwise, including when no accessory is found.
     */
    public static final int getExtraSize(final long connectId)
    {


        final AccessoryInfo accessoryInfo = androidx.activity.result.d_2.k(connectId);

        return accessoryInfo != null && accessoryInfo.extendedHeader ? 24 : 0;
    }

    /**
     * Without accessory info the size is 131072. Otherwise it is maxPacketSize + 31, raised for
     * length under 32 to at least 7680 on linkType 4, else 131072. For example, maxPacketSize 1000
     * on linkType 4 gives 7680.
     */
    public static final int getBufferSize(final long connectId, final long length)
    {

        final AccessoryInfo getAccessoryInfo1 = androidx.activity.result.d_2.k(connectId);


        if(getAccessoryInfo1==null)
            return 128*1024;

        int max1= getAccessoryInfo1.maxPacketSize+31;
        final SecureRandom random = SessionChannel.secureRandom;
        if (length < 32)
        {
            final int minimum = getAccessoryInfo1.linkType == 4 ? 7680 : 128*1024;
            max1 = minimum>max1?minimum:max1;
        }
        return max1;
    }
}
