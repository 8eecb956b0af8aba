/*
 * Resolves data-binding lookups for the app's layouts. getLayoutId turns a layout root's tag
 * string into a layout resource id. getDataBinder turns that id and the root view into a binding
 * by calling the matching class's static bind. convertBrIdToString turns a variable id back into
 * its name through a fixed table. No input makes this class throw: an unmatched tag gives 0, and
 * an unmatched layout id or out-of-range variable id gives null.
 */
package android.databinding;

import android.view.View;

/**
 * Think of this as a ViewDataBinder factory.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * Each case hands the view to that binding's bind, which throws if the view's tag is not the
     * one that layout expects. Only an id not listed here falls through to null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch(layoutId) {
                case ru.fenviro.gpsinfo.R.layout.activity_main:
                    return ru.fenviro.gpsinfo.databinding.ActivityMainBinding.bind(view, bindingComponent);
                case ru.fenviro.gpsinfo.R.layout.fragment_ar:
                    return ru.fenviro.gpsinfo.databinding.FragmentArBinding.bind(view, bindingComponent);
                case ru.fenviro.gpsinfo.R.layout.fragment_info:
                    return ru.fenviro.gpsinfo.databinding.FragmentInfoBinding.bind(view, bindingComponent);
                case ru.fenviro.gpsinfo.R.layout.fragment_map:
                    return ru.fenviro.gpsinfo.databinding.FragmentMapBinding.bind(view, bindingComponent);
                case ru.fenviro.gpsinfo.R.layout.fragment_signal:
                    return ru.fenviro.gpsinfo.databinding.FragmentSignalBinding.bind(view, bindingComponent);
                case ru.fenviro.gpsinfo.R.layout.fragment_sky:
                    return ru.fenviro.gpsinfo.databinding.FragmentSkyBinding.bind(view, bindingComponent);
                case ru.fenviro.gpsinfo.R.layout.fragment_time:
                    return ru.fenviro.gpsinfo.databinding.FragmentTimeBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Returns null for every layout id, so a layout with several root views gets no binding from
     * this mapper.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        // A null tag returns 0 before hashCode would be called on it.
        if (tag == null) {
            return 0;
        }
        // The switch narrows by hash, and each case's equals check confirms the text. Another
        // string that shares a case's hash breaks out and reaches the final return 0.
        final int code = tag.hashCode();
        switch(code) {
            case 423753077:  {
                if(tag.equals("layout/activity_main_0")) {
                    return ru.fenviro.gpsinfo.R.layout.activity_main;
                }
                break;
            } 
            case -1677343220:  {
                if(tag.equals("layout/fragment_ar_0")) {
                    return ru.fenviro.gpsinfo.R.layout.fragment_ar;
                }
                break;
            } 
            case -1088487223:  {
                if(tag.equals("layout/fragment_info_0")) {
                    return ru.fenviro.gpsinfo.R.layout.fragment_info;
                }
                break;
            } 
            case -447438621:  {
                if(tag.equals("layout/fragment_map_0")) {
                    return ru.fenviro.gpsinfo.R.layout.fragment_map;
                }
                break;
            } 
            case 2069307843:  {
                if(tag.equals("layout/fragment_signal_0")) {
                    return ru.fenviro.gpsinfo.R.layout.fragment_signal;
                }
                break;
            } 
            case -441590936:  {
                if(tag.equals("layout/fragment_sky_0")) {
                    return ru.fenviro.gpsinfo.R.layout.fragment_sky;
                }
                break;
            } 
            case -777985240:  {
                if(tag.equals("layout/fragment_time_0")) {
                    return ru.fenviro.gpsinfo.R.layout.fragment_time;
                }
                break;
            } 
        }
        // 0 means no match, since Android does not hand out 0 as a resource id.
        return 0;
    }

    /**
     * Bounds-checks before indexing: 1 gives "arBind" and 0 gives "_all", while 6 or -1 give null
     * instead of an ArrayIndexOutOfBoundsException.
     */
    String convertBrIdToString(int localId) {
        if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
            return InnerBrLookup.sKeys[localId];
        }
        return null;
    }

    /**
     * An entry's position is its variable id. The setVariable checks use 1 for arBind, 2 for
     * infoBind, 4 for signalBind and 5 for skyBind, so reordering entries breaks that match.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
            "_all"
            ,"arBind"
            ,"infoBind"
            ,"mainBind"
            ,"signalBind"
            ,"skyBind"
        };
    }
}
