/*
 * Tracks one image upload: local path, outcome flag, server path.
 */
package com.lorririx.feature.feedback.model

data class UploadModel(var path: String, var isSuccess: Boolean, var netPath: String?)
