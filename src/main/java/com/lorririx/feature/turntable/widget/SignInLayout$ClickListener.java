/*
 * Wraps a no-argument function as a one-argument Kotlin function that takes the clicked view, so
 * SignInLayout can pass it as a click listener; the view is ignored and Unit is returned.
 */
package com.lorririx.feature.turntable.widget;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SignInLayout$ClickListener extends Lambda implements Function1 {

   public SignInLayout$ClickListener(Function0 clickSign) {
      super(1);
      this.clickSign = clickSign;
   }

   public final void onClick(View it) {
      this.clickSign.invoke();
   }

   @Override
   public Object invoke(Object p1) {
      this.onClick((View)p1);
      return Unit.INSTANCE;
   }

   public final Function0 clickSign;
}
