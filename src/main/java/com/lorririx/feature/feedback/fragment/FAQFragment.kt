/*
 * Shows a help screen that lists FAQ questions and, when one is tapped, swaps the same container
 * to that question's answer. The questions come as JSON from the "app_ui"/"feedback" config key
 * "faq_list", or from a bundled asset when that key is empty. The answer view renders embedded
 * links as clickable spans and adds an email link. It also offers yes/no faces that rate the
 * answer. curType, curFAQModel and curFace are shared by the list view, the detail view, back
 * handling and tracking. onViewCreated must run before any view method, since it sets
 * feedbackSupport and builds the first list.
 */
package com.lorririx.feature.feedback.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import com.lorririx.feature.feedback.R
import com.lorririx.feature.feedback.model.FAQModel
import com.lorririx.feature.feedback.network.FeedbackNetworkManager
import app.sdk.feature.host.api.AppInfo
import app.platform.feature.feedback.router.FeedbackActions
import common.base.service.feedback.stat.FeedbackTracker
import com.app.feature.base.host.ConfigFactory
import framework.module.service.registry.ServiceRegistry as ISPService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import androidx.core.content.ContextCompat as ColorCompat
import framework.module.service.registry.ServiceRegistry as ChannelSelector
import message.bus.core.BufferPool
import message.bus.core.Subscriber
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.ArrayList
import skin.support.widget.SkinCompatImageView

class FAQFragment : FeedbackBaseFragment() {

    /**
     * Either TYPE_LIST or TYPE_DETAIL; it decides what back does and which page id the submit
     * button tracks.
     */
    private var curType = TYPE_LIST
    /**
     * The FAQ shown in detail; it stays set after returning to the list, so later tracking can
     * still read its id.
     */
    private var curFAQModel: FAQModel? = null
    /**
     * The rating chosen in the detail view: FACE_EMPTY, FACE_NO or FACE_YES. It is reported by
     * uploadFace and reset when back leaves the detail view.
     */
    private var curFace = FACE_EMPTY
    /**
     * Tracking source, replaced by the FROM argument in onViewCreated when one is given.
     */
    private var from = "slidebar"
    lateinit var feedbackSupport: FeedbackActions
    var faqData: MutableList<FAQModel> = ArrayList()
    /**
     * Starts disabled so system back reaches the activity while the list shows; showDetail enables
     * it and showListData disables it.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    /**
     * Start and end are offsets into the text built by parseFaq, not into the raw content.
     */
    private data class TextSpanModel(var start: Int = 0, var end: Int = 0, var url: String = "", var title: String = "")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        /**
         * Registers for bus events such as closeFeedback; onDestroyView unregisters.
         */
        BufferPool.getInstance().register(this)
        return inflater.inflate(R.layout.feedback_fragment_faq, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BufferPool.getInstance().unregister(this)
        // Reports any rating still chosen when the view goes away while in detail.
        uploadFace()
    }

    override fun onPause() {
        super.onPause()
        // Disabled while paused; onResume re-enables it only for the detail view.
        onBackPressedCallback.isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        if (curType == TYPE_DETAIL) {
            onBackPressedCallback.isEnabled = true
        }
    }

    private fun onBackPressed() {
        if (curType == TYPE_DETAIL) {
            // Returns to the list instead of leaving the screen, then reports the rating and
            // clears it so a later onDestroyView does not report it again.
            showListData()
            uploadFace()
            curFace = FACE_EMPTY
        } else {
            // Reached only when the callback is disabled, such as from the flBack button on the
            // list, so this falls through to the activity's default back.
            activity?.onBackPressed()
        }
    }

