/*
 * Converts Wi-Fi frequencies in MHz to channel numbers for the 2.4, 5 and 6 GHz bands. It also
 * maps a frequency back to the centre frequency of its 2.4 GHz channel.
 * convertFrequencyMhzToChannel tries the bands in order with the inclusive range tests at the
 * bottom, and convertFrequencyToChannelFrequency builds on it.
 */
package com.heytap.smarthome.scan.util;

public class ChannelUtil {
    public static final int UNSPECIFIED = -1;

    public static final int BAND_24_GHZ_START_FREQ_MHZ = 2412;
    public static final int BAND_24_GHZ_END_FREQ_MHZ = 2484;
    public static final int BAND_24_GHZ_FIRST_CH_NUM = 1;
    public static final int BAND_24_GHZ_LAST_CH_NUM = 14;

    public static final int BAND_5_GHZ_START_FREQ_MHZ = 5160;
    public static final int BAND_5_GHZ_END_FREQ_MHZ = 5865;
    public static final int BAND_5_GHZ_FIRST_CH_NUM = 32;
    public static final int BAND_5_GHZ_LAST_CH_NUM = 173;

    public static final int BAND_6_GHZ_START_FREQ_MHZ = 5945;
    public static final int BAND_6_GHZ_END_FREQ_MHZ = 7105;
    public static final int BAND_6_GHZ_FIRST_CH_NUM = 1;
    public static final int BAND_6_GHZ_LAST_CH_NUM = 233;

    public static int convertFrequencyMhzToChannel(int frequencyMhz) {
        // 2484 MHz is channel 14 but lies 12 MHz past channel 13 rather than 5, so the formula
        // would give 15; this check catches it first.
        if (frequencyMhz == BAND_24_GHZ_END_FREQ_MHZ) {
            return BAND_24_GHZ_LAST_CH_NUM;
        }

        if (is24GHz(frequencyMhz)) {
            // Integer division floors: 2437 gives 25 / 5 + 1 = 6, and an off-grid 2439 also gives
            // 6.
            return (frequencyMhz - BAND_24_GHZ_START_FREQ_MHZ) / 5 + BAND_24_GHZ_FIRST_CH_NUM;
        }

        if (is5GHz(frequencyMhz)) {
            // 5180 gives 20 / 5 + 32 = 36.
            return (frequencyMhz - BAND_5_GHZ_START_FREQ_MHZ) / 5 + BAND_5_GHZ_FIRST_CH_NUM;
        }

        if (is6GHz(frequencyMhz)) {
            // The 6 GHz range starts at 5945, above the 5 GHz end of 5865, so the order of tests
            // cannot misplace a frequency; 5955 gives 10 / 5 + 1 = 3.
            return (frequencyMhz - BAND_6_GHZ_START_FREQ_MHZ) / 5 + BAND_6_GHZ_FIRST_CH_NUM;
        }
        return UNSPECIFIED;
    }

    public static int convertFrequencyToChannelFrequency(int value)
    {
        // Any channel without a case, including UNSPECIFIED (-1) and 5 GHz channels such as 36,
        // leaves res at 1.
        int res = 1;
        // 2.4 GHz input comes back snapped to its channel's centre: 2439 gives channel 6, which
        // gives 2437.
        switch (convertFrequencyMhzToChannel(value))
        {
            case 1:
                res = 2412;
                break;
            case 2:
                res = 2417;
                break;
            case 3:
                res = 2422;
                break;
            case 4:
                res = 2427;
                break;
            case 5:
                res = 2432;
                break;
            case 6:
                res = 2437;
                break;
            case 7:
                res = 2442;
                break;
            case 8:
                res = 2447;
                break;
            case 9:
                res = 2452;
                break;
            case 10:
                res = 2457;
                break;
            case 11:
                res = 2462;
                break;
            case 12:
                res = 2467;
                break;
            case 13:
                res = 2472;
                break;
            case 14:
                res = 2484;
                break;
        }
        return res;

    }

    public static boolean is24GHz(int frequencyMhz) {
        return frequencyMhz >= BAND_24_GHZ_START_FREQ_MHZ && frequencyMhz <= BAND_24_GHZ_END_FREQ_MHZ;
    }

    public static boolean is5GHz(int frequencyMhz) {
        return frequencyMhz >= BAND_5_GHZ_START_FREQ_MHZ && frequencyMhz <= BAND_5_GHZ_END_FREQ_MHZ;
    }

    public static boolean is6GHz(int frequencyMhz) {
        return frequencyMhz >= BAND_6_GHZ_START_FREQ_MHZ && frequencyMhz <= BAND_6_GHZ_END_FREQ_MHZ;
    }


}
