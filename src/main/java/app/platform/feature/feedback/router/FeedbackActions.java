package app.platform.feature.feedback.router;

import android.graphics.drawable.Drawable;

/** What the host gives the feedback screens (implemented by app.platform.vpn.provider.FeedbackFeature). */
public interface FeedbackActions {
    String getTitle();

    String getSecondaryText();

    Drawable getIcon();

    void showMessage(String from);

    void openFeedback(String from);

    String getHint();

    void openUrl(String url, String title);
}
