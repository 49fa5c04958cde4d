/*
 * Draws a vertical index strip of A to Z plus '#', with a floating label beside it that shows the
 * letter under the finger. LetterStrip maps each touch's y to a row and passes the event, the
 * letter and the row centre to onTagTouch. onTagTouch positions and shows the label, and calls
 * onTagSelect only when the letter changes. selectedTag holds the last reported letter. It is
 * cleared when the finger lifts or the touch leaves the strip, so the same letter fires again on
 * the next gesture.
 */
package com.lorririx.logic.main.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.base.common.utils.ContextHolder
import com.lorririx.logic.R
import com.lorririx.logic.utils.Loggable
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class AlphabetIndexBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),Loggable, ContextHolder {
    override val TAG: String
        get() = "AlphabetIndexBar"
    override fun basicContext(): Context = context
    private val Int.dpToPxInt get() = ContextHolder.ContextExtensions.dpToPxInt(this@AlphabetIndexBar, this)
    private val Int.toPixelsF get() = ContextHolder.ContextExtensions.spToPxFromInt(this@AlphabetIndexBar, this)

    private val barWidth = 43.dpToPxInt
    private val edgePadding = 8.dpToPxInt
    private val textSize = 12.toPixelsF
    private val tagWidth = 93.dpToPxInt
    private val labelHeight = 72.dpToPxInt
    /**
     * Passed to TextView.textSize, which reads a plain float as sp. The strip's textSize, by
     * contrast, is already in pixels.
     */
    private val tagTextSize = 40.0F

    private val letterStrip = LetterStrip(context)
    private val tagView = TextView(context)

    var onTagSelect: ((tag: String) -> Unit)?=null

    private var selectedTag=""

    init {
        val tagParams = LayoutParams(this.tagWidth, this.labelHeight)
        tagView.let {
            it.textSize = this.tagTextSize
            it.typeface = Typeface.DEFAULT_BOLD
            it.setTextColor(Color.WHITE)
            it.setPadding(0,0,10.dpToPxInt,0)
            it.gravity = Gravity.CENTER
            it.visibility = GONE
            it.setBackgroundResource(R.drawable.bg_alpha_label_tag)
        }
        // The label is added before the strip, so with LinearLayout's default horizontal
        // orientation it sits to the strip's left.
        addView(tagView,tagParams)
        addView(letterStrip,LayoutParams(this.barWidth, LayoutParams.MATCH_PARENT))
        letterStrip.onTagTouch={
            events,it,f->
            onTagTouch(events,it,f)
        }

        // Without this, the label would be cut off whenever its translationY pushes it past the
        // bar's bounds, as happens near the 'A' row.
        clipChildren=false
        clipToPadding=false
    }

    private fun onTagTouch(events: MotionEvent,tag: String,top:Float): Boolean {
        log("onTagTouch : $top $tag")
        // A y outside the strip hides the label and returns false, so the event counts as
        // unhandled. The letter passed in is still the clamped edge row.
        if (events.y<0|| events.y>letterStrip.height){
            tagView.visibility= GONE
            selectedTag=""
            return false
        }

        if (events.action==MotionEvent.ACTION_UP){
            tagView.visibility= GONE
            selectedTag=""
        }else{
            tagView.visibility= VISIBLE
            tagView.text=tag
            // Centres the label on the touched row. For example, a row centre of 100px with a 72dp
            // label (144px at density 2) gives a translationY of 28px.
            tagView.translationY=top-labelHeight/2
            if (selectedTag!=tag){
                onTagSelect?.invoke(tag)
                selectedTag=tag
            }
        }
        return true
    }



    inner class LetterStrip(context: Context) : View(context) {

        private val letters = mutableListOf<String>()
        private val paint: Paint = Paint().apply {
            color = 0xFFAAAAB9.toInt()
            textSize=this@AlphabetIndexBar.textSize
            isAntiAlias = true
        }

        init {
            for (i in 'A'..'Z'){
                letters.add("$i")
            }
            // '#' is added last, giving 27 rows in all.
            letters.add("#")
        }

        var onTagTouch:((MotionEvent,String,Float)->Boolean)?=null

        override fun onDraw(canvas: Canvas) {
            val barWidth = this.width
            val totalHeight = this.height
            val availableHeight = totalHeight.toFloat()

            val totalLetters = letters.size.toFloat()
            val letterHeight = availableHeight / totalLetters
            for (i in letters.indices) {
                val letter = letters[i]
                val letterWidth = paint.measureText(letter)
                // Right-aligns each letter, leaving a gap of edgePadding from the strip's right
                // edge.
                val letterX = barWidth - letterWidth - this@AlphabetIndexBar.edgePadding
                // The baseline sits half the text size below the row centre, which roughly centres
                // the glyph. For example, 540px over 27 rows gives 20px rows, so row 0's baseline
                // is 10px plus half the text size.
                val letterY = letterHeight * i + letterHeight / 2 + (paint.textSize/2.0F)
                canvas.drawText(letter, letterX, letterY, paint)
            }
        }
        override fun onTouchEvent(events: MotionEvent): Boolean {
            val totalHeight = height
            val availableHeight = totalHeight.toFloat()
            val totalLetters = letters.size
            val letterHeight = availableHeight / totalLetters
            // Clamp the touched row into the valid letter range
            val index = max(0,min(floor(events.y.toDouble()/letterHeight).toInt(),totalLetters-1))
            // The row centre passed on is (index + 0.5) row heights, for example 50px for 'C'.
            // With no listener set, the event is not consumed.
            return onTagTouch?.invoke(events,letters[index],(index+0.5F)*letterHeight)?:false
        }

    }
}
