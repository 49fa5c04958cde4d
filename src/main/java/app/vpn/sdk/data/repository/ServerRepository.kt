package app.vpn.sdk.data.repository

/** Retrofit API of the SDK's server repository calls (built by sdkcore Injection). */
interface ServerRepository
