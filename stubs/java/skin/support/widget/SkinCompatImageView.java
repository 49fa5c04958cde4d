// Stand-in for Android-skin-support's SkinCompatImageView (skin.support:skin-support, not served): an AppCompat
// image view; with no skins installed applySkin() has nothing to change.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SkinCompatImageView extends AppCompatImageView {
    public SkinCompatImageView(Context context) {
        this(context, null);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applySkin() {
    }
}
