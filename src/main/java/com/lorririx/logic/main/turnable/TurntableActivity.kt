package com.lorririx.logic.main.turnable

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorririx.feature.turntable.publish.fragment.TurntableFragment

/** Hosts the lucky wheel (TurntableFragment); the intent extra "from" names the entry. */
class TurntableActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = TurntableFragment().apply {
                arguments = Bundle().apply { putString("from", intent.getStringExtra("from") ?: "") }
            }
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }
}
