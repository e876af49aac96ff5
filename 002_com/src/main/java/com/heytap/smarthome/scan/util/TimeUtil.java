/*
 * Converts a "day, d month year time" string to epoch milliseconds after stripping "GMT" and
 * square brackets, returning 0 when parsing fails.
 */
package com.heytap.smarthome.scan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {


    public static long parseTime(String time){
        time = time.replace("GMT","")
                .replace("[","")
                .replace("]","");
        // The English locale fixes the day and month names, and the GMT zone takes the place of
        // the stripped suffix.
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = format.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
