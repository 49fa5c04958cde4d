/*
 * Drives a seven-day sign-in strip. onFinishInflate collects seven reward views and seven day
 * labels by index, and the constructor fixes the reward amount for each day. setSignIndex marks
 * earlier days as signed; if today is not yet signed, it highlights today's cell, centers the SVGA
 * sign animation over it and makes that animation the click target. signWithAnimator fades today's
 * reward out and hands off to SignInLayout$EndAction, which fades it back as signed and reports
 * the day's reward amount. Both methods use the lists filled in onFinishInflate, so they must run
 * after inflation.
 */
package com.lorririx.feature.turntable.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import com.app.feature.turntable.util.TurntableUtils;
import com.lorririx.feature.turntable.R;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class SignInLayout extends ConstraintLayout {

   /**
    * signIndex is both the number of days already signed and today's index. With signIndex 3, days
    * 0 to 2 are marked signed and day 3 becomes the signing cell. The loop throws for signIndex
    * above 7, and the lookup below throws for 7 when alreadySigned is false.
    */
   public final void setSignIndex(int signIndex, boolean alreadySigned, Function0<Unit> clickSign) {
      // The do-while body would run once even for 0, so this guard is what leaves every day
      // unsigned when signIndex is 0 or negative.
      if (signIndex > 0) {
         int index = 0;

         do {
            List rewards = this.rewards;
            List dayViews = this.dayViews;
            this.setSigned((View)rewards.get(index), (TextView)dayViews.get(index));
            ++index;
         } while(index < signIndex);
      }

      if (!alreadySigned) {
         List rewardList = this.rewards;
         View rewardView = (View)rewardList.get(signIndex);
         List dayViewList = this.dayViews;
         this.setSigning(rewardView, (TextView)dayViewList.get(signIndex));
         SVGAnimationView animatorView = (SVGAnimationView)this.findViewById(R.id.sign_animator);
         // The listener calls clickSign with no argument and ignores the clicked view; only the
         // animation view gets it.
         TurntableUtils.setOnSafeClickListenerDefault(animatorView, 0, new SignInLayout$ClickListener(clickSign), 1, (Object)null);
      }

   }

   /**
    * Does nothing when index falls outside the seven days, because getOrNull returns null instead
    * of throwing. For index 3 the amount passed on is signReward entry 3, which is 80.
    */
   public final void signWithAnimator(int index, Function1<? super Integer, Unit> signFinish) {
      List<? extends View> rewardList = this.rewards;
      final View reward = CollectionsKt.getOrNull(rewardList, index);
      List<? extends TextView> dayViewList = this.dayViews;
      final TextView dayView = CollectionsKt.getOrNull(dayViewList, index);
      final Integer rewardCount = CollectionsKt.getOrNull(this.signReward, index);
      if (reward != null && dayView != null && rewardCount != null) {
         ((SVGAnimationView)this.findViewById(R.id.sign_animator)).stopAnimation();
         SVGAnimationView animatorView = (SVGAnimationView)this.findViewById(R.id.sign_animator);
         animatorView.setEnabled(false);
         // First stage: over 150 ms the reward fades to 0 and shrinks to 0.8, while the day label
         // and the animation view copy its alpha on every frame; EndAction then runs the second
         // stage.
         ViewCompat.animate(reward).alpha(0.0F).scaleX(0.8F).scaleY(0.8F).setDuration(150L).setUpdateListener((ViewPropertyAnimatorUpdateListener)(new ViewPropertyAnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(View it) {
               dayView.setAlpha(it.getAlpha());
               ImageView signAnimator = (ImageView)SignInLayout.this.findViewById(R.id.sign_animator);
               signAnimator.setAlpha(it.getAlpha());
            }
         })).withEndAction((Runnable)(new SignInLayout$EndAction(this, reward, dayView, signFinish, rewardCount))).start();
      }

   }

   /**
    * Package-private so SignInLayout$EndAction can call it. It disables the reward and replaces
    * the day text with a finish icon drawn on the left.
    */
   final void setSigned(View reward, TextView dayView) {
      reward.setEnabled(false);
      dayView.setText((CharSequence)"");
      dayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.turntable_ic_finish, 0, 0, 0);
   }

   /**
    * Marks today's cell: the reward background is removed, and the day label is set to bold (style
    * 1 is Typeface.BOLD) and selected.
    */
   private final void setSigning(View rewardView, TextView dayView) {
      rewardView.setBackground(null);
      dayView.setTypeface(Typeface.defaultFromStyle(1));
      dayView.setSelected(true);
      // Positioning runs in a posted runnable, after the views have been laid out, because the
      // global rectangles it measures depend on layout.
      post(new Runnable() {
         @Override
         public final void run() {
            Rect rewardRect = new Rect();
            Rect animatorRect = new Rect();
            rewardView.getGlobalVisibleRect(rewardRect);
            ((SVGAnimationView)SignInLayout.this.findViewById(R.id.sign_animator)).getGlobalVisibleRect(animatorRect);
            // An empty rectangle means the reward is not visible on screen, and then the animation
            // is neither moved nor played.
            if (!rewardRect.isEmpty()) {
               // Shift the animation so its center lines up with the reward's center
               float offset = (rewardRect.left - animatorRect.left + (rewardRect.right - animatorRect.right)) / 2.0F;
               // For a reward spanning 100 to 200 and an animation spanning 80 to 180, the offset
               // is (20 + 20) / 2 = 20, which moves the animation 20 px right so both centers sit
               // at 150.
               ImageView signAnimator = (SVGAnimationView)SignInLayout.this.findViewById(R.id.sign_animator);
               signAnimator.setTranslationX(offset);
               // Mask 2 drops the callback, so this animation plays with no finish action.
               SVGAnimationView.play$default((SVGAnimationView)SignInLayout.this.findViewById(R.id.sign_animator),
                     "sign_in.svga", null, 2, null);
            }
         }
      });
   }

   @Override
   public void onFinishInflate() {
      super.onFinishInflate();
      TextView reward1 = (TextView)this.findViewById(R.id.reward_1);
      TextView reward2 = (TextView)this.findViewById(R.id.reward_2);
      TextView reward3 = (TextView)this.findViewById(R.id.reward_3);
      TextView reward4 = (TextView)this.findViewById(R.id.reward_4);
      TextView reward5 = (TextView)this.findViewById(R.id.reward_5);
      TextView reward6 = (TextView)this.findViewById(R.id.reward_6);
      TextView reward7 = (TextView)this.findViewById(R.id.reward_7);
      // Entry i in rewards and dayViews is day i + 1; setSignIndex and signWithAnimator assume
      // these two lists and signReward stay in the same order.
      this.rewards = CollectionsKt.listOf(new TextView[]{reward1, reward2, reward3, reward4, reward5, reward6, reward7});
      TextView day1 = (TextView)this.findViewById(R.id.day_1);
      TextView day2 = (TextView)this.findViewById(R.id.day_2);
      TextView day3 = (TextView)this.findViewById(R.id.day_3);
      TextView day4 = (TextView)this.findViewById(R.id.day_4);
      TextView day5 = (TextView)this.findViewById(R.id.day_5);
      TextView day6 = (TextView)this.findViewById(R.id.day_6);
      TextView day7 = (TextView)this.findViewById(R.id.day_7);
      this.dayViews = CollectionsKt.listOf(new TextView[]{day1, day2, day3, day4, day5, day6, day7});
   }

   // Bits 2 and 4 of the mask select the default attrs and style
   public SignInLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public SignInLayout(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   public SignInLayout(Context context) {
      this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
   }

   public final ArrayList<Integer> signReward;
   public List<? extends View> rewards;
   public List<? extends TextView> dayViews;

   public SignInLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // Reward amounts for day 1 to day 7; signWithAnimator reports the entry at the signed index.
      Integer[] rewardValues = new Integer[]{50, 100, 150, 80, 100, 150, 200};
      this.signReward = CollectionsKt.arrayListOf(rewardValues);
   }

}
