/*
 * Binds the fragment_time layout to typed view fields: a static table maps view ids to slots in
 * the array mapBindings fills from the root, and the constructor casts each slot into its public
 * field. The static inflate and bind entry points all end in the constructor, and bind first
 * checks the root's layout tag. Only one variable, a TimeFragment, can be set, and executeBindings
 * writes nothing to the views; it only clears the dirty flags. Access to the dirty flags is
 * synchronized on the binding object.
 */
package ru.fenviro.gpsinfo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.fenviro.gpsinfo.R;
import ru.fenviro.gpsinfo.customview.TimeShadow;
import ru.fenviro.gpsinfo.ui.fragments.TimeFragment;

public class FragmentTimeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each number is a slot in the array that mapBindings returns; slot 0 holds the root, so
        // the numbers start at 1, and the constructor reads the same slots, e.g. txtAstronomical
        // from slot 9.
        sViewsWithIds.put(R.id.timeShadow, 1);
        sViewsWithIds.put(R.id.txtAccuracyTime, 2);
        sViewsWithIds.put(R.id.txtZoneName, 3);
        sViewsWithIds.put(R.id.txtCountryName, 4);
        sViewsWithIds.put(R.id.txtOffset, 5);
        sViewsWithIds.put(R.id.txtOfficial, 6);
        sViewsWithIds.put(R.id.txtCivil, 7);
        sViewsWithIds.put(R.id.txtNautical, 8);
        sViewsWithIds.put(R.id.txtAstronomical, 9);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final TimeShadow timeShadow;
    @NonNull
    public final TextView txtAccuracyTime;
    @NonNull
    public final TextView txtAstronomical;
    @NonNull
    public final TextView txtCivil;
    @NonNull
    public final TextView txtCountryName;
    @NonNull
    public final TextView txtNautical;
    @NonNull
    public final TextView txtOfficial;
    @NonNull
    public final TextView txtOffset;
    @NonNull
    public final TextView txtZoneName;
    // variables
    @Nullable
    private TimeFragment mSkyBind;
    /**
     * Starts with every bit set; invalidateAll, called at the end of the constructor, replaces
     * this with 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentTimeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 10 is the array size: the root in slot 0 plus the nine mapped views in slots 1 to 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.timeShadow = (TimeShadow) bindings[1];
        this.txtAccuracyTime = (TextView) bindings[2];
        this.txtAstronomical = (TextView) bindings[9];
        this.txtCivil = (TextView) bindings[7];
        this.txtCountryName = (TextView) bindings[4];
        this.txtNautical = (TextView) bindings[8];
        this.txtOfficial = (TextView) bindings[6];
        this.txtOffset = (TextView) bindings[5];
        this.txtZoneName = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true until executeBindings
                // resets the flags; requestRebind then asks for that pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 5 is accepted, as the SkyBind fragment; any other id leaves state unchanged and
        // returns false so the caller knows the variable was not taken.
        if (5 == variableId) {
            setSkyBind((TimeFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the fragment only; it neither sets dirty flags nor requests a rebind.
     */
    public void setSkyBind(@Nullable TimeFragment SkyBind) {
        this.mSkyBind = SkyBind;
    }

    @Nullable
    public TimeFragment getSkyBind() {
        return mSkyBind;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags under one lock keeps an invalidateAll running at the same
        // time from being lost; nothing is then applied to the views.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static FragmentTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentTimeBinding>inflate(inflater, ru.fenviro.gpsinfo.R.layout.fragment_time, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the layout tag check still
        // applies.
        return bind(inflater.inflate(ru.fenviro.gpsinfo.R.layout.fragment_time, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentTimeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentTimeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from any other layout, or with no tag, fails here with a RuntimeException that
        // shows the tag it found.
        if (!"layout/fragment_time_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentTimeBinding(bindingComponent, view);
    }
}
