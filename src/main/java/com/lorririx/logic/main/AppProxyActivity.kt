/*
 * Lets the user pick which installed apps go through the VPN and saves that choice. App data
 * arrives from the shared AppProxyModel LiveData and is turned into adapter items, which start
 * checked unless their package is in AppPref.noProxyAppSet. The list, the alphabet index bar and
 * the select-all icon share one adapter and one layout manager, so the icon is re-synced after
 * every selection change. On save, the package names of unchecked apps go to VpnManager and
 * AppPref, a tracking event is sent, and the activity closes.
 */
package com.lorririx.logic.main

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.free.vpn.library.base.BaseActivity
import com.lorririx.logic.R
import com.lorririx.logic.main.adapter.AppProxyAdapter
import com.lorririx.logic.main.model.AppProxyModel
import com.lorririx.logic.main.utils.PackageUtils
import com.lorririx.logic.main.widget.AlphabetIndexBar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import vpn.app.notification.helper.AppPref
import vpn.core.app.feature.tracking.PageTracker
import vpn.sdk.exposed.api.VpnManager

class AppProxyActivity : BaseActivity(R.layout.activity_app_filter) {

    companion object {
        const val EXTRA_SOURCE = "EXTRA_SOURCE"
        const val SOURCE_SETTINGS = "settings"
        const val SOURCE_APP_LIST = "navigation_list"

        fun start(context: Context, source: String) {
            val intent = Intent(context, AppProxyActivity::class.java)
            intent.putExtra(EXTRA_SOURCE, source)
            context.startActivity(intent)
        }
    }

    /**
     * Falls back to SOURCE_APP_LIST when the launching intent has no EXTRA_SOURCE, and is reported
     * as page_from on every resume.
     */
    private val source: String by extraString(EXTRA_SOURCE, SOURCE_APP_LIST)
    private val adapter: AppProxyAdapter by simpleLazy { AppProxyAdapter(this) }
    private val appModel = AppProxyModel.getInstance()

    /**
     * Giving the bottom bar a listener makes it clickable, so taps on it are consumed there
     * instead of reaching views underneath.
     */
    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // no op
        }
    }

    override fun initViews() {
        setActionBar(R.string.title_select_filters)
        initListView()
        initBottomLayout()
    }

    override fun initModels() {
        appModel.getAllAppData().observe(this) {
            if (it != null) {
                updateAppList(it)
            }
        }
    }

    private fun initBottomLayout() {
        findViewById<FrameLayout>(R.id.layoutBottom).setOnClickListener(NoOpClickListener)
        findViewById<LinearLayout>(R.id.layoutSelectAll).setOnClickListener {
            // The toggle follows the adapter's current state: if even one item is unchecked, a tap
            // checks everything; only a fully checked list is cleared.
            if (!adapter.isAllSelect()) {
                adapter.selectAll()
                findViewById<ImageView>(R.id.imageSelectAll).isSelected = true
            } else {
                adapter.unSelectAll()
                findViewById<ImageView>(R.id.imageSelectAll).isSelected = false
            }
            adapter.notifyDataSetChanged()
        }

        findViewById<TextView>(R.id.btnSave).setOnClickListener { onSaveClick() }
    }

    private fun initListView() {
        adapter.setItemSelectClick { _, _ ->
            findViewById<ImageView>(R.id.imageSelectAll).isSelected = adapter.isAllSelect()
        }

        val layoutManager = LinearLayoutManager(this)
        findViewById<AlphabetIndexBar>(R.id.indexBar).apply {
            visibility = View.GONE

            // Only the first character of the tapped label is used. A letter with no matching item
            // returns -1 and scrolls back to the top rather than leaving the list where it was.
            onTagSelect = { label ->
                val alphabet = label[0]
                val position = adapter.findItemByAlphabet(alphabet)
                if (position == -1) {
                    layoutManager.scrollToPositionWithOffset(0, 0)
                } else {
                    layoutManager.scrollToPositionWithOffset(position, 0)
                }
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.layoutManager = layoutManager
            adapter = this@AppProxyActivity.adapter
        }
    }

    private fun onSaveClick() {
        val selectItems = adapter.selectItems()
        val selectSet = selectItems.toSet()

        // Duplicates are dropped before counting, so for example four distinct selections show the
        // toast and nothing is saved.
        if (selectSet.size < 5) {
            toast(getString(R.string.please_select_5_apps))
            return
        }

        val all = appModel.getAllApps()
        // Everything from the model that is not selected counts as blocked, including apps that
        // the uid filter in updateAppList kept out of the list.
        val unSelects = all.filter { it !in selectSet }
        val blocks = unSelects.map { it.packageName }

        log("save select: ${selectSet.size} block: ${blocks.size}")
        VpnManager.setProxyApps(ArrayList(blocks))
        AppPref.noProxyAppSet = blocks.toSet()
        appModel.updateAppList()

        lifecycleScope.launch {
            val layoutLoading = findViewById<ProgressBar>(R.id.layoutLoading)
            layoutLoading.visibility = View.VISIBLE
            val blockList = withContext(Dispatchers.IO) {
                // Keeps the tracking value short: more than 10 unselected apps sends an empty
                // string, otherwise two apps give "{com.a;com.b;}".
                if (unSelects.size > 10) {
                    ""
                } else {
                    val sb = StringBuilder()
                    sb.append('{')
                    unSelects.forEach { sb.append("${it.packageName};") }
                    sb.append('}')
                    sb.toString()
                }
            }

            PageTracker.INSTANCE.trackPageAction(
                "save_click",
                "vpn_filters_list",
                "block_list" to blockList,
                "block_size" to unSelects.size.toString(),
            )

            // Keeps the spinner visible for at least 100 ms before the activity closes.
            delay(100)
            layoutLoading.visibility = View.GONE
            finish()
        }
    }

    private fun updateAppList(list: List<PackageUtils.AppInfo>) {
        val blockSet = AppPref.noProxyAppSet
        if (list.isNotEmpty()) {
            findViewById<AlphabetIndexBar>(R.id.indexBar).visibility = View.VISIBLE
        }

        // Only apps whose uid equals 1 are listed. An item starts checked when its package is not
        // in the saved blocked set, so earlier choices are restored.
        adapter.setData(list.filter { it.uid == 1 }.map {
            AppProxyAdapter.AppItem(it.name, it.icon, it.packageName !in blockSet, it)
        })
        adapter.notifyDataSetChanged()
        findViewById<ImageView>(R.id.imageSelectAll).isSelected = adapter.isAllSelect()
    }

    override fun onResume() {
        super.onResume()

        PageTracker.INSTANCE.trackPageView("vpn_filters_list", "page_from" to source)
    }
}
