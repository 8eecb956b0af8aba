/*
 * Binds the sky fragment layout: a RelativeLayout root, four TextViews and a FloatingActionButton.
 * mapBindings looks them up once by id and the constructor stores them in final fields. A
 * SkyFragment can be stored as the layout variable. Instances come from the inflate and bind
 * factories, and bind rejects any root not tagged for this layout. Dirty flags, guarded by the
 * instance lock, are raised by invalidateAll and cleared by executeBindings; a pass writes nothing
 * to the views.
 */
package ru.fenviro.gpsinfo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.fenviro.gpsinfo.R;
import ru.fenviro.gpsinfo.ui.fragments.SkyFragment;

public class FragmentSkyBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Registers each view id with its slot in the mapBindings result, numbered 1 to 5; the root
     * fills slot 0 unregistered.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.txtInView, 1);
        sViewsWithIds.put(R.id.txtInUse, 2);
        sViewsWithIds.put(R.id.txtDirection, 3);
        sViewsWithIds.put(R.id.arText, 4);
        sViewsWithIds.put(R.id.fabAR, 5);
    }
    // views
    @NonNull
    public final TextView arText;
    @NonNull
    public final FloatingActionButton fabAR;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView txtDirection;
    @NonNull
    public final TextView txtInUse;
    @NonNull
    public final TextView txtInView;
    // variables
    @Nullable
    private SkyFragment mSkyBind;

    private long mDirtyFlags = -1L;

    public FragmentSkyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 slots: the root plus five ids. The casts must mirror the numbers above, as fabAR was
        // registered as 5 and is read from bindings[5].
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.arText = (TextView) bindings[4];
        this.fabAR = (FloatingActionButton) bindings[5];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Drops the layout tag that bind checked on the root.
        this.mboundView0.setTag(null);
        this.txtDirection = (TextView) bindings[3];
        this.txtInUse = (TextView) bindings[2];
        this.txtInView = (TextView) bindings[1];
        setRootTag(root);
        // Leaves the binding with pending work right after construction, with a pass requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The instance lock pairs this write with the locked read in hasPendingBindings and the
        // reset in executeBindings.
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
        // 5 is the index of "skyBind" in DataBinderMapper's key table. Unknown ids return false,
        // and a value that is not a SkyFragment fails the cast.
        if (5 == variableId) {
            setSkyBind((SkyFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the reference without touching the flags or requesting a rebind.
     */
    public void setSkyBind(@Nullable SkyFragment SkyBind) {
        mSkyBind = SkyBind;
    }

    @Nullable
    public SkyFragment getSkyBind() {
        return mSkyBind;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags together stops another caller from seeing them as still
        // pending.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentSkyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSkyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentSkyBinding)DataBindingUtil.<FragmentSkyBinding>inflate(inflater, ru.fenviro.gpsinfo.R.layout.fragment_sky, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentSkyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSkyBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then binds the new root through the tag check.
        return bind(inflater.inflate(ru.fenviro.gpsinfo.R.layout.fragment_sky, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentSkyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSkyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged exactly "layout/fragment_sky_0" passes; anything else, including a
        // null tag, throws a RuntimeException that includes the tag found.
        if (!"layout/fragment_sky_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSkyBinding(bindingComponent, view);
    }
}
