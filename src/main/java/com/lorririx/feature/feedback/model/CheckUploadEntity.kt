package com.lorririx.feature.feedback.model

/** Reply of the upload-URL request: the presigned URL to PUT the file to. */
data class CheckUploadEntity(var url_put: String?)
