/*
 * Plays an SVGA animation loaded from the app's assets inside an SVGAImageView. The parser is
 * created lazily through SVGAnimationView$ParserFactory on the first play. It decodes the named
 * asset asynchronously. When decoding completes, the result is wrapped in a drawable, shown and
 * started, and a finish callback is attached if one was given. Detaching from the window clears
 * the callback and stops the animation.
 */
package com.lorririx.feature.turntable.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class SVGAnimationView extends SVGAImageView {

  /**
   * Filled on the first getSvgaParser call and reused after that; it holds a parser built with the
   * constructor's context.
   */
  public final Lazy svgaParserLazy;

  public SVGADrawable svgaDrawable;
  
  public static final KProperty[] properties;

  static {
    KProperty[] propertyArray = new KProperty[1];
    PropertyReference1Impl parserProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SVGAnimationView.class), "svgaParser", "getSvgaParser()Lcom/opensource/svgaplayer/SVGAParser;");
    Reflection.property1(parserProperty);
    propertyArray[0] = parserProperty;
    properties = propertyArray;
  }

  private final SVGAParser getSvgaParser() {
    Lazy parserLazy = this.svgaParserLazy;
    KProperty property = properties[0];
    return (SVGAParser)parserLazy.getValue();
  }

  /**
   * Decoding goes through the parser's completion callback, so this returns before the animation
   * starts. A decode error reaches onError, which does nothing, and an exception thrown while
   * starting the decode is only printed.
   */
  public final void play(String name, Function0<Unit> callback) {
    try {
      this.getSvgaParser().decodeFromAssets(name, new SVGAParser.ParseCompletion() {
         @Override
         public void onComplete(SVGAVideoEntity videoItem) {
            SVGAnimationView.this.svgaDrawable = new SVGADrawable(videoItem, new SVGADynamicEntity());
            SVGAnimationView.this.setImageDrawable(SVGAnimationView.this.svgaDrawable);
            SVGAnimationView.this.startAnimation();
            // With a null callback setCallback is not called, so any callback set by an earlier
            // play stays attached.
            if (callback != null) {
               SVGAnimationView.this.setCallback(new SVGAnimationView$CallbackAdapter(callback));
            }

         }

         @Override
         public void onError() {
         }
      });
   } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // Plays without a finish callback when bit 2 of the mask is set
   public static void play$default(SVGAnimationView view, String name, Function0 callback, int mask, Object marker) {
      // Value 2 stands for the second parameter, so a caller passing mask 2, as SignInLayout does,
      // plays with no callback even if one is given.
      if ((mask & 2) != 0) {
         callback = null;
      }

      view.play(name, callback);
   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // The callback is cleared first, so once the view is detached the function passed to play is
      // no longer reachable through it.
      this.setCallback(null);
      this.stopAnimation();
   }

   public SVGAnimationView(Context context, AttributeSet attrs, int defStyle) throws MalformedURLException {
      super(context, attrs, defStyle);
      this.svgaParserLazy = LazyKt.lazy(new SVGAnimationView$ParserFactory(context));
   }

   // Bits 2 and 4 of the mask select the default attrs and style
   public SVGAnimationView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) throws MalformedURLException {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
   }

   public SVGAnimationView(Context context, AttributeSet attrs) throws MalformedURLException {
      // Mask 4 replaces defStyle with 0.
      this(context, attrs, 0, 4, (DefaultConstructorMarker)(null));
   }

   public SVGAnimationView(Context context) throws MalformedURLException {
      // Mask 6 sets both bits, so attrs becomes null and defStyle becomes 0.
      this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)(null));
   }
}
