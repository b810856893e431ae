/*
 * One settings row: its title, whether it is selected, and its list position.
 */
package com.zennolix.march.business.model;

public class SettingItem {
    public String title;
    public boolean selected;
    public int position;
}
