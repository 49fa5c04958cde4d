package com.example.sdk.analysis

object ConnOverviewBuilderCreatedLog : () -> String {
    override fun invoke(): String {
        return "new logConnOverviewBuilder created"
    }
}
