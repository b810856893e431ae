package utils;

import android.content.Context;
import android.text.TextUtils;

import com.zennolix.march.lock.themes.utils.SkinSPUtil;

/**
 * Install channels and lock-screen skins. A skin channel (the utm_source of an install) names the
 * theme package "com.superlock.applock.theme.&lt;channel&gt;" and is the skin's resource suffix. A skin
 * serves both lock types unless its suffix starts with "number" (PIN only) or "pattern" (pattern
 * only).
 */
public class ChannelUtils {

    private static final String NUMBER_SKIN_PREFIX = "number";
    private static final String PATTERN_SKIN_PREFIX = "pattern";
    private static final String THEME_CHANNEL_PREFIX = "theme";

    /**
     * Suffix of the skin last applied.
     */
    private static volatile String knownChannel = "";

    public static boolean isNumberSkin(String suffix) {
        return !TextUtils.isEmpty(suffix) && !suffix.startsWith(PATTERN_SKIN_PREFIX);
    }

    public static boolean isPatternSkin(String suffix) {
        return !TextUtils.isEmpty(suffix) && !suffix.startsWith(NUMBER_SKIN_PREFIX);
    }

    public static boolean supportsNumberSkin(String suffix) {
        return isNumberSkin(suffix);
    }

    public static boolean supportsPatternSkin(String suffix) {
        return isPatternSkin(suffix);
    }

    /**
     * A name usable as a package segment and resource suffix.
     */
    public static boolean isSkinChannel(String channel) {
        return !TextUtils.isEmpty(channel) && channel.matches("[a-z][a-z0-9_]*");
    }

    public static boolean isThemeChannel(String channel) {
        return isSkinChannel(channel) && channel.startsWith(THEME_CHANNEL_PREFIX);
    }

    /**
     * The skin of this channel was applied on this device before.
     */
    public static boolean isKnownChannel(String channel) {
        return !TextUtils.isEmpty(channel) && channel.equals(knownChannel);
    }

    /**
     * Re-reads the applied skin after a skin load.
     */
    public static void refresh(Context context) {
        String suffix = new SkinSPUtil(context).getSuffix();
        knownChannel = suffix == null ? "" : suffix;
    }

    private ChannelUtils() {}
}
