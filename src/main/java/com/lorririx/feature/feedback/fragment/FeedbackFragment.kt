/*
 * Runs a feedback form where the user types advice and contact details, attaches pictures picked
 * from the gallery and submits them. uploadArray is the shared list behind the picture row:
 * picking a picture appends to it, uploadImage sends that file at once, and updateImage rebuilds
 * every thumbnail from the list. The thumbnail size is measured in a post from onViewCreated, so
 * thumbnails are sized only once that has run. Submitting sends the trimmed text together with the
 * netPath of each picture that has one, then closes the page and posts FEEDBACK_CLOSE on the event
 * bus.
 */
package com.lorririx.feature.feedback.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.lorririx.feature.feedback.R
import com.lorririx.feature.feedback.model.UploadModel
import com.lorririx.feature.feedback.network.FeedbackNetworkManager

import com.bumptech.glide.Glide as BufferPool
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as BypassHosts
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import lib.core.base.common.support.util.PLog
import core.sdk.base.tools.system.NetworkUtils
import app.platform.feature.feedback.router.FeedbackActions
import app.platform.feature.feedback.util.ImageCompressor
import common.base.service.feedback.stat.FeedbackTracker as Tracker
import android.app.ProgressDialog as LoadingDialog
import event.bus.core.EventBus
import framework.module.service.registry.ServiceRegistry as ServiceLocator
import androidx.core.content.ContextCompat as ColorUtil

import kotlinx.android.synthetic.main.feedback_fragment_edit.*

import java.io.File
import kotlin.jvm.internal.Ref
import java.util.UUID

class FeedbackFragment : FeedbackBaseFragment() {

    companion object {
        /**
         * Broadcast by goSelectImage just before the gallery picker is opened.
         */
        const val FEEDBACK_ACTION_CHOOSE_PICTURE = "com.lorririx.feature.feedback.publish.CHOOSE_PICTURE"
        const val FEEDBACK_SELECT_IMAGE = 1

        const val FROM = "from"

        const val FEEDBACK_CLOSE = "feedback_close"

        /**
         * The value stored under FROM is read in onCreateView and sent with each tracking event;
         * without it, from stays "slidebar".
         */
        fun createArgs(from: String): Bundle = Bundle().apply {
            putString(FROM, from)
        }
    }

    /**
     * Used both for the InputFilter on etAdVise and for the "/1000" label beside the live
     * character count.
     */
    private var maxLength = 1000

    /**
     * Measured in megabytes, because it is compared with getFileSize, not with a raw byte count.
     */
    private val maxPictureSize = 3

    private var contentView: View? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Stays 0 until the post in onViewCreated has measured llImage, so thumbnails built earlier
     * would have zero size.
     */
    private var imageSize: Int = 0

    private val REQUEST_CODE = 1

    /**
     * List order is thumbnail order, and deleteImage and the delete hit test address entries by
     * that index.
     */
    private var uploadArray = mutableListOf<UploadModel>()

    private val SIZE_MB: Long = 1 * 1024 * 1024
    private fun executeDivide(value1: Long, value2: Long): Double {
        return value1.toDouble() / value2
    }

