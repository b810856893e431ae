package com.zennolix.march.business.model;

/**
 * One entry of the main screen's menu page: title, subtitle, icon, a state text in key (its
 * colour resource in position) and the action code MainPresenter runs on a tap.
 */
public class AppInfo extends IconItem {
    public int action;
}
