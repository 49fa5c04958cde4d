package app.core.feature.business.monetize.ad.nativead;

/**
 * Creates {@link NativeAdLoader} instances.
 */
public interface AdProvider {
    NativeAdLoader create(String type, String id);
}
