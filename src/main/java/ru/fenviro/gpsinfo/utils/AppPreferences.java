package ru.fenviro.gpsinfo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ru.fenviro.gpsinfo.R;
import ru.fenviro.gpsinfo.data.Application;

/**
 * The user's choices, kept in the app's preferences beside ProjectManager's.
 */
public class AppPreferences {
    private static AppPreferences instance = null;

    private final SharedPreferences preferences;

    private AppPreferences() {
        preferences = Application.getInstance().getSharedPreferences("GPSInfoShared", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        if (null == instance)
            instance = new AppPreferences();
        return instance;
    }

    /**
     * The theme to apply: the one kept in the preferences, AppTheme when none is kept.
     */
    public int getTheme() {
        return preferences.getInt("theme", R.style.AppTheme);
    }
}
