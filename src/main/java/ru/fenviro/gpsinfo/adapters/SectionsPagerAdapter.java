/*
 * Supplies the five pages of a tabbed pager. For each index 0–4, getItem creates a new fragment
 * and getPageTitle looks up a matching title string through the Application singleton. getCount
 * fixes the page count at 5, so the pager only asks for those indices. For any other index,
 * getItem falls back to a SkyFragment and getPageTitle returns null. Position 3 pairs TimeFragment
 * with the tool_world title.
 */
package ru.fenviro.gpsinfo.adapters;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ru.fenviro.gpsinfo.R;
import ru.fenviro.gpsinfo.data.Application;
import ru.fenviro.gpsinfo.ui.fragments.InfoFragment;
import ru.fenviro.gpsinfo.ui.fragments.MapGpsFragment;
import ru.fenviro.gpsinfo.ui.fragments.SignalFragment;
import ru.fenviro.gpsinfo.ui.fragments.SkyFragment;
import ru.fenviro.gpsinfo.ui.fragments.TimeFragment;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        Log.d("FRAGMENT RETURN", "FRAGMENT 123 "+ String.valueOf(position));
        // Each call builds a fresh fragment; FragmentPagerAdapter calls getItem only when it holds
        // no fragment for that position yet.
        switch (position){
            case 0:
                return new SkyFragment();
            case 1:
                return new SignalFragment();
            case 2:
                return new InfoFragment();
            case 3:
                return new TimeFragment();
            case 4:
                return new MapGpsFragment();
            default:
                return new SkyFragment();
        }
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem and getPageTitle; a larger count would add
        // extra SkyFragment pages with null titles.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Application.getInstance() throws IllegalStateException if the Application object
                // has not been constructed yet.
                return Application.getInstance().getString(R.string.tool_sky);
            case 1:
                return Application.getInstance().getString(R.string.tool_signal);
            case 2:
                return Application.getInstance().getString(R.string.tool_info);
            case 3:
                return Application.getInstance().getString(R.string.tool_world);
            case 4:
                return Application.getInstance().getString(R.string.tool_map);
        }
        return null;
    }
}
