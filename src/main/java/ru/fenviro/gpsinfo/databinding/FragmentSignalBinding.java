/*
 * Binds the signal fragment layout: a LinearLayout root, four TextViews and a RecyclerView.
 * mapBindings looks up each view once and the constructor stores them in final fields. A
 * SignalFragment can be stored as the layout variable. Instances come from the inflate and bind
 * factories, where bind first checks the root's tag. A pending-work flag guarded by the instance
 * lock is raised by invalidateAll and cleared by executeBindings, which sets no view properties.
 */
package ru.fenviro.gpsinfo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.fenviro.gpsinfo.R;
import ru.fenviro.gpsinfo.ui.fragments.SignalFragment;

public class FragmentSignalBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each registered id gets a slot in the mapBindings result; slot 0 is reserved for the root,
     * which is found by its tag rather than an id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.txtPrn, 1);
        sViewsWithIds.put(R.id.txtFix, 2);
        sViewsWithIds.put(R.id.txtSignal, 3);
        sViewsWithIds.put(R.id.txtType, 4);
        sViewsWithIds.put(R.id.signalRecycler, 5);
    }
    // views
    @NonNull
    public final RecyclerView signalRecycler;
    @NonNull
    public final TextView txtFix;
    @NonNull
    public final TextView txtPrn;
    @NonNull
    public final TextView txtSignal;
    @NonNull
    public final TextView txtType;
    // variables
    @Nullable
    private SignalFragment mSignalBind;
    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentSignalBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 6 is one root slot plus five ids. The casts below depend on the numbers above:
        // signalRecycler was registered as 5 and is read from bindings[5].
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the layout tag that bind matched on the root.
        this.mboundView0.setTag(null);
        this.signalRecycler = (RecyclerView) bindings[5];
        this.txtFix = (TextView) bindings[2];
        this.txtPrn = (TextView) bindings[1];
        this.txtSignal = (TextView) bindings[3];
        this.txtType = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Guarded by the same lock as the flag read in hasPendingBindings and the reset in
        // executeBindings.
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
        // 4 is the index of "signalBind" in DataBinderMapper's key table. Other ids report false,
        // and a non-SignalFragment value with id 4 throws on the cast.
        if (4 == variableId) {
            setSignalBind((SignalFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Assigns only; no flag is raised and no rebind is scheduled.
     */
    public void setSignalBind(@Nullable SignalFragment SignalBind) {
        mSignalBind = SignalBind;
    }

    @Nullable
    public SignalFragment getSignalBind() {
        return mSignalBind;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags in one locked step, so hasPendingBindings turns false as soon
        // as the pass begins.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentSignalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSignalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentSignalBinding)DataBindingUtil.<FragmentSignalBinding>inflate(inflater, ru.fenviro.gpsinfo.R.layout.fragment_signal, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentSignalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSignalBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passing a null parent and false leaves the new view detached before it is bound.
        return bind(inflater.inflate(ru.fenviro.gpsinfo.R.layout.fragment_signal, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentSignalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSignalBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view carrying another layout's tag, or none, throws here rather than producing a
        // binding with wrong views.
        if (!"layout/fragment_signal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSignalBinding(bindingComponent, view);
    }
}
