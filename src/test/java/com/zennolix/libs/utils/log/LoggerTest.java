package com.zennolix.libs.utils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The log set up as LockApplication does it (rolling file, tab format, level filter), with the
 * file turned on: only entries the filters let through reach the file.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Logger.setFileEnabled(false);
        Logger.init();
    }

    private List<String> logLines(File dir) throws Exception {
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        return Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void levelFilterKeepsErrorsOnly() throws Exception {
        File dir = tmp.newFolder("log");
        Logger.setConsoleEnabled(false);
        Logger.setTag("applock");
        Logger.setLogFile(new BaseLogFile.RollingLogFile(dir.getPath(), "superlock", ".log", 1024 * 1024));
        Logger.init();
        Logger.setFormatter(new LogFormatter.TabLogFormatter());
        Logger.addFilter(new LogFilter.LevelFilter(Logger.LogLevel.ERROR));
        Logger.setFileEnabled(true);

        Logger.info("Main", "opened");
        Logger.warn("Main", new IllegalStateException("warned"));
        Logger.error("Api", "post failed", 3, new RuntimeException("boom"));
        Logger.error("single message");

        List<String> lines = logLines(dir);
        String first = lines.get(0);
        assertTrue(first, first.startsWith("E\t"));
        assertTrue(first, first.endsWith("\tApi\tpost failed 3"));
        assertTrue(String.join("\n", lines), lines.get(1).contains("RuntimeException: boom"));
        assertTrue(String.join("\n", lines), lines.get(lines.size() - 1).endsWith("\tapplock\tsingle message"));
        for (String line : lines) {
            assertTrue(line, !line.contains("opened") && !line.contains("warned"));
        }
    }

    @Test
    public void tagAndKeywordFiltersDropOtherEntries() throws Exception {
        File dir = tmp.newFolder("log2");
        Logger.setLogFile(new BaseLogFile.RollingLogFile(dir.getPath(), "superlock", ".log", 1024 * 1024));
        Logger.init();
        Logger.setFormatter(new LogFormatter.PatternLogFormatter());
        Logger.addFilter(new LogFilter.TagFilter("Push"));
        Logger.addFilter(new LogFilter.KeywordFilter("show"));
        Logger.setFileEnabled(true);

        Logger.log("Push", "show 2001");
        Logger.log("Push", "skipped");
        Logger.log("Ads", "show insert");

        List<String> lines = logLines(dir);
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains("Push:\tshow 2001"));
    }
}
