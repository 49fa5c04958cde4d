package com.lorririx.logic.main.turnable

import android.widget.FrameLayout
import com.free.vpn.library.base.BaseActivity
import com.lorririx.feature.turntable.publish.fragment.TurntableFragment
import com.lorririx.logic.R

/** Hosts the lucky wheel; the intent's extras ("from") become the fragment's arguments. */
class TurntableActivity : BaseActivity() {

    override fun initViews() {
        setContentView(FrameLayout(this).apply { id = R.id.fragmentContainer })
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, TurntableFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
