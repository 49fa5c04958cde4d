// Stand-in for SVGAPlayer-Android's SVGAParser (not served): every asset decodes to an empty movie.
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        callback.onComplete(new SVGAVideoEntity());
    }
}
