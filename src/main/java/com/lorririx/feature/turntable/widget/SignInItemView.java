/*
 * A single sign-in day cell. Its day label, reward text and status icon are read from XML
 * attributes in the constructor and applied in onFinishInflate, after the child layout has been
 * inflated into it. Child views are found through a lazily built id-to-view cache. One setter
 * switches the cell to a completed state: the label and content are disabled, a done icon is shown
 * and the reward text is hidden. The other setter marks the label, content and reward text as
 * selected.
 */
package com.lorririx.feature.turntable.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorririx.feature.turntable.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class SignInItemView extends FrameLayout {

   /**
    * Needs onFinishInflate to have run first. Before that, the child lookups return null and the
    * calls on them throw.
    */
   public final void setDoneState() {
      TextView dayTextView = (TextView)this.findCachedViewById(R.id.day_text);
      dayTextView.setEnabled(false);
      LinearLayout contentLayout = (LinearLayout)this.findCachedViewById(R.id.layout_content);
      contentLayout.setEnabled(false);
      AppCompatImageView statusImage = (AppCompatImageView)this.findCachedViewById(R.id.img_reward_status);
      int doneIcon = R.drawable.turntable_ic_sign_in_done;
      statusImage.setImageResource(doneIcon);
      TextView rewardTextView = (TextView)this.findCachedViewById(R.id.reward_text);
      // 8 is View.GONE, so the hidden reward text also gives up its space in the layout.
      rewardTextView.setVisibility(8);
   }

   public final void setSelectedState() {
      TextView dayTextView = (TextView)this.findCachedViewById(R.id.day_text);
      dayTextView.setSelected(true);
      LinearLayout contentLayout = (LinearLayout)this.findCachedViewById(R.id.layout_content);
      contentLayout.setSelected(true);
      TextView rewardTextView = (TextView)this.findCachedViewById(R.id.reward_text);
      rewardTextView.setSelected(true);
   }

   @Override
   public void onFinishInflate() {
      super.onFinishInflate();
      // Inflates the item layout with this view as parent, so the children become its own; the
      // text and icon assignments below rely on this.
      inflate(this.getContext(), R.layout.layout_dialog_sign_in_item, this);
      TextView dayTextView = (TextView)this.findCachedViewById(R.id.day_text);
      dayTextView.setText((CharSequence)this.dayText);
      TextView rewardTextView = (TextView)this.findCachedViewById(R.id.reward_text);
      rewardTextView.setText((CharSequence)this.rewardText);
      ((AppCompatImageView)this.findCachedViewById(R.id.img_reward_status)).setImageResource(this.statusResId);
   }

   // Bits 2 and 4 of the mask select the default attrs and style
   public SignInItemView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
   }

   public SignInItemView(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   public SignInItemView(Context context) {
      this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
   }

   public View findCachedViewById(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cachedView = (View)this.viewCache.get(id);
      // A null stored by an earlier lookup is searched for again, so an id missed before inflation
      // can still be found afterwards.
      if (cachedView == null) {
         View foundView = this.findViewById(id);
         this.viewCache.put(id, foundView);
         cachedView = foundView;
      }

      return cachedView;
   }

   public String dayText;
   public String rewardText;
   public int statusResId;
   public HashMap viewCache;

   public SignInItemView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SignInItemView);
      String attrValue = typedArray.getString(R.styleable.SignInItemView_dayText);
      // A missing attribute becomes an empty string, so setText in onFinishInflate never receives
      // null.
      if (attrValue == null) {
         attrValue = "";
      }

      this.dayText = attrValue;
      attrValue = typedArray.getString(R.styleable.SignInItemView_rewardText);
      if (attrValue == null) {
         attrValue = "";
      }

      this.rewardText = attrValue;
      // Falls back to the coins-less drawable when the status attribute is not given.
      this.statusResId = typedArray.getResourceId(R.styleable.SignInItemView_status, R.drawable.turntable_ic_coins_less);
      // Recycled only after all three values are read; the TypedArray must not be used after this.
      typedArray.recycle();
   }


}
