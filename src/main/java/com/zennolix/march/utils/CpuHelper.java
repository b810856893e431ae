/*
 * Gathers CPU descriptions for display and identification from /proc/cpuinfo, /system/build.prop,
 * system properties and the /sys/devices/system/cpu tree. When DeviceUtils reports x86, names come
 * from CpuInfo and the model is the fixed "Intel x86". On other devices the cpuinfo fields
 * "Hardware", "Processor" and "model name" are parsed. getCpuSignature builds a dot-separated
 * string from the core count and the implementer, architecture, variant, part and revision lines,
 * merges identical core kinds, and caches the result in a static field. Frequency comes from each
 * core's maximum-frequency file, with BogoMIPS as the fallback; the short public getters just call
 * the longer-named methods.
 */
package com.zennolix.march.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.zennolix.libs.utils.DeviceUtils;
import com.zennolix.libs.utils.FileUtils;
import com.zennolix.libs.utils.SystemPropertyUtils;
import com.zennolix.libs.utils.log.Logger;

import collections.BiFunction;
import collections.CollectionUtil;
import collections.Function;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuHelper {
    private static final String TAG = "CPUHelper";
    private static int coreCount;
    /**
     * Holds the string built by getCpuSignature; while it is null or empty the signature is
     * rebuilt on the next call.
     */
    private static String cachedHardwareName;

    private static String CPU_INFO_PATH = "/proc/cpuinfo";

    /**
     * Returns the first case-insensitive match of "ARM", any one character, then digits, e.g.
     * "ARMv7 Processor rev 1" gives "ARMv7". With no match the input comes back unchanged, and
     * null or empty input gives "".
     */
    private static String extractArmModel(String name) {
        if (!TextUtils.isEmpty(name)) {
            Pattern pattern = Pattern.compile("(ARM.\\d+)", Pattern.CASE_INSENSITIVE);

            Matcher m = pattern.matcher(name);

            if (m.find()) {
                name = m.group(1);
            }
        } else {
            name = "";
        }
        return name;
    }

    private static String getBoardPlatform() {
        String line = "";
        // readCpuInfoField returns "" when there is no Hardware line, so on Samsung devices
        // without one, ro.chipname is tried first and ro.board.platform second.
        if ("samsung".equalsIgnoreCase(Build.BRAND)
                && TextUtils.isEmpty(readCpuInfoField("Hardware"))) {
            line = FileUtils.findLineWithPrefix("/system/build.prop", "ro.chipname");
            if (TextUtils.isEmpty(line)) {
                line = FileUtils.findLineWithPrefix("/system/build.prop", "ro.board.platform");
            }
        } else {
            line = FileUtils.findLineWithPrefix("/system/build.prop", "ro.board.platform");

        }
        // If build.prop gave no usable value, the live ro.board.platform system property is read
        // instead, defaulting to "".
        line = parseBuildPropPlatform(line);
        if (TextUtils.isEmpty(line)) {
            line = SystemPropertyUtils.get("ro.board.platform", "");
        }
        return line;
    }

    /**
     * Keeps the trimmed text between the first and second '=', e.g. "ro.board.platform= abc "
     * gives "abc". Returns null for empty input or for a line with nothing after '='.
     */
    private static String parseBuildPropPlatform(String line) {
        String result = null;
        if (!TextUtils.isEmpty(line)) {
            String[] sp = line.split("=");
            if (sp.length > 1) {
                result = sp[1].trim();
            }
        }
        return result;
    }

    public static String getHardwareName() {
        if (DeviceUtils.isX86()) {
            return CpuInfo.getFormattedCpuName();
        } else {
            StringBuilder sb = new StringBuilder();
            String hardware = readCpuInfoField("Hardware");
            String model = Build.MODEL;
            if (model != null) {
                // A Hardware value that contains the device model is dropped, so the model name is
                // not reported as a chip name.
                if (hardware.contains(model)) {
                    hardware = null;
                }
            }
            if (hardware != null) {
                sb.append(hardware);
            }

            String platform = getBoardPlatform();
            if (model != null) {
                if (platform.contains(model)) {
                    platform = null;
                }
            }
            // Hardware and platform combine as "H(P)". Either one alone is returned bare, and if
            // both are empty or dropped the result is "".
            if (!TextUtils.isEmpty(platform)) {
                if (TextUtils.isEmpty(sb)) {
                    sb.append(platform);
                } else {
                    sb.append("(").append(platform).append(")");
                }
            }

            return sb.toString();
        }
    }

    public static String getCpuModel() {
        if (DeviceUtils.isX86()) {
            return "Intel x86";
        }

        String model = getProcessorModelName();
        model = extractArmModel(model != null ? model : "");
        return model;
    }

    public static String getCpuSummary() {
        // Takes the larger of the cpuinfo processor-line count and the /sys cpuN directory count,
        // turning 0 into 1; e.g. 8 cores and model "ARMv8" give "(8)ARMv8".
        long coreCount = Math.max(countProcessors(), countCpuCores());

        String model = getProcessorModelName();
        model = extractArmModel(model != null ? model : "");

        return String.format("(%d)%s", coreCount == 0 ? 1 : coreCount, model);
    }

    /**
     * Counts lines that contain lowercase "processor" and end in a digit, using multiline mode;
     * "processor : 0" through "processor : 7" give 8, and unreadable or empty content gives 0.
     */
    private static int countProcessors() {
        String content = FileUtils.readFileToString(CPU_INFO_PATH);
        int count = 0;
        if (!TextUtils.isEmpty(content)) {
            Matcher matcher = Pattern
                    .compile("^.*processor.*\\d$", Pattern.MULTILINE).matcher(content);
            while (matcher.find()) {
                ++count;
            }
        }
        return count;
    }


    public static String getCpuSignature() {
        if (TextUtils.isEmpty(cachedHardwareName)) {
            int coreCount = Math.max(countProcessors(), countCpuCores());
            // On x86 the signature is only the core count, e.g. "8".
            if (DeviceUtils.isX86()) {
                return (cachedHardwareName = "" + coreCount);
            }

            try {
                List<String> lines = null;
                // The five lists hold the matching cpuinfo lines in file order. Their order here
                // (implementer, architecture, variant, part, revision) is what the get(0) to
                // get(4) calls below rely on.
                List<List<String>> lineList = Arrays.asList(
                        FileUtils.readLinesStartingWith(CPU_INFO_PATH, "CPU implementer")
                        , FileUtils.readLinesStartingWith(CPU_INFO_PATH, "CPU architecture")
                        , FileUtils.readLinesStartingWith(CPU_INFO_PATH, "CPU variant")
                        , FileUtils.readLinesStartingWith(CPU_INFO_PATH, "CPU part")
                        , FileUtils.readLinesStartingWith(CPU_INFO_PATH, "CPU revision"));
                boolean bigLittleArchEqual = true;
                final List<List<String>> bigLittleArchList = new ArrayList<>();

                for (List<String> rawLineList : lineList) {
                    List<String> partList = new ArrayList<>();
                    for (String line : rawLineList) {
                        // Each line is reduced to the text between its first and second ':',
                        // passed through normalizeHex, e.g. "CPU part : 0xD2" becomes "d2". A line
                        // with no value becomes "", so each list keeps one entry per source line.
                        if (TextUtils.isEmpty(line)
                                || (lines = Arrays.asList(line.split(":"))).size() <= 1) {
                            partList.add("");
                        } else {
                            partList.add(normalizeHex(lines.get(1)));
                        }
                    }
                    bigLittleArchList.add(partList);
                }

                // The flag stays true only when all five lists have the same length, because only
                // then can the rows be lined up core by core by index.
                for (int i = 1; i < bigLittleArchList.size(); i++) {
                    if (bigLittleArchList.get(i).size() != bigLittleArchList.get(i - 1).size()) {
                        bigLittleArchEqual = false;
                        break;
                    }
                }

                List<String> implementerList = bigLittleArchList.get(0);
                List<String> archList = bigLittleArchList.get(1);
                List<String> variantList = bigLittleArchList.get(2);
                List<String> partList = bigLittleArchList.get(3);
                List<String> revisionList = bigLittleArchList.get(4);
                // The single-summary path runs when the list lengths differ or when there is
                // exactly one implementer line, and it uses only the first entry of each list. An
                // empty list makes get(0) throw, and the catch below turns that into the bare core
                // count.
                if (!bigLittleArchEqual || implementerList.size() == 1) {
                    //同一类型的核心
                    String implementer = implementerList.get(0);
                    String architecture = archList.get(0);
                    String part = "";

                    // A line can carry two values joined by '&'; the first is treated as big and
                    // the second as little. For example "0xD2 & 0xD1" was already normalized to
                    // "d2 & 0xd1", so it splits into "d2" and, after a second normalizeHex, "d1".
                    if (partList.get(0).contains("&")) {
                        String bigCore = partList.get(0).split("&")[0].trim();
                        String littleCore = normalizeHex(partList.get(0).split("&")[1]);
                        String bigVariant = variantList.get(0).split("&")[0].trim();

                        String littleVariant = "";
                        // When variant (or revision below) has no '&' part, the little core takes
                        // the same value as the big one.
                        if (variantList.get(0).split("&").length > 1) {
                            littleVariant = normalizeHex(variantList.get(0).split("&")[1]);
                        } else {
                            littleVariant = variantList.get(0).split("&")[0].trim();
                        }

                        String bigRevision = revisionList.get(0).split("&")[0].trim();


                        String littleRevision = "";
                        if (revisionList.get(0).split("&").length > 1) {
                            littleRevision = normalizeHex(revisionList.get(0).split("&")[1]);
                        } else {
                            littleRevision = revisionList.get(0).split("&")[0].trim();
                        }

                        // Orders the two cores by string comparison of their part, larger first,
                        // so the same chip gives the same signature whichever core cpuinfo lists
                        // first. Example: 8 cores, implementer "7", parts d2/d1, variants 1/0,
                        // revisions 0/1 and architecture 8 give "8.7.d2&d1.1&0.0&1.8".
                        if (bigCore.compareTo(littleCore) > 0) {
                            cachedHardwareName = String.format("%d.%s.%s&%s.%s&%s.%s&%s.%s",
                                    coreCount, implementer, bigCore, littleCore,
                                    bigVariant, littleVariant, bigRevision, littleRevision,
                                    architecture);
                        } else {
                            cachedHardwareName = String.format("%d.%s.%s&%s.%s&%s.%s&%s.%s",
                                    coreCount, implementer, littleCore, bigCore,
                                    littleVariant, bigVariant, littleRevision, bigRevision,
                                    architecture);
                        }

                    } else {
                        part = partList.get(0).trim();
                        String variant = variantList.get(0).trim();
                        String revision = revisionList.get(0).trim();
                        cachedHardwareName = String.format("%d.%s.%s.%s.%s.%s", coreCount,
                                implementer, part, variant, revision, architecture);
                    }
                } else {
                    // Groups one core's five fields so that identical cores collapse to one entry
                    // in a HashSet; equals and hashCode both use all five fields, which keeps them
                    // consistent.
                    class CoreType {
                        String implementer;
                        String architecture;
                        String variant;
                        String part;
                        String revision;

                        @Override
                        public boolean equals(Object obj) {
                            CoreType other = (CoreType) obj;
                            return TextUtils.equals(implementer, other.implementer)
                                    && TextUtils.equals(architecture, other.architecture)
                                    && TextUtils.equals(variant, other.variant)
                                    && TextUtils.equals(part, other.part)
                                    && TextUtils.equals(revision, other.revision);
                        }

                        @Override
                        public int hashCode() {
                            return (implementer + architecture + variant + part + revision)
                                    .hashCode();
                        }
                    }
                    int i = 0;
                    List<CoreType> typeList = new ArrayList<>();
                    // Row i takes the i-th entry of every list, which is safe because the
                    // equal-length check above passed on this path.
                    while (i < partList.size()) {
                        CoreType type = new CoreType();

                        type.architecture = archList.get(i);
                        type.implementer = implementerList.get(i);
                        type.part = partList.get(i);
                        type.variant = variantList.get(i);
                        type.revision = revisionList.get(i);

                        typeList.add(type);

                        i++;
                    }
                    // The set keeps one entry per distinct core kind and drops how many cores of
                    // each kind there are and their file order; the sort below then fixes the
                    // order.
                    Set<CoreType> coreTypeSet = new HashSet<>(typeList);
                    List<CoreType> splitCoreTypes = new ArrayList<>(coreTypeSet);
                    //对Part进行改序 Big>Little
                    Collections.sort(splitCoreTypes, new Comparator<CoreType>() {
                        @Override
                        public int compare(CoreType o1, CoreType o2) {
                            return o2.part.compareTo(o1.part);
                        }
                    });


                    String part = "";
                    String variant = "";
                    String revision = "";
                    // Joins part, variant and revision with '&' in sorted order, e.g. two kinds
                    // give parts "d2&d1"; architecture and implementer come from the first kind
                    // only.
                    for (int j = 0; j < splitCoreTypes.size(); j++) {
                        if (j == 0) {
                            variant = splitCoreTypes.get(j).variant;
                            part = splitCoreTypes.get(j).part;
                            revision = splitCoreTypes.get(j).revision;
                        } else {
                            variant = variant + "&" + splitCoreTypes.get(j).variant;
                            part = part + "&" + splitCoreTypes.get(j).part;
                            revision = revision + "&" + splitCoreTypes.get(j).revision;
                        }

                    }

                    // The set is empty only when there were no rows, and then the signature is
                    // just the core count.
                    if (splitCoreTypes.size() > 0) {
                        String architecture = splitCoreTypes.get(0).architecture;
                        String implementer = splitCoreTypes.get(0).implementer;
                        cachedHardwareName = String.format("%d.%s.%s.%s.%s.%s", coreCount,
                                implementer, part, variant, revision, architecture);
                    } else {
                        cachedHardwareName = "" + coreCount;
                    }
                }
            } catch (Throwable e) {
                // Any failure, such as a missing field or a short split result, leaves the bare
                // core count, which is cached like any other result and not rebuilt later.
                cachedHardwareName = "" + coreCount;
                Logger.warnThrowable(TAG, e);
            }
        }
        return cachedHardwareName;
    }

    /**
     * Returns the trimmed text after the first ':' of the first line that starts with field, e.g.
     * "Hardware : X" gives "X", and "" when no line matches.
     */
    private static String readCpuInfoField(final String field) {
        String line = FileUtils.findLineWithPrefix(CPU_INFO_PATH, field);
        if (!TextUtils.isEmpty(line)) {
            String[] segs = line.split(":");
            return segs[1].trim();
        }
        return "";
    }

    /**
     * Returns the BogoMIPS value truncated to an int, e.g. "BogoMIPS : 38.40" gives 38, and 0 when
     * the line is missing or has no ':'.
     */
    private static int readBogoMips() {
        String bmips = FileUtils.findLineWithPrefix(CPU_INFO_PATH, "BogoMIPS");
        if (!TextUtils.isEmpty(bmips)) {
            int index = bmips.indexOf(':');
            if (index >= 0) {
                String val = bmips.substring(index + 1).trim();
                return (int) Float.parseFloat(val);
            }
        }
        return 0;
    }

    static String curFreqSuffix = "/cpufreq/scaling_cur_freq";

    /**
     * Appended to a core directory such as /sys/devices/system/cpu/cpu0 to read that core's
     * maximum frequency, which cpufreq reports in kHz.
     */
    static String maxFreqSuffix = "/cpufreq/cpuinfo_max_freq";

    static String minFreqSuffix = "/cpufreq/cpuinfo_min_freq";

    /**
     * Folds the per-core maxima into the highest one, starting from 0, so a missing directory or
     * no readable core gives 0.
     */
    private static int readMaxFreqKhz() {
        return applyToCpuFreqs(new Function<List<Pair<String, Integer>>, Integer>() {
            @Override
            public Integer apply(final List<Pair<String, Integer>> cpuFreqs) {
                Integer initValue = 0;
                if (cpuFreqs == null) {
                    return initValue;
                } else {
                    return CollectionUtil.fold(cpuFreqs, initValue, new BiFunction<Pair<String, Integer>, Integer, Integer>() {
                        @Override
                        public Integer apply(Pair<String, Integer> pair, Integer maxAccum) {
                            return Math.max(pair.second, maxAccum);
                        }
                    });
                }
            }
        });
    }

    public static long getMaxFreqMhz() {
        long freq = readMaxFreqKhz();
        // Converts kHz to MHz, e.g. 2,208,000 becomes 2208. When no frequency was found, the
        // BogoMIPS value is returned as the figure instead.
        return freq == 0 ? readBogoMips() : (freq / 1000);
    }

    public static int getCoreCount() {
        return countCpuCores();
    }

    public static String getModel() {
        return getCpuModel();
    }

    public static long getFrequency() {
        return getMaxFreqMhz();
    }

    public static String getHardware() {
        return getHardwareName();
    }

    /**
     * Pattern.matches must match the whole name, so cpu0 to cpu9 count while cpufreq, cpuidle and
     * cpu10 do not. If listFiles returns null, the length access throws and the default of 1 is
     * kept.
     */
    public static int countCpuCores() {
        int cores = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuCoreFilter());
            cores = files.length;
        } catch (Exception e) {
            // do noting
        }
        return cores;
    }

    static class CpuCoreFilter implements FileFilter {
        @Override
        public boolean accept(final File file) {
            return Pattern.matches("cpu[0-9]", file.getName());
        }
    }

    /**
     * On models whose name starts with SM-N910, only "model name" is read. Otherwise a "Processor"
     * value containing "ARM" is kept, an "aarch64" value without "ARM" is returned as is, and in
     * every other case "model name" is used, which gives "" when absent.
     */
    private static String getProcessorModelName() {
        String procFamily = null;
        if (Build.MODEL.startsWith("SM-N910")) {
            procFamily = readCpuInfoField("model name");
        } else {
            procFamily = readCpuInfoField("Processor");

            if (TextUtils.isEmpty(procFamily) || !procFamily.contains("ARM")) {
                if (!TextUtils.isEmpty(procFamily)) {
                    if (procFamily.contains("aarch64")) {
                        return procFamily;
                    }
                }
                procFamily = readCpuInfoField("model name");
            }
        }
        return procFamily;
    }

    /**
     * Trims, lowercases and strips one leading "0x", e.g. " 0xD03 " becomes "d03"; null or empty
     * input comes back unchanged.
     */
    private static String normalizeHex(String str) {
        if (!TextUtils.isEmpty(str)) {
            str = str.trim().toLowerCase();
            if (str.startsWith("0x")) {
                return str.substring(2);
            }
        }
        return str;
    }

    /**
     * Reads each cpuN directory's maximum-frequency file into (path, kHz) pairs and skips cores
     * whose file is unreadable or not an integer. The processor gets null when the directory is
     * missing or has no cpuN entries, and an empty list when every read fails.
     */
    private static <T> T applyToCpuFreqs(final Function<List<Pair<String, Integer>>, T> processor) {
        final List<Pair<String, Integer>> cpuFreqs;
        File dir = new File("/sys/devices/system/cpu");
        if (!dir.exists()) {
            return processor.apply(null);
        }
        File[] files = dir.listFiles(new CpuCoreFilter());
        if (files != null && files.length >= 1) {
            cpuFreqs = new ArrayList<>();
            for (File file : files) {
                String cpuPath = file.getAbsolutePath();
                try {
                    int maxFreq = Integer.parseInt(FileUtils.readFirstLine(cpuPath + maxFreqSuffix));
                    cpuFreqs.add(new Pair<>(cpuPath, maxFreq));
                } catch (Throwable e) {

                }
            }
        } else {
            cpuFreqs = null;
        }

        return processor.apply(cpuFreqs);
    }
}
