/*
 * Converts between ISO-8601 offset date-time strings, UTC instant strings and epoch timestamps in
 * seconds or milliseconds. The parsing methods log failures through Fog rather than throw,
 * returning 0 for null input and -1 when parsing fails.
 */
package com.heytap.finding.base.utils;

import com.heytap.finding.base.FindingError;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoField;

public class UTCUtil {

	private static final String TAG = "UTCUtil";
	
	public static String getCurrentUtcTime() {
		// The text includes the offset marker Z and whatever fraction of a second the clock
		// supplies.
		return OffsetDateTime.now(ZoneOffset.UTC).toString();
	}
	
	/**
	 * OffsetDateTime.now(ZoneOffset.UTC).toEpochSecond();
	 */
	public static long getCurrentUtcTimeSecond() {
		return OffsetDateTime.now(ZoneOffset.UTC).toEpochSecond();
	}
	
	public static long utc2TimestampMilli(String utc) {
		try {
			if (utc == null) {
				Fog.e(TAG, "utc2TimestampMilli: utc is null");
				return 0;
			}
			// The input must carry an explicit offset; a date-time without one fails to parse and
			// falls into the catch.
			OffsetDateTime odt = OffsetDateTime.parse(utc);
			if (odt == null) {
				Fog.e(TAG, "utc2TimestampMilli: odt is null");
				return 0;
			}
			long longSecond = odt.getLong(ChronoField.INSTANT_SECONDS);
			// Built from whole seconds, so any fraction of a second is dropped and the result is
			// always a multiple of 1000.
			return longSecond * 1000;
		} catch (Exception exception) {
			Fog.printException(TAG, exception);
			Fog.e(TAG, "utc2TimestampMilli: " + FindingError.EOTHUTC);
			// Returning -1 lets callers tell a parse failure apart from the 0 returned for null
			// input.
			return (-1L);
		}
	}
	
	public static long utc2TimestampSecond(String utc) {
		try {
			if (utc == null) {
				Fog.e(TAG, "utc2TimestampSecond: utc is null");
				return 0;
			}
			OffsetDateTime odt = OffsetDateTime.parse(utc);
			if (odt == null) {
				Fog.e(TAG, "utc2TimestampSecond: odt is null");
				return 0;
			}
			long longSecond = odt.getLong(ChronoField.INSTANT_SECONDS);
			return longSecond;
		} catch (Exception exception) {
			Fog.printException(TAG, exception);
			Fog.e(TAG, "utc2TimestampSecond: " + FindingError.EOTHUTC);
			return (-1L);
		}
	}
	
	public static String timestampMilli2UtcTime(long mills) {
		Instant instant = Instant.ofEpochMilli(mills);
        // Instant text is always in UTC with a trailing Z, and it shows a fraction of a second
        // only when the value has one.
        return instant.toString();
	}
	
	public static String timestampSecond2UtcTime(long second) {
		Instant instant = Instant.ofEpochSecond(second);
        return instant.toString();
	}
	
}
