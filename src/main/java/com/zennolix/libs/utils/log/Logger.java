package com.zennolix.libs.utils.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's log. Every message method takes its parts as varargs: with two or more parts the
 * first is the tag, the rest are joined by spaces into the message, and a trailing Throwable is
 * logged with its stack trace; a single part is the message under the default tag.
 * An entry is dropped when any added LogFilter accepts it; otherwise it goes to logcat while the
 * console is enabled and, formatted by the LogFormatter, to the BaseLogFile while the file is
 * enabled. Verbose entries pass only while verbose is on.
 */
public class Logger {

    public enum LogLevel {
        VERBOSE(Log.VERBOSE, "V"),
        DEBUG(Log.DEBUG, "D"),
        INFO(Log.INFO, "I"),
        WARN(Log.WARN, "W"),
        ERROR(Log.ERROR, "E");

        private final int level;
        private final String levelString;

        LogLevel(int level, String levelString) {
            this.level = level;
            this.levelString = levelString;
        }

        public int getLevel() {
            return level;
        }

        public String getLevelString() {
            return levelString;
        }
    }

    private static final String DEFAULT_TAG = "Logger";

    private static volatile String defaultTag = DEFAULT_TAG;
    private static volatile boolean consoleEnabled = true;
    private static volatile boolean fileEnabled = false;
    private static volatile boolean verbose = true;
    private static volatile BaseLogFile logFile;
    private static volatile LogFormatter formatter = new LogFormatter.PatternLogFormatter();
    private static final List<LogFilter> filters = new CopyOnWriteArrayList<>();
    private static final Object fileLock = new Object();

    // ---------------------------------------------------------------------------- configuration

    /**
     * Starts from a clean filter list; the other settings keep their values.
     */
    public static void init() {
        filters.clear();
    }

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setFileEnabled(boolean enabled) {
        fileEnabled = enabled;
    }

    public static void setVerbose(boolean enabled) {
        verbose = enabled;
    }

    public static void setTag(String tag) {
        defaultTag = TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    public static void setLogFile(BaseLogFile file) {
        logFile = file;
    }

    public static void setFormatter(LogFormatter logFormatter) {
        if (logFormatter != null) {
            formatter = logFormatter;
        }
    }

    public static void addFilter(LogFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    // ---------------------------------------------------------------------------- messages

    public static void v(Object... parts) {
        write(LogLevel.VERBOSE, parts);
    }

    public static void verbose(Object... parts) {
        write(LogLevel.VERBOSE, parts);
    }

    public static void d(Object... parts) {
        write(LogLevel.DEBUG, parts);
    }

    public static void debug(Object... parts) {
        write(LogLevel.DEBUG, parts);
    }

    public static void log(Object... parts) {
        write(LogLevel.DEBUG, parts);
    }

    public static void print(String tag, String message) {
        write(LogLevel.DEBUG, tag, message);
    }

    public static void logMessage(String tag, String message) {
        write(LogLevel.DEBUG, tag, message);
    }

    public static void logObject(String tag, Object object) {
        write(LogLevel.DEBUG, tag, String.valueOf(object));
    }

    public static void i(Object... parts) {
        write(LogLevel.INFO, parts);
    }

    public static void info(Object... parts) {
        write(LogLevel.INFO, parts);
    }

    public static void w(Object... parts) {
        write(LogLevel.WARN, parts);
    }

    public static void W(String tag, Throwable e) {
        write(LogLevel.WARN, tag, e);
    }

    public static void warn(Object... parts) {
        write(LogLevel.WARN, parts);
    }

    public static void warnThrowable(String tag, Throwable e) {
        write(LogLevel.WARN, tag, e);
    }

    public static void e(Object... parts) {
        write(LogLevel.ERROR, parts);
    }

    public static void error(Object... parts) {
        write(LogLevel.ERROR, parts);
    }

    public static void exception(String tag, Throwable e) {
        write(LogLevel.ERROR, tag, e);
    }

    public static void logError(String tag, Throwable e) {
        write(LogLevel.ERROR, tag, e);
    }

    public static void logException(String tag, Throwable e) {
        write(LogLevel.ERROR, tag, e);
    }

    public static void logThrowable(String tag, Throwable e) {
        write(LogLevel.ERROR, tag, e);
    }

    public static void logMessageWithError(String tag, String message, Throwable e) {
        write(LogLevel.ERROR, tag, message, e);
    }

    // ---------------------------------------------------------------------------- output

    private static void write(LogLevel level, Object... parts) {
        if (level == LogLevel.VERBOSE && !verbose) {
            return;
        }
        if (!consoleEnabled && !fileEnabled) {
            return;
        }
        if (parts == null) {
            parts = new Object[]{null};
        }
        int end = parts.length;
        Throwable error = null;
        if (end > 0 && parts[end - 1] instanceof Throwable) {
            error = (Throwable) parts[end - 1];
            end--;
        }
        String tag = defaultTag;
        int start = 0;
        if (end >= 2 || (end == 1 && error != null)) {
            tag = String.valueOf(parts[0]);
            start = 1;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(parts[i]);
        }
        if (sb.length() == 0 && error != null) {
            sb.append(error);
        }
        String message = sb.toString();

        for (LogFilter filter : filters) {
            if (filter.accept(level, tag, message)) {
                return;
            }
        }
        if (consoleEnabled) {
            String text = error == null ? message : message + '\n' + Log.getStackTraceString(error);
            Log.println(level.getLevel(), tag, text);
        }
        if (fileEnabled) {
            writeFile(level, tag, message, error);
        }
    }

    private static void writeFile(LogLevel level, String tag, String message, Throwable error) {
        BaseLogFile file = logFile;
        if (file == null) {
            return;
        }
        String line = formatter.format(level, tag, message, error);
        if (TextUtils.isEmpty(line)) {
            return;
        }
        synchronized (fileLock) {
            String path = file.getLogPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            try (Writer writer = new FileWriter(new File(path), true)) {
                writer.write(line);
                writer.write(System.getProperty("line.separator"));
            } catch (IOException e) {
                Log.w(DEFAULT_TAG, "log file write failed: " + path, e);
            }
        }
    }
}
