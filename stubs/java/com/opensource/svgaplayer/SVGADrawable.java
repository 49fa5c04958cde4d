// Stand-in for SVGAPlayer-Android's SVGADrawable (not served): a blank drawable.
package com.opensource.svgaplayer;

import android.graphics.drawable.ColorDrawable;

public class SVGADrawable extends ColorDrawable {
    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        super(0);
    }
}
