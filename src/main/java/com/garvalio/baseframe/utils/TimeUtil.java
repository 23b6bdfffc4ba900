/*
 * Converts between Date objects, millisecond timestamps, second-based timestamps and formatted
 * strings, and computes calendar-relative dates such as today, yesterday, a shifted day, the first
 * and last day of the month, and a weekday of the current week. Most string-producing methods end
 * in format(Date, String), which falls back to "yyyy-MM-dd HH:mm:ss" when the pattern is empty and
 * returns "" for a null date. Parsing methods catch failures and return null or 0 instead of
 * throwing. No mutable state is shared between calls.
 */
package com.garvalio.baseframe.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/**
	 * One minute in milliseconds, the threshold used by isNear.
	 */
	private static final long INTERVAL_IN_MILLISECONDS = 60 * 1000;

	/**
	 * The default pattern is applied before the null check, so an empty pattern never reaches
	 * SimpleDateFormat, which formats in the default locale and time zone.
	 */
	public static String format(Date time, String pattern) {
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		if (time == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(time);
	}

	/** 当前的时间转化字符串 */
	public static String format(String pattern) {
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		return format(new Date(), pattern);
	}

	/** 时间戳转化字符串 */
	public static String format(long time, String pattern) {
		// Interprets time as milliseconds since the epoch.
		return format(new Date(time), pattern);
	}

	/** PHP时间戳转化成字符串 */
	public static String formatPHP(long time, String pattern) {
		// PHP-style timestamps count seconds, so multiplying by 1000 gives milliseconds, e.g. 1
		// becomes 1000 ms.
		return format(new Date(time * 1000), pattern);
	}

	/**
	 * Parses longTime as a millisecond count. A non-numeric or null string leaves date null, so
	 * the result is an empty string rather than an exception.
	 */
	public static String format(String longTime, String pattern) {
		Date date = null;
		try {
			date = new Date(Long.valueOf(longTime));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return format(date, pattern);
	}

	/**
	 * Splits a duration in seconds into days, hours, minutes and seconds, appending each number
	 * followed by its unit label and skipping any part whose label is empty. For 3725: m = 62 and
	 * seconds = 5; m > 60 gives h = 1 and m = 2; h is not above 24, so the result is 1+hour,
	 * 2+minutes, 5+second. Hours are appended whenever minutes exceed 60, even when 0 hours remain
	 * after days are taken out, while minutes and seconds need to be above 0. The comparisons are
	 * strict, so exactly 60 seconds stays as 60 seconds.
	 */
	public static String formatSeconds(int seconds, String day, String hour, String minutes, String second) {
		StringBuilder sb = new StringBuilder();
		if (seconds > 60) {
			int m = seconds / 60;
			seconds = seconds % 60;
			if (m > 60) {
				int h = m / 60;
				m = m % 60;
				if (h > 24) {
					int d = h / 24;
					h = h % 24;
					if (!TextUtils.isEmpty(day)) {
						sb.append(d).append(day);
					}
				}
				if (!TextUtils.isEmpty(hour)) {
					sb.append(h).append(hour);
				}
			}
			if (m > 0 && !TextUtils.isEmpty(minutes)) {
				sb.append(m).append(minutes);
			}
		}
		if (seconds > 0 && !TextUtils.isEmpty(second)) {
			sb.append(seconds).append(second);
		}
		return sb.toString();
	}

	/** 字符串转化为时间 */
	public static Date toDate(String time, String pattern) {
		// Returns null when the text does not match the pattern.
		Date date = null;
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		try {
			date = new SimpleDateFormat(pattern).parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/** 字符串时间转化成时间戳 */
	public static long toLong(String time, String pattern) {
		// Returns 0 when parsing fails; otherwise the result is milliseconds since the epoch.
		long longTime = 0;
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		try {
			longTime = new SimpleDateFormat(pattern).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return longTime;
	}

	/** 字符串时间转化成PHP时间戳 */
	public static String toLongPHP(String time, String pattern) {
		// Non-positive values, including the 0 returned on a parse failure, become "0"; otherwise
		// milliseconds are divided down to whole seconds.
		long date = toLong(time, pattern);
		return date > 0 ? String.valueOf(date / 1000) : "0";
	}

	/** 时间转化成PHP时间戳 */
	public static String toLongPHP(Date time) {
		// time must not be null.
		long date = time.getTime();
		return date > 0 ? String.valueOf(date / 1000) : "0";
	}

	/** 字符串时间转化成时间戳 */
	public static String toLongString(String time, String pattern) {
		return toLong(time, pattern) + "";
	}

	/** 字符串时间转化成另一种格式的字符串时间 */
	public static String format2(String time, String pattern1, String pattern2) {
		// A parse failure yields a null date, which format turns into an empty string.
		Date date = toDate(time, pattern1);
		return format(date, pattern2);
	}

	/** 判断是否为今天 */
	public static boolean isToday(long time) {
		// Builds the bounds 00:00:00.000 and 23:59:59.999 of the current local day and tests time
		// against them inclusively.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long today = calendar.getTime().getTime();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		long tomorrow = calendar.getTime().getTime();
		return time >= today && time <= tomorrow;
	}

	/** 判断是否昨天 */
	public static boolean isYesterday(long time) {
		boolean b = false;
		Calendar calendar = Calendar.getInstance();
		// Moving back one day first makes the same bounds describe yesterday; add handles month
		// and year changes.
		calendar.add(Calendar.DATE, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long yesterday = calendar.getTime().getTime();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		long today = calendar.getTime().getTime();
		if (time >= yesterday && time <= today) {
			b = true;
		}
		return b;
	}

	/** 格式化时间(近期时间) */
	public static String showTime(long time) {
		String pattern = "";
		Date date = new Date(time);
		// Today's times use a 12-hour clock with a period prefix: hours 0–6, 7–11, 12–17 and 18–23
		// each get their own prefix, so 14:05 shows as 02:05 after the 12–17 prefix. Yesterday and
		// older times use the 24-hour clock.
		if (isToday(time)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			if (hour > 17) {
				pattern = "晚上 hh:mm";
			} else if (hour >= 0 && hour <= 6) {
				pattern = "凌晨 hh:mm";
			} else if (hour > 11 && hour <= 17) {
				pattern = "下午 hh:mm";
			} else {
				pattern = "上午 hh:mm";
			}
		} else if (isYesterday(time)) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "M月d日 HH:mm";
		}
		return format(time, pattern);
	}

	/** 判断是不是1分钟之内 */
	public static boolean isNear(long time1, long time2) {
		// Takes the absolute difference so the argument order does not matter; times 59,999 ms
		// apart are near, 60,000 ms apart are not.
		long interval = time1 - time2;
		if (interval < 0) {
			interval = -interval;
		}
		// 小于1分钟
		return interval < INTERVAL_IN_MILLISECONDS;
	}

	/** 明天 */
	public static String tomorrow(String pattern) {
		return fewDay(new Date(), 1, pattern);
	}

	/** 多少天后的 */
    public static String afterDays(int day, String pattern) {
        return fewDay(new Date(), day, pattern);
    }

	/** 多少天前的 */
	public static String beforeDays(int day, String pattern) {
		return fewDay(new Date(), 0 - day, pattern);
	}

	/** 某日前后的某天的时间 */
	public static String fewDay(Date date, int days, String pattern) {
		// Sets the day field to day + days and relies on Calendar's default leniency to roll over
		// month ends, e.g. 31 January plus 1 becomes DATE 32, normalised to 1 February. The time
		// of day is kept.
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		int day =cl.get(Calendar.DATE);
		cl.set(Calendar.DATE, day+ days);
		return format(cl.getTime(),pattern);
	}

	/** 某日前后的某天的时间 */
	public static Date fewDay(Date date, int days) {
		// Same shift as the string version, returning the Date itself.
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		int day =cl.get(Calendar.DATE);
		cl.set(Calendar.DATE, day+ days);
		return cl.getTime();
	}

	/** 某日的前一天 */
	public static String getBeforeDay(Date date, String pattern) {
		return fewDay(date, -1, pattern);
	}

	/** 某日的后一天 */
	public static String getAfterDay(Date date, String pattern) {
		return fewDay(date, 1, pattern);
	}

	/** 1号 */
	public static String getMonthFirst(String pattern) {
		Calendar instance = Calendar.getInstance();
		// Adding 0 months leaves the date unchanged; only the day becomes 1, keeping the current
		// time of day.
		instance.add(Calendar.MONTH, 0);
		instance.set(Calendar.DATE, 1);
		return format(instance.getTime(), pattern);
	}

	/** 当月最后一天 */
	public static String getMonthLast(String pattern) {
		Calendar instance = Calendar.getInstance();
		// getActualMaximum gives the real length of the current month, e.g. 29 in a leap-year
		// February.
		int max = instance.getActualMaximum(Calendar.DATE);
		instance.set(Calendar.DATE, max);
		return format(instance.getTime(), pattern);
	}

	/** 获取当月第几周 */
	public int getWeekOfMonth() {
		// WEEK_OF_MONTH depends on the default locale's first day of week, and the result is
		// reduced by one on Sundays.
		Calendar calendar = Calendar.getInstance();
		int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			weekOfMonth--;
		}
		return weekOfMonth;
	}

	/** 获取某天星期几 */
	public int getDayOfWeek(Date date) {
		// Remaps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7. A null date means now.
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == Calendar.SUNDAY) {
			dayOfWeek = 7;
		} else {
			dayOfWeek = dayOfWeek - 1;
		}
		return dayOfWeek;
	}

	/**
	 * The pattern is used only for its length: 2 gives "周一" style, 3 gives "星期一" style, any other
	 * length returns the bare day character. The pattern must not be null.
	 */
	public static String getWeekOfDate(Date date, String pattern) {
		int dayOfWeek = 0;
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == Calendar.SUNDAY) {
			dayOfWeek = 7;
		} else {
			dayOfWeek = dayOfWeek - 1;
		}
		// After the Monday=1 remapping the switch covers all seven values, so w always becomes a
		// day character and the pattern text itself is never returned.
		String w = pattern;
		switch (dayOfWeek) {
		case 1:
			w = "一";
			break;
		case 2:
			w = "二";
			break;
		case 3:
			w = "三";
			break;
		case 4:
			w = "四";
			break;
		case 5:
			w = "五";
			break;
		case 6:
			w = "六";
			break;
		case 7:
			w = "日";
			break;
		}
		if (pattern.length() == 2)
			w = "周" + w;
		else if (pattern.length() == 3)
			w = "星期" + w;
		return w;
	}

	/**
	 * Returns the requested weekday, Monday=1 to Sunday=7 after clamping, of the current
	 * Monday-to-Sunday week. Today is shifted by the difference between the target and today's
	 * index: on a Wednesday (3), asking for 7 adds 4 days. The time of day is kept.
	 */
	public static String getDayOfWeek(int dayOfWeek, String pattern) {
		if (dayOfWeek < 1) {
			dayOfWeek = 1;
		}
		if (dayOfWeek > 7) {
			dayOfWeek = 7;
		}
		Calendar calendar = Calendar.getInstance();
		int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0) {
			day_of_week = 7;
		}
		calendar.add(Calendar.DATE, -day_of_week + dayOfWeek);
		return format(calendar.getTime(), pattern);
	}

	/** 本周的星期日 */
	public static String getSunday(String pattern) {
		return getDayOfWeek(7, pattern);
	}
}
