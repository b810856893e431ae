package com.zennolix.march.interaction.views.notification;

/**
 * A particle's offset from the centre.
 */
public class OffsetVector {
    public float x;
    public float y;
    public float z;
}
