/*
 * Adapts a Kotlin no-argument function to the SVGA player's callback interface: pause, repeat and
 * step events are ignored, and only onFinished runs the wrapped function.
 */
package com.lorririx.feature.turntable.widget;

import com.opensource.svgaplayer.SVGACallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SVGAnimationView$CallbackAdapter implements SVGACallback {

   @Override
   public void onPause() {
   }

   @Override
   public void onRepeat() {
   }

   @Override
   public void onStep(int frame, double percentage) {
   }

   public SVGAnimationView$CallbackAdapter(Function0<Unit> callback) {
      this.callback = callback;
   }

   @Override
   public void onFinished() {
      this.callback.invoke();
   }

   public final Function0 callback;
}
