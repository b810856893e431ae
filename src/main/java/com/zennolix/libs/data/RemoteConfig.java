package com.zennolix.libs.data;

import p1.c_2;

/**
 * Field initialisers are the values used until a setter or the JSON mapper sets them. Push is
 * open, function interval is 1 and push interval is 24.
 */
public class RemoteConfig {
    /** 开关 */
    @c_2("is_open")
    private boolean open = true;
    /** 功能间隔 */
    @c_2("function_interval")
    private int functionInterval = 1;
    /** 推送间隔 */
    @c_2("push_interval")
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
