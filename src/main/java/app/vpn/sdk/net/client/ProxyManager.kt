package app.vpn.sdk.net.client

/** Retrofit API of the SDK's proxy manager calls (built by sdkcore Injection). */
interface ProxyManager
