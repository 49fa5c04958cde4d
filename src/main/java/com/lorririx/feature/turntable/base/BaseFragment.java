/*
 * Base for the feature's fragments. It routes system back presses to an overridable onBackPressed
 * and inflates the subclass's layout. The inflated view is passed through TurntableAction.wrapView
 * before it is returned. Once the view exists, it calls initView and then initEvent.
 */
package com.lorririx.feature.turntable.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.app.feature.turntable.action.TurntableAction;

import com.app.feature.turntable.util.TurntableUtils;

public abstract class BaseFragment extends Fragment {
    public final String TAG;

    public BaseFragment() {
        String simpleName = getClass().getSimpleName();
        this.TAG = simpleName;
    }

    public final String getTAG() {
        return this.TAG;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ComponentActivity requireActivity = requireActivity();
        // The callback is registered with this fragment as lifecycle owner, so it is active only
        // while the fragment is started and is removed when the fragment is destroyed. It is
        // created enabled, so it consumes every back press while it is active.
        requireActivity.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                BaseFragment.this.onBackPressed();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        TurntableAction turntableAction = TurntableUtils.getTurntableAction();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        turntableAction.wrapView(inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // initView runs before initEvent, so views prepared in initView are ready when the event
        // handlers are wired.
        initView(bundle);
        initEvent();
    }

    /**
     * This does nothing unless a subclass overrides it. Because the registered callback always
     * consumes the press, back does nothing by default.
     */
    public void onBackPressed() {
    }

    public abstract void initView(Bundle bundle);

    public abstract void initEvent();

    public abstract int getLayoutId();
}
