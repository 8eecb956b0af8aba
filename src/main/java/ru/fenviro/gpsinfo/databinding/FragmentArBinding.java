/*
 * Binds the augmented-reality fragment layout. mapBindings finds the root, a SurfaceView and an
 * AugmentedRealityView once and exposes them as final fields, and an ARFragment can be stored as
 * the layout variable. Instances come from the static inflate and bind factories, which check the
 * root's tag first. mDirtyFlags, guarded by the instance lock, is set by invalidateAll and cleared
 * by executeBindings, and the pass writes no view values.
 */
package ru.fenviro.gpsinfo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ru.fenviro.gpsinfo.R;
import ru.fenviro.gpsinfo.customview.AugmentedRealityView;
import ru.fenviro.gpsinfo.ui.fragments.ARFragment;

public class FragmentArBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the array mapBindings returns; the root takes slot 0 without
     * an entry.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.surfaceView, 1);
        sViewsWithIds.put(R.id.arCustomView, 2);
    }
    // views
    @NonNull
    public final AugmentedRealityView arCustomView;
    @NonNull
    public final RelativeLayout ololo;
    @NonNull
    public final SurfaceView surfaceView;
    // variables
    @Nullable
    private ARFragment mArBind;

    private long mDirtyFlags = -1L;

    public FragmentArBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 3 is the slot count: the root plus the two ids registered above. Each cast below
        // must read the slot its id was given there.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.arCustomView = (AugmentedRealityView) bindings[2];
        this.ololo = (RelativeLayout) bindings[0];
        // Clears the layout tag that bind checked on this root.
        this.ololo.setTag(null);
        this.surfaceView = (SurfaceView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write from racing with executeBindings, which reads and zeroes the
        // flags under the same lock.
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
        // 1 is the position of "arBind" in DataBinderMapper's key table. Any other id returns
        // false so the caller knows this layout lacks it, and a non-ARFragment passed with id 1
        // fails the cast.
        if (1 == variableId) {
            setArBind((ARFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only stores the reference; it neither marks flags dirty nor requests a rebind.
     */
    public void setArBind(@Nullable ARFragment ArBind) {
        mArBind = ArBind;
    }

    @Nullable
    public ARFragment getArBind() {
        return mArBind;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentArBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentArBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentArBinding)DataBindingUtil.<FragmentArBinding>inflate(inflater, ru.fenviro.gpsinfo.R.layout.fragment_ar, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentArBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentArBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the new root directly.
        return bind(inflater.inflate(ru.fenviro.gpsinfo.R.layout.fragment_ar, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentArBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentArBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view with no tag, or with another layout's tag such as "layout/fragment_info_0",
        // throws here.
        if (!"layout/fragment_ar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentArBinding(bindingComponent, view);
    }
}
