/*
 * Opens either the feedback screen or the FAQ screen inside a window made fully transparent.
 * onCreate reads the type and from extras into the fields at the bottom, then replaces the
 * container with FeedbackFragment when type is exactly "feedback" and with FAQFragment otherwise,
 * in both cases passing from as the fragment argument.
 */
package com.lorririx.logic.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.free.vpn.library.base.BaseActivity
import com.lorririx.feature.feedback.fragment.FAQFragment
import com.lorririx.feature.feedback.fragment.FeedbackFragment
import com.lorririx.logic.R
import shared.base.ui.WindowUtils

class FeedBackActivity : BaseActivity(R.layout.activity_news) {

    companion object {
        const val TYPE = "type"
        const val FROME = "from"
        fun getFromKey(): String {
            return FROME
        }

        fun getTypeKey(): String {
            return TYPE
        }
        fun start(context: Context, from: String, type: String) {
            val intent = Intent(context, FeedBackActivity::class.java)
            // A new-task flag lets this be started from a context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(FROME, from)
            intent.putExtra(TYPE, type)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        setActionBar(R.string.feedback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any throwable from result delivery, including one thrown by a fragment, is logged
        // instead of crashing the activity.
        try {
            super.onActivityResult(requestCode, resultCode, data)
        } catch (e: Throwable) {
            logException("feedback fragment error", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setWindowAlpha(window, 0f)
        type = intent.getStringExtra(TYPE)
        // A missing extra becomes an empty string, while a missing type is left null and so leads
        // to the FAQ screen.
        from = intent.getStringExtra(FROME) ?: ""
        if ("feedback" == type) {
            replaceFeedback()
        } else {
            replaceFQr()
        }
    }

    fun replaceFQr() {
        val fragment = FAQFragment()
        fragment.arguments = FAQFragment.newBundle(from)
        // commitAllowingStateLoss lets the replace run even after state was saved, at the cost of
        // the transaction being lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.layoutContainer, fragment)
            .commitAllowingStateLoss()
    }

    fun replaceFeedback() {
        val fragment = FeedbackFragment().apply {
            arguments = FeedbackFragment.createArgs(from)
        }
        supportFragmentManager.beginTransaction().replace(R.id.layoutContainer, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * Set in onCreate; calling the replace methods before that passes an empty from.
     */
    var type: String? = null
    var from: String = ""
}
