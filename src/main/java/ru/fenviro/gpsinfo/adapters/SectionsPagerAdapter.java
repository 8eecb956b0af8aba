package ru.fenviro.gpsinfo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import ru.fenviro.gpsinfo.R;
import ru.fenviro.gpsinfo.data.Application;
import ru.fenviro.gpsinfo.fragments.fragment_info;
import ru.fenviro.gpsinfo.fragments.fragment_map;
import ru.fenviro.gpsinfo.fragments.fragment_signal;
import ru.fenviro.gpsinfo.fragments.fragment_sky;
import ru.fenviro.gpsinfo.fragments.fragment_worldtime;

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
        // The order of positions here must match getPageTitle and getCount. Any position outside
        // 0–4 falls back to a new sky fragment instead of returning null.
        switch (position){
            case 0:
                return new fragment_sky();
            case 1:
                return new fragment_signal();
            case 2:
                return new fragment_info();
            case 3:
                return new fragment_worldtime();
            case 4:
                return new fragment_map();
            default:
                return new fragment_sky();
        }
    }

    @Override
    public int getCount() {
        // Keep this equal to the number of cases handled in getItem and getPageTitle.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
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
        // Positions outside 0–4 get no title.
        return null;
    }
}
