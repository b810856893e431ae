// Stand-in for the Adjust SDK (v4 API), which no registry serves: only the members the app calls.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String fbInstallReferrer;
}
