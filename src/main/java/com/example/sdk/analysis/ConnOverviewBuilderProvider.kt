package com.example.sdk.analysis

import com.example.sdk.analysis.builder.ConnOverviewBuilder
import sdkcore.internal.repository.ServerRepositories

object ConnOverviewBuilderProvider : () -> ConnOverviewBuilder {
    override fun invoke(): ConnOverviewBuilder {
        return ServerRepositories.locator.get(ConnOverviewBuilder::class.java) as ConnOverviewBuilder
    }
}
