package com.example.sdk.analysis

object UploadErrorSupplier : () -> String {
    override fun invoke(): String {
        return "uploadLog error"
    }
}
