/*
 * Gives the feedback feature its fixed title, hint and icon, and opens the feedback screen on
 * whichever activity is on top, in either a FAQ mode or a feedback mode.
 */
package app.platform.vpn.provider;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.lorririx.logic.VpnApplication;
import com.lorririx.logic.main.FeedBackActivity;

import app.platform.feature.feedback.router.FeedbackActions;
import kotlin.jvm.internal.Intrinsics;

public final class FeedbackFeature implements FeedbackActions {

    @Override
    public String getTitle() {
        return "Send Feedback to Lumen Tunnel ";
    }

    @Override
    public String getSecondaryText() {
        return "";
    }

    @Override
    public Drawable getIcon() {
        // The icon is read from the application's resources on every call, not cached.
        return VpnApplication.Companion.getInstance().getResources().getDrawable(2131165298);
    }

    @Override
    public void showMessage(String from) {
        Intrinsics.checkNotNullParameter(from, "from");
        // If no activity is on top, nothing opens and the caller gets no sign of it.
        Activity activity = VpnApplication.Companion.getInstance().getTopActivity();
        if (activity != null)
            FeedBackActivity.Companion.start(activity,from,"faq");
    }


    @Override
    public void openFeedback(String from) {
        Intrinsics.checkNotNullParameter(from, "from");
        Activity activity = VpnApplication.Companion.getInstance().getTopActivity();
        // Same path as showMessage, but starts the screen in feedback mode instead of FAQ mode.
        if (activity != null)
            FeedBackActivity.Companion.start(activity,from,"feedback");
    }

    @Override
    public String getHint() {
        return "xxx";
    }

    @Override
    public void openUrl(String url, String title) {
        Intrinsics.checkNotNullParameter(url,"url");
        Intrinsics.checkNotNullParameter(title,"title");
    }
}
