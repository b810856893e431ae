// Stand-in for the AppLovin MAX SDK, which no registry serves: only the members the app calls.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    Object getWaterfall();
}
