package com.lorririx.logic.main.turnable

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorririx.feature.turntable.publish.fragment.RedeemFragment

/** Hosts the redeem shop (RedeemFragment); the intent extras "from" and "productId" are passed on. */
class ProductActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = RedeemFragment().apply {
                arguments = Bundle().apply {
                    putString("from", intent.getStringExtra("from") ?: "")
                    putString("productId", intent.getStringExtra("productId") ?: "")
                }
            }
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }
}
