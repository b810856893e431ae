// Stand-in for the AppLovin MAX SDK, which no registry serves: only the members the app calls.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    String getAdUnitId();

    String getPlacement();

    String getFormat();
}
