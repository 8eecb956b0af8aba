/*
 * Keeps a process-wide handle to the Android Application object, set when the system constructs
 * it, and hands it out through getInstance. Helper methods choose the drawable and color lookup by
 * API level, and a static canTouch flag is shared by every caller.
 */
package ru.fenviro.gpsinfo.data;

import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.core.content.ContextCompat;

import ru.fenviro.gpsinfo.R;

public class Application extends android.app.Application
{
    private static Application ourInstance = null;
    /**
     * Static and starting true; every getter and setter call reads or writes this one value.
     */
    private static boolean canTouch = true;

    public static Application getInstance()
    {
        if (ourInstance == null)
        {
            // No instance exists until the system has run the constructor, so early callers get an
            // exception instead of null.
            throw new IllegalStateException();
        }
        // Every access reapplies AppTheme, so the themed drawable lookup below resolves against
        // that theme.
        ourInstance.setTheme(R.style.AppTheme);
        return ourInstance;
    }

    public  Application()
    {
        ourInstance = this;
    }

    public Drawable getDrawableU(int id) {
        // On API 21 and later, drawables are resolved with the current theme; older versions use
        // the call without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getResources().getDrawable(id, this.getTheme());
        } else {
            return getResources().getDrawable(id);
        }
    }

    public int getColorU(int id)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ContextCompat.getColor(this, id);
        } else {
            return getResources().getColor(id);
        }
    }

    public boolean getCanTouch()
    {
        return canTouch;
    }

    public void setCanTouch(boolean cn)
    {
        canTouch = cn;
    }
}
