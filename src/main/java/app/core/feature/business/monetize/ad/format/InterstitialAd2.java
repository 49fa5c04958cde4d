package app.core.feature.business.monetize.ad.format;

/** Ad format without its own show method. */
public interface InterstitialAd2 extends AdInfo {
}
