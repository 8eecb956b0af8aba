package com.google.android.play.core.install;

/**
 * Stand-in for Play in-app updates' install state.
 */
public abstract class InstallState {
    public abstract int installStatus();
}
