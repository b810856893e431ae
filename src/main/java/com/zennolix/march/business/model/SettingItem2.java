package com.zennolix.march.business.model;

/**
 * One settings row. actionId picks what a tap does; type picks the row's look (1 switch,
 * 2 badge, anything else the value text); summary is the second line.
 */
public class SettingItem2 {
    public int id;
    public String title;
    public String subtitle;
    public String summary;
    public int type;
    public int actionId;
    public int itemType;
    public String value;
    public boolean checked;
}
