/*
 * Picks the file that log output goes to, creates it, and decides when to switch to another one.
 * Each subclass supplies nextFilePath, which makes the directory and file and sets currentFile,
 * and needsRotation, which checks currentFile. getLogPath joins the two: it asks for a new path
 * only when rotation is needed and keeps the answer in cachedPath. SingleLogFile uses one fixed
 * name, DailyLogFile one name per calendar day, and RollingLogFile a timestamped name that it
 * remembers in shared preferences, rotates by size and prunes to a bounded count.
 */
package com.zennolix.libs.utils.log;

import android.os.Environment;
import android.text.TextUtils;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.ProcessUtils;
import com.zennolix.libs.utils.SharedPrefs;

import storage.ExternalStorageCheck;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public abstract class BaseLogFile
{
	protected final static String logDirSuffix = "/superlock/log";
	protected final static String defaultPrefix = "superlock";
	protected final static String defaultExtension = ".log";
	/**
	 * 2 MiB, that is 2,097,152 bytes; RollingLogFile compares File.length() against it.
	 */
	protected final static int maxFileSize		= 1024 * 1024 * 2;
	protected final static int maxFileCount		= 5;

	protected String cachedPath		= null;
	/**
	 * Evaluated once per instance; when external storage is unavailable the root is empty, so
	 * logDir becomes the bare relative suffix unless a constructor replaces it.
	 */
	protected String externalRoot	= ExternalStorageCheck.isAvailable() ? Environment.getExternalStorageDirectory().getPath() : "";
	protected String logDir			= externalRoot + logDirSuffix;
	protected File currentFile		= null;
	protected String filePrefix 	= defaultPrefix;
	protected String fileExtension	= defaultExtension;


	//====================================================================================================
	public BaseLogFile()
	{
	}
	/**
	 * Null or empty arguments keep the defaults, so callers can override only the parts they need.
	 */
	public BaseLogFile( String prefix, String ext )
	{
		if (!TextUtils.isEmpty(prefix))
			filePrefix = prefix;
		if (!TextUtils.isEmpty(ext))
			fileExtension = ext;
	}
	public BaseLogFile( String logDir, String prefix, String ext )
	{
		if (!TextUtils.isEmpty(logDir))
			this.logDir = logDir;
		if (!TextUtils.isEmpty(prefix))
			filePrefix = prefix;
		if (!TextUtils.isEmpty(ext))
			fileExtension = ext;
	}
	/**
	 * Implementations must assign currentFile before returning, because needsRotation inspects
	 * that field; a null return means no directory is configured.
	 */
	public abstract String nextFilePath();
	/**
	 * Called by getLogPath after every switch, with the previous cached path, which is null the
	 * first time.
	 */
	public abstract void onPathChanged( String newPath, String oldPath );
	public abstract Boolean needsRotation();


	//====================================================================================================
	public static class SingleLogFile extends BaseLogFile
	{
		public SingleLogFile()
		{
			super();
		}
		public SingleLogFile( String prefix, String ext )
		{
			super( prefix, ext );
		}
		public SingleLogFile( String logDir, String prefix, String ext )
		{
			super( logDir, prefix, ext );
		}
		@Override
		public String nextFilePath()
		{
			// With no directory, getLogPath caches null and currentFile stays null, so the next
			// call tries again.
			if (TextUtils.isEmpty(logDir))
				return null;
			File paths = new File(logDir);
			if (!paths.exists())
				paths.mkdirs();
			// With the defaults the name is superlock.log, so repeated calls reopen the same file.
			String filename = filePrefix + fileExtension;
			currentFile = new File(paths, filename);
			if (!currentFile.exists()) {
				try {
					currentFile.createNewFile();
				} catch (IOException e) {
					// A creation failure is only printed; the path is still returned and the
					// writer finds out when it opens the file.
					e.printStackTrace();
				}
			}
			return currentFile.getAbsolutePath();
		}
		@Override
		public void onPathChanged( String newPath, String oldPath )
		{
			// no need to handle
		}
		@Override
		public Boolean needsRotation()
		{
			// Rotates only when the file is missing, so the file grows without any size limit.
			return currentFile == null || !currentFile.exists();
		}
	}


	//====================================================================================================
	public static class DailyLogFile extends BaseLogFile
	{
		public DailyLogFile()
		{
			super();
		}
		public DailyLogFile( String prefix, String ext )
		{
			super( prefix, ext );
		}
		public DailyLogFile( String logDir, String prefix, String ext )
		{
			super( logDir, prefix, ext );
		}

		@Override
		public String nextFilePath()
		{
			if (TextUtils.isEmpty(logDir))
				return null;
			File paths = new File(logDir);
			if (!paths.exists())
				paths.mkdirs();
			Date now = new Date();
			// The name changes at local midnight, but needsRotation checks only existence, so a
			// new day's file is picked only after the current file goes missing.
			String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
			StringBuffer fileName = new StringBuffer();
			fileName.append(filePrefix).append("-").append(date).append(fileExtension);
			currentFile = new File(paths, fileName.toString());
			if (!currentFile.exists()) {
				try {
					currentFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return currentFile.getAbsolutePath();
		}

		@Override
		public void onPathChanged( String newPath, String oldPath )
		{
			// no need to handle
		}
		@Override
		public Boolean needsRotation()
		{
			return currentFile == null || !currentFile.exists();
		}
	}


	//====================================================================================================
	public static class RollingLogFile extends BaseLogFile
	{
		/**
		 * Defaults to 2 MiB and five files; the size-taking constructors replace maxSize but
		 * always keep maxCount at five.
		 */
		private int maxSize		= maxFileSize;
		private int maxCount	= maxFileCount;

		public RollingLogFile()
		{
			super();
			// Only this constructor falls back to the app-specific external files directory, then
			// rebuilds logDir from the new root.
			if (TextUtils.isEmpty(externalRoot)) {
				try {
					externalRoot = AppContext.getContext().getExternalFilesDir(null).getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
					// If the context or the directory is unavailable, the root becomes empty and
					// logDir is just the suffix.
					externalRoot = "";
				}
			}
			logDir = externalRoot + logDirSuffix;
		}

		public RollingLogFile( String prefix, String ext, int maxSize )
		{
			super( prefix, ext );
			this.maxSize = maxSize;
		}
		public RollingLogFile( String logDir, String prefix, String ext, int maxSize )
		{
			super( logDir, prefix, ext );
			this.maxSize = maxSize;
		}

		/**
		 * Counts every entry in the directory, whatever its prefix, and keeps the newest maxCount
		 * by their trailing timestamp.
		 */
		private void trimOldFiles( File logDir )
		{
			List<String> arrays = Arrays.asList(logDir.list());
			if (arrays.size() <= maxCount)
				return;
			Collections.sort(arrays, new Comparator<String>() {
				public int compare(String x, String y) {
					// 23 is the 19-character timestamp plus a four-character extension such as
					// .log, so the comparison sorts by time and not by prefix or process tag.
					if (x.length() < 23 || y.length() < 23)
						return 1;
					x = x.substring( x.length() - 23 );
					y = y.substring( y.length() - 23 );
					return x.compareTo(y);
				}
			});
			// Deletes the first size minus maxCount entries after sorting: with 8 files and
			// maxCount 5, i runs 2, 1, 0 and removes the three oldest.
			for (int i = arrays.size() - 1 - maxCount; i >= 0; --i) {
				new File(logDir, arrays.get(i)).delete();
			}
		}

		private boolean reuseLastFile( File paths )
		{
			// The stored value is a bare filename, resolved against the current directory, so the
			// file is reused after a process restart.
			String lastFilename = SharedPrefs.getString( "shared_key_last_log_filename", "");
			if (TextUtils.isEmpty( lastFilename ))
				return false;
			currentFile = new File(paths, lastFilename);
			// needsRotation also applies the size limit here, so a remembered file that already
			// holds maxSize bytes or more is not reused.
			return !needsRotation();
		}
		@Override
		public String nextFilePath()
		{
			if (TextUtils.isEmpty(logDir))
				return null;

			// create directory
			File paths = new File(logDir);
			if (!paths.exists())
				paths.mkdirs();

			// reuse recently valid log file
			if (reuseLastFile( paths ))
				return currentFile.getAbsolutePath();

			// Second resolution, so two rotations in the same second give the same name and the
			// existing file is reused.
			Date now = new Date();
			String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(now);
			// Including the process tag keeps processes of the same app from sharing a name.
			String tag = getProcessTag();
			StringBuffer sb = new StringBuffer();
			sb.append(filePrefix).append("-");
			if (!TextUtils.isEmpty(tag))
				sb.append(tag).append("-");
			sb.append(time).append(fileExtension);
			currentFile = new File(paths, sb.toString());

			if (!currentFile.exists()) {
				try { currentFile.createNewFile(); }
				catch (IOException e) {e.printStackTrace();}
			}
			// Saved before trimming, so the new file is recorded even if pruning fails.
			SharedPrefs.putString( "shared_key_last_log_filename", sb.toString() );
			trimOldFiles(paths);
			return currentFile.getAbsolutePath();
		}

		@Override
		public void onPathChanged( String newPath, String oldPath )
		{
			// no need to handle
		}

		@Override
		public Boolean needsRotation()
		{
			// Rotates on a missing file or once its size reaches maxSize, which holds for files
			// created here and for reused ones.
			return currentFile == null || !currentFile.exists() || currentFile.length() >= maxSize;
		}

	}

	/**
	 * For a process name like pkg.name:worker this returns worker; without a colon the text after
	 * the last dot is used, as in pkg.name giving name; null if there is neither.
	 */
	public final String getProcessTag()
	{
		String name = ProcessUtils.getProcessName();
		if (TextUtils.isEmpty( name ))
			return null;
		int index = name.lastIndexOf(":");
		if (index == -1)
			index = name.lastIndexOf(".");
		if (index == -1)
			return null;
		return name.substring( index + 1 );
	}

	public final String getLogPath()
	{
		// Subclasses set currentFile only inside nextFilePath, so the first call always rotates.
		if (needsRotation()) {
			String newPath = nextFilePath();
			onPathChanged( newPath, cachedPath );
			cachedPath = newPath;
		}
		return cachedPath;
	}
}
