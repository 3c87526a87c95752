package com.dramelia.zfgtai.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils{

	/**
	 * 将毫秒数格式化为 时:分:秒
	 * @param time 时间毫秒数
	 * @return 格式化的时间
	 */
	public static String getHours(long time) {
		// Whole seconds only; 3725999 ms gives 3725 s, then 1 h, 2 min, 5 s. Hours are not capped,
		// so 100 h shows as "100".
		long second =  time / 1000;
		long hour = second / 60 / 60;
		long minute = (second - (60 * hour * 60)) / 60;
		long sec = (second - (60 * hour * 60)) - (60 * minute);
		
		String rHour = hour < 10 ? "0" + hour : hour + "";
		String rMin = minute < 10 ? "0" + minute : minute + "";
		String rSs = sec < 10 ? "0" + sec : sec + "";
		
		return rHour + ":" + rMin + ":" + rSs;
	}

	/**
	 * 将毫秒数格式化为小时数，不足一小时按一小时计
	 * @param time 时间毫秒数
	 * @return 格式化的时间
	 */
	public static String getOnlyHours(long time) {
		long second =  time / 1000;
		long hour = second / 60 / 60;
		String rHour = "";
		// Rounds only a time below one hour up: 1 ms gives "1小时". Above that it truncates, so
		// 5400000 ms gives "1小时", and 0 or negative gives "0小时".
		if(time > 0 && hour == 0){
			rHour = "" + (hour + 1);
		}else{
			rHour =  hour + "";
		}
		
		return rHour + "小时";
	}

	/**
	 * 得到时间 方法, 格式 日期 年月日
	 * @param microsecond 时间毫秒数
	 * @return 格式化的时间
	 */
	public static String getDateTime(long microsecond) {
		Date date = new Date(microsecond);
		return getFormatDateTime(date, "yyyy-MM-dd");
	}
	/**
	 * 按指定格式格式化时间
	 * @param date 时间
	 * @param format 转换格式
	 * @return 格式化的时间
	 */
	public static String getFormatDateTime(Date date, String format) {
		// A new formatter is built on each call, in the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
}
