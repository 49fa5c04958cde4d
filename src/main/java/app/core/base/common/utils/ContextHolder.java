/*
 * Gives access to one Context through basicContext(). ContextExtensions then supplies static
 * helpers that take a ContextHolder as $this and forward that context to
 * DimensionConverter.instance, Toast or ContextCompat. Each helper calls basicContext() on every
 * use and keeps no reference to the context.
 */
package app.core.base.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Interface representing a holder of a context.
 * Implementations must provide access to a basic context.
 */
public interface ContextHolder {

    /**
     * Returns the basic application context or activity context.
     *
     * @return the basic context used by the application
     */
    @NonNull
    Context basicContext();

    final class ContextExtensions {

        /**
         * Multiplies by display density and truncates toward zero: 1.5 dp at density 2.75 gives
         * 4.125, returned as 4.
         */
        public static int dpToPx(ContextHolder $this, float value) {
            return DimensionConverter.instance.dpToPx($this.basicContext(), value);
        }

        /**
         * Uses scaledDensity and adds 0.5 without rounding: 10 sp at scaledDensity 2 returns 20.5.
         */
        public static float spToPx(ContextHolder $this, float value) {
            return DimensionConverter.instance.spToPx($this.basicContext(), value);
        }

        /**
         * Rounding is left to Resources.getDimensionPixelSize, so the result can differ from
         * converting the raw dp value with dpToPx.
         */
        public static int dimenToPx(ContextHolder $this, @DimenRes int dimen) {
            return DimensionConverter.instance.dimenToPx($this.basicContext(), dimen);
        }

        public static int dpToPxInt(ContextHolder $this, int value) {
            return DimensionConverter.instance.dpToPxInt($this.basicContext(), value);
        }

        /**
         * Divides by density with no rounding: 9 px at density 2 returns 4.5.
         */
        public static float pxToDp(ContextHolder $this, int value) {
            return DimensionConverter.instance.pxToDp($this.basicContext(), value);
        }

        public static float pxToSp(ContextHolder $this, int value) {
            return DimensionConverter.instance.pxToSp($this.basicContext(), value);
        }

        /**
         * The int is widened to float and passed through spToPx, so the same +0.5 offset applies.
         */
        public static float spToPxFromInt(ContextHolder $this, int value) {
            return DimensionConverter.instance.spToPx($this.basicContext(), value);
        }

        /**
         * Toast.makeText needs a thread with a Looper, usually the main thread; both overloads use
         * the short duration.
         */
        public static void showToast(ContextHolder $this, int resId) {
            Toast
                    .makeText($this.basicContext(), resId, Toast.LENGTH_SHORT)
                    .show();
        }

        public static void showToast(ContextHolder $this, String msg) {
            Toast
                    .makeText($this.basicContext(), msg, Toast.LENGTH_SHORT)
                    .show();
        }

        public static int getColor(ContextHolder $this, @ColorRes int res) {
            return ContextCompat.getColor($this.basicContext(), res);
        }

        /**
         * ContextCompat.getDrawable may return null, so callers must check the result.
         */
        public static Drawable getDrawable(ContextHolder $this, @DrawableRes int res) {
            return ContextCompat.getDrawable($this.basicContext(), res);
        }
    }


}
