package com.vungle.ads

/**
 * Listener interface extending [h0] without adding callbacks.
 */
public interface b0 : h0
