/*
 * Integer codes for the three unlock methods (pattern, PIN, fingerprint), with LockModeDef letting
 * lint check that an int holds one of them.
 */
package com.zennolix.march.business.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LockMode {
    public static final int LOCK_PATTERN = 1;
    public static final int LOCK_PIN = 2;
    public static final int LOCK_FINGER = 3;

    @IntDef({LOCK_PATTERN, LOCK_PIN, LOCK_FINGER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LockModeDef {
    }
}
