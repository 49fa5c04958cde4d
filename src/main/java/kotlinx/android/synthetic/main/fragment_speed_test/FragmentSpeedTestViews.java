package kotlinx.android.synthetic.main.fragment_speed_test;

import android.view.View;

import androidx.fragment.app.Fragment;

/** Looks a view of fragment_speed_test up in the fragment's view; null once the view is gone. */
public final class FragmentSpeedTestViews {
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : (T) view.findViewById(id);
    }
}
