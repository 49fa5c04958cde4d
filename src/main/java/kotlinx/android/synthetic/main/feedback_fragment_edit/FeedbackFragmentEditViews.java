package kotlinx.android.synthetic.main.feedback_fragment_edit;

import android.view.View;

import androidx.fragment.app.Fragment;

/** Looks a view of feedback_fragment_edit up in the fragment's view; null once the view is gone. */
public final class FeedbackFragmentEditViews {
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : (T) view.findViewById(id);
    }
}