    // Cuts the <a ...'url'>title</a> links out of the content and marks their titles as clickable spans
    private fun parseFaq(faqModel: FAQModel, stringBuffer: StringBuilder): SpannableString {
        var content = faqModel.content
        val pageIndexs = ArrayList<TextSpanModel>()
        while (true) {
            // For example, "See <a href='u'>here</a> now." splits at "</a>" into "See <a
            // href='u'>here", leaving " now." for the next pass.
            val indexOf = content!!.indexOf("</a>")
            if (indexOf < 0) {
                break
            }
            val textPage = content.substring(0, indexOf)
            content = content.substring(indexOf + 4)
            val linkPos = textPage.indexOf("<a")
            if (linkPos >= 0) {
                val data = TextSpanModel()

                val text = textPage.substring(0, linkPos)

                stringBuffer.append(text)
                // "See " is appended, so the span starts at 4.
                data.start = stringBuffer.length

                val linkPos2 = textPage.indexOf(">", linkPos)
                if (linkPos2 >= 0) {
                    // The title is the text after the first ">" that follows "<a"; in the example
                    // it is "here", so the span ends at 8.
                    val title = textPage.substring(linkPos2 + 1)
                    stringBuffer.append(title)

                    data.title = title
                    data.end = stringBuffer.length

                    // For the example this is "<a href='u'". The URL is the text between its first
                    // and last single quote, so "u". With no quote, the title stays in the text
                    // but gets no span.
                    val url = textPage.substring(linkPos, linkPos2)
                    val startPos = url.indexOf("'")
                    val endPos = url.lastIndexOf("'")
                    if (startPos >= 0 && endPos >= 0) {
                        data.url = url.substring(startPos + 1, endPos)
                        pageIndexs.add(data)
                    }
                }
            }
        }

        // The text after the last "</a>" closes the result, giving "See here now." with a link on
        // 4..8.
        stringBuffer.append(content)
        val result = SpannableString(stringBuffer)

        for (data in pageIndexs) {
            setTextStyle(result, data.start, data.end, data.url, data.title, faqModel.id)
        }

        return result
    }

    private fun sendEmail(toEmail: String) {
        var appService = ChannelSelector.getService(AppInfo::class.java)

        // Before the mail app opens, a feedback record is sent that holds the app key and package
        // name.
        FeedbackNetworkManager.INSTANCE.commitFeedback("commit for email did = ${appService.getAppKey()} sid = ${appService.getPackageName()}",
                "", ArrayList())

        var content = feedbackSupport.getSecondaryText()
        if (content.isEmpty()) {
            // The default body is mostly blank lines, so the user types at the top above the
            // device info.
            content = "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n----------------------------------------------------\n your device info will help us solve problems or improve experience.\n\n>device info:${appService.getPackageName()}/${appService.getAppKey()}"
        }

        val data = Uri.parse("mailto:")
        // SENDTO with a bare "mailto:" URI offers only email apps; the address, subject and body
        // travel as extras.
        val intent = Intent(Intent.ACTION_SENDTO)
            .setData(data)
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(toEmail))
            .putExtra(Intent.EXTRA_SUBJECT, feedbackSupport.getTitle())
            .putExtra(Intent.EXTRA_TEXT, content)

