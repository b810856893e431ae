package util;

import com.zennolix.march.lock.business.ui.view.pattern.LockPatternView;

import java.util.List;

/**
 * Turns a drawn pattern or typed digits into the string stored as the password.
 */
public class PatternUtils {

    /**
     * Each cell as its index 0..8 (row * 3 + column), in drawing order.
     */
    public static String patternToString(List<LockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.PatternCell cell : pattern) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    public static String digitsToString(List<Integer> digits) {
        if (digits == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(digits.size());
        for (Integer digit : digits) {
            sb.append(digit);
        }
        return sb.toString();
    }

    private PatternUtils() {}
}
