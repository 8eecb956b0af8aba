package com.google.android.play.core.install.model;

/**
 * Stand-in for Play in-app updates' install states.
 */
public class InstallStatus {
    public static final int DOWNLOADED = 11;
}
