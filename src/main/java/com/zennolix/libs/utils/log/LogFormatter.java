/*
 * Turns a level, tag, message and optional exception into one text line for the log file. Both
 * formatters stamp the current time, process id and thread id, and return an empty string when the
 * level is null or the tag or message is empty. They differ only in field order and separators,
 * and both append the full stack trace after a line separator when an exception is given.
 */
package com.zennolix.libs.utils.log;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;

public abstract class LogFormatter
{
	public abstract String format( Logger.LogLevel level, String tag, String message, Throwable e );

	//====================================================================================================
	private static final String datePattern = "yyyy-MM-dd HH:mm:ss.SSSZ";

	//====================================================================================================
	public static class PatternLogFormatter extends LogFormatter
	{
		private final SimpleDateFormat dateFormat;
		public PatternLogFormatter()
		{
			dateFormat = new SimpleDateFormat(datePattern);
		}
		public PatternLogFormatter(String pattern)
		{
			// A null or empty pattern falls back to the default instead of producing a formatter
			// with no date.
			if (pattern == null || pattern.equals(""))
				pattern = datePattern;

			dateFormat = new SimpleDateFormat(pattern);
		}
		@Override
		public String format( Logger.LogLevel level, String tag, String message, Throwable e )
		{
			if (level == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(message))
				return "";
			StringBuffer sb = new StringBuffer();
			// Produces, for example, date, a tab, pid-tid/?, a tab, LEVEL/tag:, a tab, then the
			// message, with the question mark written as literal text.
			sb.append(dateFormat.format(System.currentTimeMillis())).append("\t");
			sb.append(android.os.Process.myPid()).append("-");
			sb.append(android.os.Process.myTid()).append("/").append("?").append("\t");
			sb.append(level.getLevelString()).append("/").append(tag).append(":").append("\t");
			sb.append(message).append("");
			if (e != null)
				sb.append(System.getProperty("line.separator")).append(Log.getStackTraceString(e));
			return sb.toString();
		}
	}

	//====================================================================================================
	public static class TabLogFormatter extends LogFormatter
	{
		private final SimpleDateFormat dateFormat;
		public TabLogFormatter()
		{
			dateFormat = new SimpleDateFormat(datePattern);
		}
		public TabLogFormatter(String pattern)
		{
			if (pattern == null || pattern.equals(""))
				pattern = datePattern;

			dateFormat = new SimpleDateFormat(pattern);
		}
		@Override
		public String format( Logger.LogLevel level, String tag, String message, Throwable e )
		{
			if (level == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(message))
				return "";
			StringBuffer sb = new StringBuffer();
			// Every field is tab-separated with the level first, so the line splits into six
			// columns before any stack trace.
			sb.append(level.getLevelString()).append("\t");
			sb.append(dateFormat.format(System.currentTimeMillis())).append("\t");
			sb.append(android.os.Process.myPid()).append("\t");
			sb.append(android.os.Process.myTid()).append("\t");
			sb.append(tag).append("\t");
			sb.append(message);
			if (e != null)
				sb.append(System.getProperty("line.separator")).append(Log.getStackTraceString(e));
			return sb.toString();
		}
	}
}
