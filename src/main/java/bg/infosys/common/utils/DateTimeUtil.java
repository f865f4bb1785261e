package bg.infosys.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Utility for conversion and formatting of dates and times.
 * 
 */
public class DateTimeUtil {

	public static final String DATE_FORMAT = "dd.MM.yyyy";
	public static final String TIME_FORMAT = "HH:mm:ss";
	public static final String TIME_FORMAT_SHORT = "HH:mm";
	public static final String TIME_TZ_FORMAT = "HH:mm:ss (X)";
	public static final String DATETIME_FORMAT = "dd.MM.yyyy HH:mm:ss";
	public static final String DATETIME_FORMAT_SHORT = "dd.MM.yyyy HH:mm";
	public static final String DATETIME_TZ_FORMAT = "dd.MM.yyyy HH:mm:ss (X)";
	public static final String DATETIME_ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	/**
	 * Formating a date to string.
	 * 
	 * @param date
	 * @param format
	 * @return date in string format
	 */
	public static String format(Date date, String format) {
		// A new formatter is built on each call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * Parsing a date and time from string.
	 * 
	 * @param date
	 * @param format
	 * @return Date object
	 * @throws ParseException
	 */
	public static Date parse(String date, String format) throws ParseException {
		// Parsing is lenient, so out-of-range fields roll over instead of failing. Text after the
		// pattern is ignored.
		return new SimpleDateFormat(format).parse(date);
	}

	/**
	 * Formatting a date to string.
	 * 
	 * @param date
	 * @return date in string format
	 */
	public static String formatDate(Date date) {
		return format(date, DATE_FORMAT);
	}

	/**
	 * Parsing a date from string.
	 * 
	 * @param date
	 * @return Date object
	 * @throws ParseException
	 */
	public static Date parseDate(String date) throws ParseException {
		return parse(date, DATE_FORMAT);
	}

	/**
	 * Formatting a time to string.
	 * 
	 * @param time
	 * @return time in string format
	 */
	public static String formatTime(Date time) {
		return format(time, TIME_FORMAT);
	}

	/**
	 * Parsing a time from string.
	 * 
	 * @param time
	 * @return a date and time
	 * @throws ParseException
	 */
	public static Date parseTime(String time) throws ParseException {
		// Only the time is set; the date part stays at the epoch day in the default zone.
		return parse(time, TIME_FORMAT);
	}

	/**
	 * Formatting a timestamp to string.
	 * 
	 * @param timestamp
	 * @return timestamp in string format
	 */
	public static String formatDateTime(Date timestamp) {
		return format(timestamp, DATETIME_FORMAT);
	}

	/**
	 * Parsing a timestamp from string.
	 * 
	 * @param timestamp
	 * @return a date and time
	 * @throws ParseException
	 */
	public static Date parseDateTime(String timestamp) throws ParseException {
		return parse(timestamp, DATETIME_FORMAT);
	}

	/**
	 * Formatting a timestamp to string.
	 * 
	 * @param timestamp
	 * @return timestamp in string format
	 */
	public static String formatDateTimeShort(Date timestamp) {
		return format(timestamp, DATETIME_FORMAT_SHORT);
	}

	/**
	 * Tranforms seconds to period/duration in format HH:mm:ss.
	 * 
	 * @param timeInSeconds
	 * @return string object in format HH:mm:ss
	 */
	public static String secondsToPeriod(long timeInSeconds) {
		// For example, 3725 gives 1 hour, 125 left, 2 minutes and 5 seconds, so "01:02:05". Hours
		// are not capped: 360000 gives "100:00:00".
		long hours = timeInSeconds / 3600;
		long secondsLeft = timeInSeconds - hours * 3600;
		long minutes = secondsLeft / 60;
		long seconds = secondsLeft - minutes * 60;
		StringBuilder sb = new StringBuilder();

		timeAppender(hours, sb).append(":");
		timeAppender(minutes, sb).append(":");
		timeAppender(seconds, sb);
		return sb.toString();
	}

	/*
	 * Helper method.
	 */
	public static StringBuilder timeAppender(long time, StringBuilder sb) {
		// Pads to two digits: 0 gives "00", 7 gives "07" and 12 stays "12".
		if (time == 0)
			sb.append("00");
		else if (time < 10) {
			sb.append(0);
			sb.append(time);
		} else {
			sb.append(time);
		}

		return sb;
	}

	/**
	 * Returns java.util date with the time set to 00:00:00 of the first day which has passed minus n days
	 * 
	 * @param xDays
	 * @return
	 */
	public static Date getDateBeforeXDays(Integer xDays) {
		// Uses the system clock and the default zone. A null xDays throws on unboxing.
		LocalDateTime today = LocalDateTime.now();
		LocalDateTime xDaysBefore = today.minusDays(xDays);
		return atStartOfDay(toDate(xDaysBefore));
	}

	public static Date atStartOfDay(Date date) {
		LocalDateTime localDateTime = toLocalDateTime(date);
		LocalDateTime startOfDay = localDateTime.with(LocalTime.MIN);
		return toDate(startOfDay);
	}

	public static Date atEndOfDay(Date date) {
		LocalDateTime localDateTime = toLocalDateTime(date);
		// LocalTime.MAX has nanoseconds, but Date keeps milliseconds, so the result is
		// 23:59:59.999.
		LocalDateTime endOfDay = localDateTime.with(LocalTime.MAX);
		return toDate(endOfDay);
	}

	public static long getDifferenceInSeconds(Date date1, Date date2){
		LocalDateTime localDateTime1 = toLocalDateTime(date1);
		LocalDateTime localDateTime2 = toLocalDateTime(date2);
		// Measured between wall-clock times in the default zone, not between instants. The result
		// truncates toward zero and is negative when date2 is earlier.
		return localDateTime1.until(localDateTime2, ChronoUnit.SECONDS);
	}

	public static long getDifferenceInMinutes(Date date1, Date date2){
		LocalDateTime localDateTime1 = toLocalDateTime(date1);
		LocalDateTime localDateTime2 = toLocalDateTime(date2);
		return localDateTime1.until(localDateTime2, ChronoUnit.MINUTES);
	}

	public static long getDifferenceInHours(Date date1, Date date2){
		LocalDateTime localDateTime1 = toLocalDateTime(date1);
		LocalDateTime localDateTime2 = toLocalDateTime(date2);
		return localDateTime1.until(localDateTime2, ChronoUnit.HOURS);
	}

	public static long getDifferenceInDays(Date date1, Date date2){
		LocalDateTime localDateTime1 = toLocalDateTime(date1);
		LocalDateTime localDateTime2 = toLocalDateTime(date2);
		// Counts only complete days: 23:00 to 22:00 on the next day gives 0.
		return localDateTime1.until(localDateTime2, ChronoUnit.DAYS);
	}

	public static LocalDateTime toLocalDateTime(Date date) {
		// Both conversions use the default zone, so a round trip keeps the instant except in DST
		// gaps and overlaps.
		return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
	}

	public static Date toDate(LocalDateTime localDateTime) {
		return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
	}
}
