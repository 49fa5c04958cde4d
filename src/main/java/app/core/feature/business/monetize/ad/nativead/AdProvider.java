/*
 * Factory for NativeAdLoader. createLoader and getLoader both end in create, which returns null
 * unless overridden, so overriding any one of the three serves every caller above it.
 */
package app.core.feature.business.monetize.ad.nativead;

/**
 * Creates {@link NativeAdLoader} instances.
 */
public interface AdProvider {
    default NativeAdLoader create(String type, String id) { return null; }

    default NativeAdLoader getLoader(String platform, String format) { return create(platform, format); }

    default NativeAdLoader createLoader(String platform, String format) { return getLoader(platform, format); }
}
