package com.zennolix.libs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import prefs.PreferenceStore;

public class DeviceUtils {

    private static final String MACHINE_ID_KEY = "key_machine_id";
    private static volatile String machineId;

    /**
     * A stable id of this device for server requests: the Android id, or a random id made once
     * and kept in the preferences where there is none. Never null.
     */
    @SuppressLint("HardwareIds")
    public static String getMachineId() {
        if (machineId != null) {
            return machineId;
        }
        synchronized (DeviceUtils.class) {
            if (machineId != null) {
                return machineId;
            }
            String id = null;
            Context context = AppContext.getContext();
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
            if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
                id = PreferenceStore.getString(MACHINE_ID_KEY, "");
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    PreferenceStore.putString(MACHINE_ID_KEY, id);
                }
            }
            machineId = id;
            return id;
        }
    }

    /**
     * True when the device's preferred ABI is x86 or x86_64.
     */
    public static boolean isX86() {
        String[] abis = Build.SUPPORTED_ABIS;
        String abi = abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
        return abi != null && abi.startsWith("x86");
    }
}
