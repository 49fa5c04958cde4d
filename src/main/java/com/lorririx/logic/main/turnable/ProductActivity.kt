package com.lorririx.logic.main.turnable

import android.widget.FrameLayout
import com.free.vpn.library.base.BaseActivity
import com.lorririx.feature.turntable.publish.fragment.RedeemFragment
import com.lorririx.logic.R

/** Hosts the redeem shop; the intent's extras ("from", "productId") become the fragment's arguments. */
class ProductActivity : BaseActivity() {

    override fun initViews() {
        setContentView(FrameLayout(this).apply { id = R.id.fragmentContainer })
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, RedeemFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
