/*
 * Second stage of the sign-in animation, run once the reward has faded out and shrunk. It restores
 * the reward background and marks the day as signed. It then fades and scales the reward back to
 * full over 300 ms while the day label follows its alpha. Finally it reports the reward count
 * through signFinish.
 */
package com.lorririx.feature.turntable.widget;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.lorririx.feature.turntable.R;

import kotlin.jvm.functions.Function1;

public final class SignInLayout$EndAction implements Runnable {

   @Override
   public final void run() {
      this.reward.setBackgroundResource(R.drawable.ic_sign_status_selector);
      this.signInLayout.setSigned(this.reward, this.dayView);
      ViewCompat.animate(this.reward).alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setDuration(300L)
            .setUpdateListener(new SignInLayout$EndAction$UpdateListener(this))
            .withEndAction(new SignInLayout$EndAction$Finisher(this)).start();
   }

   public SignInLayout$EndAction(SignInLayout signInLayout, View reward, TextView dayView, Function1 signFinish, Integer rewardCount) {
      this.signInLayout = signInLayout;
      this.reward = reward;
      this.dayView = dayView;
      this.signFinish = signFinish;
      this.rewardCount = rewardCount;
   }

   public final View reward;
   public final TextView dayView;
   public final Function1 signFinish;
   public final Integer rewardCount;
   public final SignInLayout signInLayout;
}
