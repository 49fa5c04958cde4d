/*
 * Runs after the reward's fade-in ends and passes the stored reward count to the end action's
 * signFinish function.
 */
package com.lorririx.feature.turntable.widget;

public final class SignInLayout$EndAction$Finisher implements Runnable {

   public SignInLayout$EndAction$Finisher(SignInLayout$EndAction endAction) {
      super();
      this.endAction = endAction;
   }

   @Override
   public final void run() {
      this.endAction.signFinish.invoke(this.endAction.rewardCount);
   }

   public final SignInLayout$EndAction endAction;
}
