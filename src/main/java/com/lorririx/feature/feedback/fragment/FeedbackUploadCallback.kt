/*
 * Applies an image upload result on the main thread: the loading indicator is hidden, the shared
 * UploadModel records the outcome and, on success, the server path, a toast appears on failure,
 * and the fragment redraws the image either way.
 */
package com.lorririx.feature.feedback.fragment

import com.lorririx.feature.feedback.R
import com.lorririx.feature.feedback.model.UploadModel
import com.lorririx.feature.feedback.network.IFeedbackUploadImg

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import java.io.File
import kotlin.jvm.internal.Ref

class FeedbackUploadCallback(val fragment: FeedbackFragment, val model: UploadModel, val shouldDelete: Ref.BooleanRef, val fileRef: Ref.ObjectRef<File>) :
    IFeedbackUploadImg {
    override fun onUpload(success: Boolean, path: String) {
        // The flag and file are read from their Ref holders only when the posted block runs, so
        // changes made to them before it runs still apply.
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                fragment.hidLoading()
                if (success) {
                    model.netPath = path
                    model.isSuccess = true
                    fragment.updateImage()
                } else {
                    Toast.makeText(fragment.context, R.string.upload_fail, Toast.LENGTH_SHORT).show()
                    model.isSuccess = false
                    fragment.updateImage()
                }
                // remove the local file once the upload has finished, if requested
                if (shouldDelete.element && fileRef.element.exists()) {
                    fileRef.element.delete()
                }
            }
        })
    }

}
