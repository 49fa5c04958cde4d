/*
 * Supplies a new SVGA parser built from the stored context each time invoke is called;
 * SVGAnimationView passes it to a Kotlin lazy, so the parser is created once, on first use.
 */
package com.lorririx.feature.turntable.widget;

import android.content.Context;

import com.opensource.svgaplayer.SVGAParser;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SVGAnimationView$ParserFactory extends Lambda<SVGAParser> implements Function0<SVGAParser> {

   public SVGAnimationView$ParserFactory(Context context) {
      super(0);
      this.context = context;
   }

   @Override
   public final SVGAParser invoke() {
      return new SVGAParser(this.context);
   }

   public final Context context;
}
