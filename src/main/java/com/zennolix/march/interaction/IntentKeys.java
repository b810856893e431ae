/*
 * String constants for intent extras, grouped in nested interfaces whose fields are implicitly
 * public, static and final: two key_ strings and eight from_ values.
 */
package com.zennolix.march.interaction;

public interface IntentKeys {


  interface FromKeys{

    String keyFrom = "key_from";
    String keyResId = "key_res_id";

    String fromLauncher = "from_launcher";
    String fromNotification = "from_notification";
    String fromToolbar = "from_toolbar";
    String fromMain = "from_main";
    String fromSetting = "from_setting";
    String fromFloatView = "from_float_view";
    String fromVerifyActivity = "from_verify_activity";
    String fromLoadSplash = "from_load_splash";

  }


}
