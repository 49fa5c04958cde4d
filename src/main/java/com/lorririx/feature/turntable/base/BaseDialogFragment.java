/*
 * Base for the feature's dialog fragments. Subclasses supply a layout id and an initView hook,
 * which runs once onViewCreated has a view. TAG holds the concrete class's simple name. show does
 * nothing when the FragmentManager is destroyed or has already saved its state, instead of
 * committing a transaction at that point.
 */
package com.lorririx.feature.turntable.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialogFragment extends AppCompatDialogFragment {
    public final String TAG;

    public BaseDialogFragment() {
        // getClass() resolves to the runtime subclass, so each dialog type gets its own tag.
        String simpleName = getClass().getSimpleName();
        this.TAG = simpleName;
    }

    public final String getTAG() {
        return this.TAG;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(getLayoutId(), viewGroup);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initView(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle bundle);

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        if (!fragmentManager.isDestroyed() && !fragmentManager.isStateSaved()) {
            super.show(fragmentManager, str);
        }
    }
}
