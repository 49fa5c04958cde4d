/*
 * On each frame of the reward's fade-in, copies the reward view's current alpha to the day label,
 * so the label fades in with it.
 */
package com.lorririx.feature.turntable.widget;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

public final class SignInLayout$EndAction$UpdateListener implements ViewPropertyAnimatorUpdateListener {

   @Override
   public final void onAnimationUpdate(View it) {
      this.endAction.dayView.setAlpha(it.getAlpha());
   }

   public SignInLayout$EndAction$UpdateListener(SignInLayout$EndAction endAction) {
      this.endAction = endAction;
   }

   public final SignInLayout$EndAction endAction;
}
