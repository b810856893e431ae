/*
 * Looks up skin resources by name in one Resources object and package, appending "_" plus the
 * suffix to each name when the suffix is non-empty. Each getter resolves the name with
 * getIdentifier and falls back when nothing matches: white for colors, 0 for dimensions, and null
 * for color state lists, drawables and fonts.
 */
package com.zennolix.march.lock.themes;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.core.content.res.ResourcesCompat;

public class SkinResources {
  /**
   * 资源类型，drawable
   */
  private static final String DRAWABLE_TYPE = "drawable";
  /**
   * 资源类型，color
   */
  private static final String COLOR_TYPE = "color";

  private static final String DIMEN_TYPE = "dimen";

  private Resources resources;
  /**
   * 插件包名
   */
  private String packageName;
  /**
   * 后缀名
   */
  private String suffix;

  public SkinResources(Resources pluginResources, String pluginPkgName, String suffix) {
    this.resources = pluginResources;
    this.packageName = pluginPkgName;
    // A null suffix is stored as "", so buildResourceName never appends "_null".
    this.suffix = suffix == null ? "" : suffix;
  }

  /**
   * 资源命名: resourceName_suffix
   *
   * @param resourceName 资源名
   * @return String
   */
  private String buildResourceName(String resourceName) {
    // With suffix "dark", "bg" becomes "bg_dark"; with an empty suffix it stays "bg".
    StringBuilder sb = new StringBuilder(resourceName);
    if (!TextUtils.isEmpty(suffix)) {
      sb.append("_").append(suffix);
    }
    return sb.toString();
  }

  /**
   * 获取颜色，找不到资源时返回白色
   */
  @ColorInt
  public int getColor(String resName) {
    String realResourceName = buildResourceName(resName);
    try {
      // getIdentifier returns 0 for an unknown name, and loading id 0 throws NotFoundException,
      // which leads to the white fallback.
      int identify = resources.getIdentifier(realResourceName, COLOR_TYPE, packageName);
      return ResourcesCompat.getColor(resources, identify, null);
    } catch (NotFoundException e) {
      e.printStackTrace();
      return Color.WHITE;
    }
  }


  public ColorStateList getColorStateList(String resName) {
    try {
      String realResourceName = buildResourceName(resName);
      int identify = resources.getIdentifier(realResourceName, COLOR_TYPE, packageName);
      return ResourcesCompat.getColorStateList(resources, identify, null);
    } catch (NotFoundException e) {
      e.printStackTrace();
      return null;
    }
  }

  @Px
  public int getDimensionPixelOffset(String resName) {
    String realResourceName = buildResourceName(resName);
    int offset = 0;
    try {
      int id = resources.getIdentifier(realResourceName, DIMEN_TYPE, packageName);
      // Fractional pixel values are truncated to an int; a missing dimension leaves 0.
      offset = resources.getDimensionPixelOffset(id);
    } catch (NotFoundException e) {
      e.printStackTrace();
    }
    return offset;
  }

  /**
   * 获取图片
   */
  public Drawable getDrawable(String resName) {
    try {
      String realResourceName = buildResourceName(resName);
      int identify = resources.getIdentifier(realResourceName, DRAWABLE_TYPE, packageName);
      return ResourcesCompat.getDrawable(resources, identify, null);
    } catch (NotFoundException e) {
      e.printStackTrace();
      return null;
    }
  }

  public Typeface getTypeface(String resName) {
    try {
      String realResourceName = buildResourceName(resName);
      // Fonts come from the assets folder of these resources, not from res: "title" with suffix
      // "dark" opens "title_dark.ttf". Any exception gives null.
      return Typeface.createFromAsset(resources.getAssets(), realResourceName + ".ttf");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
