/*
 * Theme listing entry with name, author, description, download and image URLs, and a downloaded
 * flag.
 */
package com.zennolix.march.business.model;

public class ThemeInfo {

    public String name;
    public String author;
    public String description;
    public String downloadUrl;
    public String iconUrl;
    public String thumbnailUrl;
    public boolean downloaded;
}
