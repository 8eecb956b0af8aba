/*
 * Declares the app's custom permission name as a string constant.
 */
package ru.fenviro.gpsinfo;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "ru.fenviro.gpsinfo.permission.C2D_MESSAGE";
  }
}
