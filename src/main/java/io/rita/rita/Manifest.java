/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package io.rita.rita;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="io.rita.rita.permission.C2D_MESSAGE";
  }
}
