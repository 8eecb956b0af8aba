package com.google.android.play.core.install;

/**
 * Stand-in for Play in-app updates' listener of the install state.
 */
public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
