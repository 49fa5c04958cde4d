package app.vpn.sdk.api.service

/** Retrofit API of the SDK's ping calls (built by sdkcore Injection). */
interface PingService
