/*
 * Binds the info fragment layout: a FrameLayout root and twelve TextViews. mapBindings looks them
 * up once by id and the constructor exposes them as final fields. An InfoFragment can be stored as
 * the layout variable through setVariable or setInfoBind. Instances come from the static inflate
 * and bind factories, and bind rejects a root whose tag is not this layout's. The pending flags
 * are set by invalidateAll and cleared by executeBindings under the instance lock, and no view
 * text is written during a pass.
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
import ru.fenviro.gpsinfo.ui.fragments.InfoFragment;

public class FragmentInfoBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each TextView id a slot from 1 to 12 in the mapBindings result; the root sits in slot
     * 0 without an entry.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.txtLatitude1, 1);
        sViewsWithIds.put(R.id.txtLatitude2, 2);
        sViewsWithIds.put(R.id.txtLongitude1, 3);
        sViewsWithIds.put(R.id.txtLongitude2, 4);
        sViewsWithIds.put(R.id.txtAltitude, 5);
        sViewsWithIds.put(R.id.txtAccuracy, 6);
        sViewsWithIds.put(R.id.txtTotalFix, 7);
        sViewsWithIds.put(R.id.txtFirstFix, 8);
        sViewsWithIds.put(R.id.txtBearing, 9);
        sViewsWithIds.put(R.id.txtSpeed1, 10);
        sViewsWithIds.put(R.id.txtSpeed2, 11);
        sViewsWithIds.put(R.id.txtSpeed3, 12);
    }
    // views
    @NonNull
    public final TextView txtAccuracy;
    @NonNull
    public final TextView txtAltitude;
    @NonNull
    public final TextView txtBearing;
    @NonNull
    public final TextView txtFirstFix;
    @NonNull
    public final TextView txtLatitude1;
    @NonNull
    public final TextView txtLatitude2;
    @NonNull
    public final TextView txtLongitude1;
    @NonNull
    public final TextView txtLongitude2;
    @NonNull
    public final TextView txtSpeed1;
    @NonNull
    public final TextView txtSpeed2;
    @NonNull
    public final TextView txtSpeed3;
    @NonNull
    public final TextView txtTotalFix;
    // variables
    @Nullable
    private InfoFragment mInfoBind;
    @NonNull
    private final FrameLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 13 slots cover the root and the twelve ids above. Each cast below reads the slot
        // registered for its id: txtAccuracy was given 6 and is read from bindings[6]. Changing
        // one side alone would hand a field the wrong view.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the layout tag that bind matched on the root.
        this.mboundView0.setTag(null);
        this.txtAccuracy = (TextView) bindings[6];
        this.txtAltitude = (TextView) bindings[5];
        this.txtBearing = (TextView) bindings[9];
        this.txtFirstFix = (TextView) bindings[8];
        this.txtLatitude1 = (TextView) bindings[1];
        this.txtLatitude2 = (TextView) bindings[2];
        this.txtLongitude1 = (TextView) bindings[3];
        this.txtLongitude2 = (TextView) bindings[4];
        this.txtSpeed1 = (TextView) bindings[10];
        this.txtSpeed2 = (TextView) bindings[11];
        this.txtSpeed3 = (TextView) bindings[12];
        this.txtTotalFix = (TextView) bindings[7];
        setRootTag(root);
        // Sets the pending flags and schedules a pass right away, so hasPendingBindings is true
        // for a new binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Shares the instance lock with hasPendingBindings and executeBindings so all three see
        // one consistent flag value.
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 2 is the index of "infoBind" in DataBinderMapper's key table. An unknown id returns
        // false, and a value that is not an InfoFragment throws a ClassCastException on the cast.
        if (2 == variableId) {
            setInfoBind((InfoFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Keeps the reference only; the flags stay unchanged and no rebind is requested.
     */
    public void setInfoBind(@Nullable InfoFragment InfoBind) {
        mInfoBind = InfoBind;
    }

    @Nullable
    public InfoFragment getInfoBind() {
        return mInfoBind;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing in one locked step means a second pass finds nothing pending unless
        // invalidateAll runs again.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentInfoBinding)DataBindingUtil.<FragmentInfoBinding>inflate(inflater, ru.fenviro.gpsinfo.R.layout.fragment_info, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, so the new root is unattached; it then goes through the same
        // tag check as bind.
        return bind(inflater.inflate(ru.fenviro.gpsinfo.R.layout.fragment_info, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentInfoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view not tagged exactly "layout/fragment_info_0", including an untagged view, throws
        // instead of being cast into these fields.
        if (!"layout/fragment_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentInfoBinding(bindingComponent, view);
    }
}
