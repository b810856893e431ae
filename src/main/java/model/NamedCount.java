/*
 * Immutable pairing of a name, marked non-null, with an integer count; neither value is checked or
 * changed.
 */
package model;

import androidx.annotation.NonNull;

public final class NamedCount {
  private final String name;
  private final int count;

  public NamedCount(@NonNull String name, int count) {
    this.name = name;
    this.count = count;
  }

  public String getName() {
    return name;
  }

  public int getCount() {
    return count;
  }
}