        // Starting only when an app resolves avoids an exception when no email app is installed.
        if (activity != null && intent.resolveActivity(activity!!.packageManager) != null) {
            startActivity(intent)
        }
    }

    private fun setTextStyle(result: SpannableString, start: Int, end: Int, url: String, title: String, faqId: String?) {
        // Underline, color and click all cover the same range, so the whole title looks and acts
        // as one link.
        result.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        result.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorPrimary)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        result.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                (feedbackSupport as FeedbackActions).openUrl(url, title)
                // Tracks the click under the FAQ id the link belongs to.
                FeedbackTracker.track("help_feedback", "page", faqId, "from", from, "act", "smartmuxer")
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun showDetail(faqModel: FAQModel) {
        curType = TYPE_DETAIL
        // The hot-questions header belongs only to the list.
        requireView().findViewById<LinearLayout>(R.id.llHotTitle).visibility = View.GONE
        curFAQModel = faqModel
        requireView().findViewById<LinearLayout>(R.id.llQuestions).removeAllViews()
        val answerView = layoutInflater.inflate(R.layout.layout_fqa_answer, requireView().findViewById(R.id.llQuestions), false)
        val titleView = answerView.findViewById<TextView>(R.id.tvTitle)
        val tvContentView = answerView.findViewById<TextView>(R.id.tvContent)
        val tvEmailView = answerView.findViewById<TextView>(R.id.tvEmail)
        val ivNoView = answerView.findViewById<SkinCompatImageView>(R.id.ivNo)
        val ivYesView = answerView.findViewById<SkinCompatImageView>(R.id.ivYes)

        // The two faces act as a toggle pair. Tapping the current face clears the rating; tapping
        // the other selects it. Either way the opposite face is reset to its normal image.
        ivNoView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ivYesView.applySkin()
                ivNoView.applySkin()
                if (curFace == FACE_NO) {
                    curFace = FACE_EMPTY
                    ivNoView.setImageResource(R.drawable.feedback_face_no_normal)
                } else {
                    curFace = FACE_NO
                    ivNoView.setImageResource(R.drawable.feedback_face_no_hover)
                    ivNoView.clearColorFilter()
                }
                ivYesView.setImageResource(R.drawable.feedback_face_yes_normal)
            }
        })

        ivYesView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ivYesView.applySkin()
                ivNoView.applySkin()
                if (curFace == FACE_YES) {
                    curFace = FACE_EMPTY
                    ivYesView.setImageResource(R.drawable.feedback_face_yes_normal)
                } else {
                    curFace = FACE_YES
                    ivYesView.setImageResource(R.drawable.feedback_face_yes_hover)
                    ivYesView.clearColorFilter()
                }
                ivNoView.setImageResource(R.drawable.feedback_face_no_normal)
            }
        })
        titleView.text = faqModel.title

        val sb = StringBuilder()
        val contentStr = parseFaq(faqModel, sb)

        tvContentView.text = contentStr
        // LinkMovementMethod is needed for the ClickableSpans from parseFaq to receive taps.
        tvContentView.setMovementMethod(LinkMovementMethod.getInstance())

        val leadingStr = resources.getString(R.string.feedback_email)
        val activation = ISPService.getService(ConfigFactory::class.java)?.getConfig("app_ui", "feedback")
        // The config "email" value is used if present; otherwise the hint from feedbackSupport
        // serves as the address.
        var email = activation?.getString("email", feedbackSupport.getHint()) ?: feedbackSupport.getHint()

        val content = SpannableString("$leadingStr$email")
        val start = leadingStr.length
        val end = start + email.length
        content.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorPrimary)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                FeedbackTracker.track("help_feedback", "page", faqModel.id, "from", from, "act", "gmail")
                sendEmail(email)
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvEmailView.movementMethod = LinkMovementMethod.getInstance()
        tvEmailView.text = content

        requireView().findViewById<LinearLayout>(R.id.llQuestions).addView(answerView)
        // From now on, system back returns to the list through onBackPressed.
        onBackPressedCallback.isEnabled = true
    }

    private fun uploadFace() {
        if (curFace == FACE_YES) {
            // A null curFAQModel is tracked with an empty page id; FACE_EMPTY tracks nothing.
            FeedbackTracker.track("help_feedback", "page", "${curFAQModel?.id ?: ""}", "from", from, "act", "solved")
        } else if (curFace == FACE_NO) {
            FeedbackTracker.track("help_feedback", "page", "${curFAQModel?.id ?: ""}", "from", from, "act", "unsolved")
        }
    }

    private fun showListData() {
        FeedbackTracker.track("help_feedback", "page", "help_feedback", "from", from)
        curType = TYPE_LIST
        requireView().findViewById<LinearLayout>(R.id.llHotTitle).visibility = View.VISIBLE
        // Rebuilds the rows from faqData each time, so returning from detail shows the current
        // list.
        requireView().findViewById<LinearLayout>(R.id.llQuestions).removeAllViews()
        for (faqModel in faqData) {
            val questionView = layoutInflater.inflate(R.layout.feedback_item_faq, requireView().findViewById(R.id.llQuestions), false)
            val titleView = questionView.findViewById<TextView>(R.id.tvTitle)
            titleView.text = faqModel.title
            requireView().findViewById<LinearLayout>(R.id.llQuestions).addView(questionView)
            questionView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Each row's listener captures its own FAQModel.
                    showDetail(faqModel)
                }
            })
        }
        onBackPressedCallback.isEnabled = false
    }

    private fun getFromAssets(context: Context, file: String): String? {
        try {
            val inputStream = context.resources.assets.open(file)
            val inputStreamReader = InputStreamReader(inputStream)
            val bufReader = BufferedReader(inputStreamReader)
            var res = ""
            var dataString: String?
            while (bufReader.readLine().also { dataString = it } != null) {
                // Lines are joined without newlines. That is harmless for JSON but drops line
                // breaks from the text.
                res += dataString
            }
            return res
        } catch (e: Exception) {
            e.printStackTrace()
            // Any read error gives null, which the Gson parse in onViewCreated turns into an empty
            // list.
            return null
        }
    }

    /**
     * Bus handler; every other event string is ignored.
     */
    @Subscriber
    fun closeFeedback(event: String) {
        if (event == "feedback_close") {
            activity?.onBackPressed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.run {
            from = this.getString(FROM) ?: from;
        }

        // This must be set before showListData or any span click, since those use the lateinit
        // field.
        feedbackSupport = ISPService.getService(FeedbackActions::class.java) as FeedbackActions

        if (Build.VERSION.SDK_INT >= 21) {
            val params = requireView().findViewById<LinearLayout>(R.id.toolbar).layoutParams as ViewGroup.MarginLayoutParams
            // On SDK 21 and above, the toolbar is pushed down by the status bar height.
            params.topMargin = getStatusBarHeight(context!!)
        }

        val activation = ISPService.getService(ConfigFactory::class.java)?.getConfig("app_ui", "feedback")
        var faqJson = activation?.getString("faq_list", "")
        if (faqJson.isNullOrEmpty()) {
            // A blank or missing remote list falls back to the bundled asset.
            faqJson = getFromAssets(context!!, ASSETS_FILE_NAME)
        }
        faqData.clear()
        // A null result from Gson, such as for null JSON, leaves faqData empty.
        faqData.addAll(Gson().fromJson<List<FAQModel>>(faqJson, TypeToken.getParameterized(List::class.java, FAQModel::class.java).type) ?: emptyList())

        val icon = ChannelSelector.getService(FeedbackActions::class.java).getIcon()
        if (icon != null) {
            requireView().findViewById<LinearLayout>(R.id.llSubmit).setBackgroundDrawable(icon)
        } else {
            requireView().findViewById<LinearLayout>(R.id.llSubmit).setBackgroundDrawable(getRectangleShapeDrawable(ColorCompat.getColor(requireContext(), R.color.colorPrimary), (resources.displayMetrics.density * 4.0f).toInt()))
        }
        requireView().findViewById<LinearLayout>(R.id.llSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // On the list, the page id is "help_feedback"; in detail it is the shown FAQ's id.
                if (curType == TYPE_LIST) {
                    FeedbackTracker.track("help_feedback", "page", "help_feedback", "from", from, "act", "feedback")
                } else {
                    if (curFAQModel != null) {
                        FeedbackTracker.track("help_feedback", "page", curFAQModel!!.id, "from", from, "act", "feedback")
                    }
                }
                (feedbackSupport as FeedbackActions).openFeedback(from)
            }
        })

        showListData()

        requireView().findViewById<FrameLayout>(R.id.flBack).setOnClickListener { onBackPressed() }

        (requireActivity() as ComponentActivity).onBackPressedDispatcher.addCallback(
                this,
                onBackPressedCallback
        )
    }

    companion object {
        const val FACE_EMPTY = 0
        const val FACE_NO = 1
        const val FACE_YES = 2

        const val FROM = "from"
        const val TYPE_LIST = 0
        const val TYPE_DETAIL = 1
        const val ASSETS_FILE_NAME = "feedback_faq"

        /**
         * Builds the arguments read in onViewCreated to set the tracking source.
         */
        fun newBundle(from: String): Bundle {
            val args = Bundle()
            args.putString(FROM, from)
            return args
        }
    }

}
