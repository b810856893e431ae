/*
 * Gson-mapped settings for one push feature: an on/off switch, a function interval and a push
 * interval. Gson builds it through the implicit no-argument constructor, so the field initializers
 * run and keys missing from the JSON keep the defaults true, 1 and 24.
 */
package com.zennolix.libs.data;

import com.google.gson.annotations.SerializedName;

public class RemoteConfig {
    /** 开关 */
    @SerializedName("is_open")
    private boolean open = true;
    /** 功能间隔 */
    @SerializedName("function_interval")
    private int functionInterval = 1;
    /** 推送间隔 */
    @SerializedName("push_interval")
    private int pushInterval = 24;

    public int getFunctionInterval() {
        return functionInterval;
    }

    public int getPushInterval() {
        return pushInterval;
    }

    public boolean isOpen() {
        return open;
    }

    public void setFunctionInterval(int functionInterval) {
        this.functionInterval = functionInterval;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setPushInterval(int pushInterval) {
        this.pushInterval = pushInterval;
    }
}
