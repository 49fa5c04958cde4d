package ui.fragments.support;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class ChannelLookup {

    // The topmost added fragment of the manager that is a ChannelSelector, or null.
    public static ChannelSelector getChannel(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ChannelSelector) {
                return (ChannelSelector) fragment;
            }
        }
        return null;
    }
}
