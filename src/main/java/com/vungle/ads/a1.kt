package com.vungle.ads

/**
 * Listener interface extending [w0] without adding callbacks.
 */
public interface a1 : w0
