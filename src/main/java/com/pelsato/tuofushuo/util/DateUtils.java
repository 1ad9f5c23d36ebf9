/*
 * Static helpers that parse and format dates and measure time differences with SimpleDateFormat in
 * the default time zone, each call building its own formatter. Parse errors are caught and
 * printed, and the method then falls back to 0, the current time or a near-zero difference. The
 * formatters that take a long accept epoch seconds or milliseconds, treating any value below
 * 9999999999 as seconds.
 */
package com.pelsato.tuofushuo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/**
	 * Returns midnight at the start of the given yyyy-MM-dd day, in epoch milliseconds, or 0 if it
	 * cannot be parsed.
	 */
	public static long parseMillionSecond(String date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long millionSecond = 0;
		try {
			millionSecond = sdf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millionSecond;

	}

	public static String parseEnglishSecond(long date) {

		// Month abbreviations are English whatever the device locale, e.g. Mar-05.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd", Locale.US);
		return sdf.format(new Date(date));

	}

	/**
	 * Whole hours from mDate until now, with minutes dropped: 1 day 5 hours 59 minutes earlier
	 * gives 1 * 24 + 5 = 29. Null, empty or the text null give 0.
	 */
	public static long getDateHour(String mDate) {
		long l = 0;
		if (mDate == null || mDate.equals("") || mDate.equals("null")) {
			l = 0;
		} else {
			// Slashes become dashes so that a yyyy/MM/dd form fits the same pattern.
			if (mDate.contains("/")) {
				mDate = mDate.replace("/", "-");
			}
			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date begin = new Date();
			Date end = new Date();
			// If mDate fails to parse, begin keeps the current time it was created with, so the
			// difference comes out near 0.
			try {
				begin = dfs.parse(mDate);
				// Formatting and reparsing now drops its milliseconds, matching the whole-second
				// precision of mDate.
				end = dfs.parse(dfs.format(end));
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {

			}
			long between = (end.getTime() - begin.getTime()) / 1000;
			long day1 = between / (24 * 3600);
			long hour1 = between % (24 * 3600) / 3600;
			l = day1 * 24 + hour1;
		}
		return l;
	}

	/**
	 * Works like getDateHour but returns whole seconds, negative when mDate lies in the future.
	 */
	public static long getDateSecond(String mDate) {
		long l = 0;
		if (mDate == null || mDate.equals("") || mDate.equals("null")) {
			l = 0;
		} else {
			if (mDate.contains("/")) {
				mDate = mDate.replace("/", "-");
			}
			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date begin = new Date();
			Date end = new Date();
			try {
				begin = dfs.parse(mDate);
				end = dfs.parse(dfs.format(end));
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {

			}
			long between = (end.getTime() - begin.getTime()) / 1000;
			l = between;
		}
		return l;
	}
	
	/**
	 * Seconds from mDate to BigDate. Only mDate is checked for null or empty and has slashes
	 * replaced. A BigDate that fails to parse leaves end at the current time.
	 */
	public static long getDateSecond1(String BigDate, String mDate) {
		long l = 0;
		if (mDate == null || mDate.equals("") || mDate.equals("null")) {
			l = 0;
		} else {
			if (mDate.contains("/")) {
				mDate = mDate.replace("/", "-");
			}
			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date begin = new Date();
			Date end = new Date();
			try {
				begin = dfs.parse(mDate);
				end = dfs.parse(BigDate);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {

			}
			long between = (end.getTime() - begin.getTime()) / 1000;
			l = between;
		}
		return l;
	}
	
	/**
	 * Milliseconds from one time of day to a later one, e.g. 00:00:10.50 to 00:01:05.42 gives
	 * 65420 - 10500 = 54920.
	 */
	public static long getDateSecondMs(String BigDate,String mDate) {
		long mms = 0;
		if (mDate == null || mDate.equals("") || mDate.equals("null")) {
			mms = 0;
		} else {
				// Both strings are read as a time of day only, so they share the same date. The two
				// fraction digits are hundredths: a 0 is appended so they read as milliseconds.
				SimpleDateFormat dfs = new SimpleDateFormat("HH:mm:ss.SSS");
				long between=0;
			    Date begin;
			    Date end;
				try {
					begin = dfs.parse(mDate + "0");
					end = dfs.parse(BigDate + "0");
					between=(end.getTime()-begin.getTime());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The difference is split into days, hours, minutes, seconds and milliseconds, but
				// only the last three are summed back, so whole hours are discarded: times 1:02:00
				// apart yield 120000. A parse failure leaves between at 0.
				long day=between/(24*60*60*1000);
				long hour=(between/(60*60*1000)-day*24);
				long min=((between/(60*1000))-day*24*60-hour*60);
				long s=(between/1000-day*24*60*60-hour*60*60-min*60);
				long ms=(between-day*24*60*60*1000-hour*60*60*1000-min*60*1000-s*1000);
				mms=min*60*1000+s*1000+ms;
				System.out.println(mms);
		}
		return mms;
	}
	
	/**
	 * Reads a minutes:seconds string as milliseconds, e.g. 1:05.5 gives (1 * 60 + 5.5) * 1000 =
	 * 65500. It returns 0 without a colon, or for null, empty or the text null.
	 */
	public static int getDateSecondMs(String mDate){
		int i=0;
		if (mDate == null || mDate.equals("") || mDate.equals("null")) {
			i = 0;
		} else {
			if (mDate.contains(":")) {
				String[] str = mDate.split(":");
				i = (int) ((Float.parseFloat(str[0]) * 60 + Float
						.parseFloat(str[1])) * 1000);
			}
		}
		return i;
	}

	/**
	 * Returns the current local time as yyyy-MM-dd HH:mm:ss; getNowDate1 gives only the date part.
	 */
	public static String getNowDate() {
		String mDate = null;
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date end = new Date();
		try {
			mDate = dfs.format(end);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDate;
	}

	public static String getNowDate1() {
		String mDate = null;
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
		Date end = new Date();
		try {
			mDate = dfs.format(end);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDate;
	}

	/**
	 * Calendar is lenient by default, so a DATE outside the month rolls into the neighbouring
	 * month. For example, going back 5 days from the 3rd gives DATE -2, which Calendar reads as
	 * the third-to-last day of the previous month. getDateAfter rolls forward the same way.
	 */
	public static Date getDateBefore(Date d, int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
		return now.getTime();
	}
	
	public static Date getDateAfter(Date d, int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
		return now.getTime();
	}

	public static String getDateByTime(Date end) {
		String mDate = null;
		SimpleDateFormat dfs = new SimpleDateFormat("MM-dd");
		try {
			mDate = dfs.format(end);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDate;
	}
	public static String getDateByTime1(Date end) {
		String mDate = null;
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
		try {
			mDate = dfs.format(end);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDate;
	}

	public static String getDateToString(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(d);
	}

	/**
	 * A null or unparsable time returns the current time in milliseconds, since date keeps its
	 * initial value.
	 */
	public static long getStringToDate(String time) {
		if (time == null) {
			time = "";
		}
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		try {
			date = sf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	
	public static String getDateToStringYueRi(long time) {
		// A value below 9999999999 is read as epoch seconds, e.g. 1500000000 becomes 1500000000000
		// ms. Larger values are used as milliseconds.
		if (time < 9999999999L) {
			time = time * 1000;
		}
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("MM月dd日");
		return sf.format(d);
	}
	public static String getDateToStringNianYueRi(long time) {
		if (time < 9999999999L) {
			time = time * 1000;
		}
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(d);
	}
	
	/**
	 * Calendar counts Sunday as 1 through Saturday as 7, and this shifts to Monday 1 through
	 * Sunday 7 before picking the weekday label. An unparsable pTime leaves the calendar at the
	 * current time.
	 */
	public static String dayForWeek(String pTime) {  
	     SimpleDateFormat   format = new SimpleDateFormat("yyyy-MM-dd");  
	     Calendar c = Calendar.getInstance();  
	     try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	     int day=0;
	     if(c.get(Calendar.DAY_OF_WEEK)==1){
	    	 day=7;
	     }else {
	    	 day=c.get(Calendar.DAY_OF_WEEK)-1;
	     }
	     String dayForWeekStr="";
	     switch (day) {
		case 1:
			dayForWeekStr="星期一";
			break;
		case 2:
			dayForWeekStr="星期二";
			break;
		case 3:
			dayForWeekStr="星期三";
			break;
		case 4:
			dayForWeekStr="星期四";
			break;
		case 5:
			dayForWeekStr="星期五";
			break;
		case 6:
			dayForWeekStr="星期六";
			break;
		case 7:
			dayForWeekStr="星期日";
			break;

		default:
			break;
		}
	    
	    return dayForWeekStr;
	     
	}  
	public static String getDateToStringShiFen(long time) {
		if (time < 9999999999L) {
			time = time * 1000;
		}
		Date d = new Date(time);
		
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
		return sf.format(d);
	}
	
	public static String getDateToStringRi(long time) {
		if (time < 9999999999L) {
			time = time * 1000;
		}
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("dd");
		return sf.format(d);
	}
	
	public static String getDateToStringYue(long time) {
		if (time < 9999999999L) {
			time = time * 1000;
		}
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("MM");
		return sf.format(d);
	}
}
