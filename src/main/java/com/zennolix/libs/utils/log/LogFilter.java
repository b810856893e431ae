/*
 * Three checks that answer accept for a log record, each from a different part of it: numeric
 * severity, exact tag, or a keyword in the tag or message.
 */
package com.zennolix.libs.utils.log;

import android.text.TextUtils;

import java.security.InvalidParameterException;

public abstract class LogFilter
{
	public abstract boolean accept( Logger.LogLevel level, String tag, String message );

	//====================================================================================================
	public static class LevelFilter extends LogFilter
	{
		private Logger.LogLevel minLevel = null;
		public LevelFilter( Logger.LogLevel level )
		{
			// Checked here so that accept can read minLevel without a null test; the incoming
			// level itself is not null-checked.
			if (level == null)
				throw new InvalidParameterException("level is null or not valid.");
			minLevel = level;
		}

		@Override
		public boolean accept( Logger.LogLevel level, String tag, String message ) {
			// True only for levels whose numeric value is strictly below the configured one; an
			// equal level gives false.
			return (level.getLevel() < minLevel.getLevel());
		}
	}

	//====================================================================================================
	public static class TagFilter extends LogFilter
	{
		private String tag = null;
		public TagFilter( String tagName ) {
			tag = tagName;
		}
		@Override
		public boolean accept( Logger.LogLevel level, String tag, String message )
		{
			// An empty configured tag gives false for every record; otherwise the result is true
			// whenever the tag differs, including a null tag.
			if (TextUtils.isEmpty(this.tag))
				return false;
			return !this.tag.equals(tag);
		}
	}

	//====================================================================================================
	public static class KeywordFilter extends LogFilter
	{
		private String keyword = null;
		public KeywordFilter( String word ) {
			keyword = word;
		}
		@Override
		public boolean accept( Logger.LogLevel level, String tag, String message )
		{
			// Incomplete records give true before the keyword is looked at, so an empty keyword
			// never reaches them.
			if (level == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(message))
				return true;
			if (TextUtils.isEmpty(keyword))
				return false;
			// Case-sensitive: true only when neither the tag nor the message contains the keyword.
			return !tag.contains(keyword) && !message.contains(keyword);
		}
	}
}