    /**
     * Uses the external cache when storage is mounted or not removable, otherwise the internal
     * cache; compressed copies are written here.
     */
    private fun getDiskCachePath(context: Context): String {
        val cachePath: String = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            context.externalCacheDir!!.path
        } else {
            context.cacheDir.path
        }
        return cachePath
    }

    /**
     * Turns bytes into megabytes, e.g. 3,145,728 / 1,048,576 = 3.0, which is not above
     * maxPictureSize, so that file is uploaded uncompressed.
     */
    fun getFileSize(fileS: Long): Double {
        return executeDivide(fileS, SIZE_MB)
    }

    private fun createImage(imageModel: UploadModel, idx: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.feedback_image, llImage, false)

        var params = LinearLayout.LayoutParams(imageSize, imageSize)

        // Only thumbnails after the first get a start margin, so the row begins flush with its
        // left edge.
        var marginSpace = 0
        if (idx > 0) {
            marginSpace = context!!.resources.getDimensionPixelOffset(R.dimen.qb_px_14)
        }
        if (Build.VERSION.SDK_INT >= 17) {
            params.marginStart = marginSpace
        } else {
            params.leftMargin = marginSpace
        }
        view.layoutParams = params

        view.findViewById<ImageView>(R.id.ivDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                deleteImage(idx)
            }

        })

        var imageView = view.findViewById<ImageView>(R.id.imageView)
        // Loads the picture with Glide, center-cropped and with corners rounded by a 4 dp radius
        // through BypassHosts.
        BufferPool.with(imageView.context)
                .load(imageModel.path)
                .apply(RequestOptions().transform(CenterCrop(), BypassHosts(imageView.resources.getDimensionPixelOffset(R.dimen.dp_4))))
                .into(imageView)

        val flFail = view.findViewById<FrameLayout>(R.id.flFail)
        // The failure overlay, and the tap-to-retry listener, are only added when isSuccess is
        // false at the time the row is built.
        if (imageModel.isSuccess) {
            flFail.visibility = View.GONE
        } else {
            flFail.visibility = View.VISIBLE

            // Tapping a failed picture retries its upload
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View) {
                    if (imageModel.isSuccess) {

                    } else {
                        uploadImage(imageModel)
                    }
                }

            })
        }
        return view
    }

    /**
     * needDe and file are handed to FeedbackUploadCallback wrapped in Ref objects; needDe is true
     * only when file points to a compressed copy in the cache.
     */
    private fun uploadImage(imageModel: UploadModel) {
        var needDe = false
        var file = File(imageModel.path)

        if (file.exists()) {
            // Pictures above the size limit are compressed into the cache directory first
            if (getFileSize(file.length()) > maxPictureSize) {
                var compressFilePath = "${getDiskCachePath(context!!)}/${UUID.randomUUID()}.jpg"

                val path = ImageCompressor.compress(file.absolutePath, compressFilePath)

                // An empty path from ImageCompressor means compression failed; the last list
                // entry, which onActivityResult has just appended, is dropped and the row redrawn.
                var isFailure = path.isEmpty()

                if (isFailure && uploadArray.size > 0) {
                    uploadArray.removeAt(uploadArray.size - 1)
                    updateImage()
                    return
                }

                file = File(path)

                needDe = true

                // A compressed copy still above 3 MB is dropped the same way, and the user is told
                // the picture is too big.
                if (getFileSize(file.length()) > maxPictureSize) {
                    if (uploadArray.size > 0) {
                        uploadArray.removeAt(uploadArray.size - 1)
                    }
                    updateImage()
                    Toast.makeText(context, R.string.picture_too_big, Toast.LENGTH_SHORT).show()
                    return
                }
            }

            // The dialog is shown before the upload starts.
            showLoading()

            FeedbackNetworkManager.INSTANCE.uploadFile(true, null, file.absolutePath, FeedbackUploadCallback(this, imageModel, Ref.BooleanRef().apply { element = needDe }, Ref.ObjectRef<File>().apply { element = file }))

        }
    }

    /**
     * Indexes past the end are ignored, which covers a tap on a thumbnail whose entry has already
     * been removed.
     */
    private fun deleteImage(idx: Int) {
        if (idx >= uploadArray.size) {
            return
        }
        uploadArray.removeAt(idx)
        updateImage()
    }

    /**
     * Does nothing before the view exists or after it is gone; otherwise rebuilds the whole row
     * from uploadArray.
     */
    internal fun updateImage() {
        if (llImage == null) {
            return
        }
        llImage.removeAllViews()
        var idx = 0
        uploadArray.forEach {
            llImage.addView(createImage(it, idx))
            idx++
        }

        // The add tile is appended while fewer than 4 pictures are listed, and tvPhoneNum shows
        // the current count.
        if (uploadArray.size < 4) {
            llImage.addView(createAddImage())
        }
        tvPhoneNum.text = uploadArray.size.toString()
    }

    private fun createAddImage(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.feedback_image_create, llImage, false)
        var params = LinearLayout.LayoutParams(imageSize, imageSize)

        var marginSpace = 0

        // Checks childCount after the thumbnails have been added, so the add tile gets a margin
        // only when thumbnails precede it.
        if (llImage.childCount > 0) {
            marginSpace = context!!.resources.getDimensionPixelOffset(R.dimen.qb_px_14)
        }

        if (Build.VERSION.SDK_INT >= 17) {
            params.marginStart = marginSpace
        } else {
            params.leftMargin = marginSpace
        }
        view.layoutParams = params

        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                goSelectImage()
            }

        })
        return view
    }

    private fun initEvent() {
        // Touches on the delete buttons are caught by the whole image row
        llImage.setOnTouchListener(object : View.OnTouchListener {
            var pressed = false
            var position = 0

            // Compares raw screen coordinates with each child's delete button as placed on screen;
            // on a hit it records the child index in position and sets pressed.
            private fun hitTest(event: MotionEvent): Boolean {
                val x = event.rawX
                val y = event.rawY

                val size = llImage.childCount
                for (i in 0 until size) {
                    val delete = llImage.getChildAt(i).findViewById<ImageView>(R.id.ivDelete) ?: continue
                    val location = intArrayOf(0, 0)
                    delete.getLocationOnScreen(location)
                    if (x >= location[0] && x <= location[0] + delete.width && y >= location[1] && y <= location[1] + delete.height) {
                        position = i
                        pressed = true
                        return true
                    }
                }
                return false
            }

            // An ACTION_DOWN on a delete button claims the whole gesture; moves are then consumed
            // while pressed, and ACTION_UP deletes whichever button lies under the finger at
            // release. A release outside every button deletes nothing and still consumes the
            // event.
            override fun onTouch(p0: View, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    pressed = false
                    position = 0
                    if (hitTest(event)) {
                        return true
                    }
                } else if (event?.action == MotionEvent.ACTION_UP && pressed) {
                    if (hitTest(event)) {
                        deleteImage(position)
                        pressed = false
                        position = 0
                    }
                    return true
                }

                if (pressed) {
                    return true
                }
                return false
            }

        })

        // Refreshes the character count and the submit button on every edit.
        etAdVise.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(content: Editable?) {
                tvCurTextNum.setText(etAdVise.text.length.toString())
                updateSubimtStatus()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                uploadSubmit()
            }
        })

        // Hides the keyboard from the focused view, or from the window's decor view when nothing
        // is focused, before going back and posting FEEDBACK_CLOSE.
        flBack.setOnClickListener {
            var view = activity?.currentFocus
            var inputImm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            if (view != null) {
                inputImm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            } else {
                inputImm.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
            }

            activity?.onBackPressed()
            EventBus.getDefault().post(FEEDBACK_CLOSE)
        }
    }

    /**
     * Text that is empty after trimming dims the button to half alpha and makes it unclickable.
     */
    private fun updateSubimtStatus() {
        if (TextUtils.isEmpty(etAdVise.text.trim())) {
            btnSubmit.alpha = 0.5f
            btnSubmit.isClickable = false
        } else {
            btnSubmit.alpha = 1f
            btnSubmit.isClickable = true
        }
    }

    /**
     * Needs a network connection; if none is found, it only shows a toast.
     */
    private fun uploadSubmit() {
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            Toast.makeText(context, getString(R.string.feedback_network_error), Toast.LENGTH_SHORT).show()
            return
        }
        var urlList = mutableListOf<String>()
        // Pictures without a netPath are left out of the list that is sent.
        uploadArray.forEach {
            if (!it.netPath.isNullOrEmpty()) {
                urlList.add(it.netPath!!)
            }
        }

        // commitFeedback is called without waiting on a result, so the thank-you toast and the
        // close follow right after it.
        FeedbackNetworkManager.INSTANCE.commitFeedback(etAdVise.text.toString().trim(), etContactInfo.text.toString().trim(), urlList)

        Toast.makeText(context, R.string.thanks_your, Toast.LENGTH_SHORT).show()

        activity?.onBackPressed()
        EventBus.getDefault().post(FEEDBACK_CLOSE)
        Tracker.track("help_feedback", "page", "feedback", "from", from, "act", "submit")

    }

    private var from = "slidebar"

    /**
     * On API 23 and above, a missing storage permission is requested with code 1 instead of
     * opening the picker; onRequestPermissionsResult calls this method again once it is granted.
     */
    private fun goSelectImage() {

        if (Build.VERSION.SDK_INT >= 23) {
            val permission = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                return
            }
        }

        activity?.sendBroadcast(Intent(FEEDBACK_ACTION_CHOOSE_PICTURE))

        try {
            val it = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(it, REQUEST_CODE)
        } catch (e: Exception) {
            PLog.error(FeedbackFragment::class.java.simpleName, e.message, e)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 1 is the code used in goSelectImage; the permission is checked again instead of
        // reading grantResults.
        if (requestCode == 1) {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                goSelectImage()
            } else {
                Toast.makeText(context, R.string.feedback_no_permissions, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result carrying a URI for REQUEST_CODE is handled; the super call runs
        // in every case.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data?.data != null) {

            var _uri = data.data!!
            // Resolves the picked URI to a file path through the DATA column, since uploadImage
            // works on a File.
            val filePathColumns = arrayOf(MediaStore.Images.Media.DATA)
            val c = activity!!.contentResolver.query(_uri, filePathColumns, null, null, null)

            try {
                c?.let {
                    c.moveToFirst()
                    val columnIndex = c.getColumnIndex(filePathColumns[0])

                    val picturePath = c.getString(columnIndex)

                    // Created with isSuccess true, so no failure overlay shows before the upload
                    // starts.
                    var imageModel = UploadModel(picturePath, true, null)

                    // The entry is added and drawn first, then uploaded, which is why
                    // uploadImage's failure branches remove the last entry.
                    uploadArray.add(imageModel)

                    updateImage()

                    uploadImage(imageModel)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The cursor is closed even when reading the path throws.
                c?.close()
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.feedback_fragment_edit, container, false)

        // Keeps the default when no arguments or no FROM value were passed.
        from = arguments?.getString(FROM) ?: from

        Tracker.track("help_feedback", "page", "feedback", "from", from)

        return contentView
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingDialog = LoadingDialog(context)
        // Posted so that llImage has been laid out and has a width. For a 1080 px row and 24 px
        // padding, imageSize = (1080 - 96) / 4 = 246 and the row height becomes 246 + 24 = 270.
        llImage!!.post(object : Runnable {
            override fun run() {
                if (llImage == null) {
                    return
                }
                var padding = 0
                if (context != null) {
                    padding = context!!.resources.getDimensionPixelOffset(R.dimen.qb_px_24)
                }

                imageSize = (llImage.width - padding * 4) / 4

                llImage.layoutParams.height = imageSize + (if (context != null) context!!.resources.getDimensionPixelOffset(R.dimen.qb_px_24) else 0)
                llImage.requestLayout()
                updateImage()
            }

        })

        tvMaxLength.setText("/${maxLength}")
        etAdVise.filters = arrayOf(InputFilter.LengthFilter(maxLength))

        // On API 21 and above, the toolbar is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= 21) {
            var lp = toolbar.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = getStatusBarHeight(context!!)
        }
        // The radius argument is 4 dp in pixels, e.g. 12 at density 3.
        llTopParent.setBackgroundDrawable(getRectangleShapeDrawable(ColorUtil.getColor(requireContext(), R.color.divider), (resources.displayMetrics.density * 4F).toInt()))
        llMiddleParent.setBackgroundDrawable(getRectangleShapeDrawable(ColorUtil.getColor(requireContext(), R.color.divider), (resources.displayMetrics.density * 4F).toInt()))
        llEndParent.setBackgroundDrawable(getRectangleShapeDrawable(ColorUtil.getColor(requireContext(), R.color.divider), (resources.displayMetrics.density * 4F).toInt()))

        // The submit background comes from the FeedbackActions service when it supplies an icon;
        // otherwise a colorPrimary rectangle is used.
        var drawableButton = ServiceLocator.getService(FeedbackActions::class.java).getIcon()
        if (drawableButton != null) {
            btnSubmit.setBackgroundDrawable(drawableButton)
        } else {
            btnSubmit.setBackgroundDrawable(getRectangleShapeDrawable(ColorUtil.getColor(requireContext(), R.color.colorPrimary), (resources.displayMetrics.density * 4F).toInt()))
        }

        initEvent()
        // Called after initEvent so the button starts in the state that matches the current text.
        updateSubimtStatus()
    }

    /**
     * Skipped when the activity is gone or finishing, since showing a dialog then would attach it
     * to a dead window.
     */
    private fun showLoading() {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        loadingDialog?.show()
    }

    /**
     * Same guard as showLoading.
     */
    internal fun hidLoading() {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Logs the leave event each time the view is destroyed, including after a submit.
        Tracker.track("help_feedback", "page", "feedback", "from", from, "act", "back")

    }
}
