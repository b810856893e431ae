/*
 * Declares a broadcast receiver whose onReceive is empty, so every broadcast delivered to it is
 * ignored.
 */
package com.zennolix.march.lock.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

 public class BootBroadcastReceiver extends BroadcastReceiver {
     public BootBroadcastReceiver() {
     }

     @Override
     public void onReceive(Context context, Intent intent) {
     }
 }
