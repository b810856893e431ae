package com.zennolix.march.business.data;

import java.util.ArrayList;
import java.util.List;

public class WhitelistData {

    public static final List<String> trustedPackages = new ArrayList<>(1);

    public static final List<String> whitelistPackages = trustedPackages;

    static {
        trustedPackages.add("com.android.settings");
        trustedPackages.add("com.vivo.browser");
        trustedPackages.add("com.android.dialer");
    }

}
