package kotlinx.android.synthetic.main.feedback_fragment_edit

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorririx.feature.feedback.R

// The views of layout feedback_fragment_edit as the kotlin-android-extensions plugin gave them to FeedbackFragment
val Fragment.llImage get() = FeedbackFragmentEditViews.find<LinearLayout>(this, R.id.llImage)
val Fragment.etAdVise get() = FeedbackFragmentEditViews.find<EditText>(this, R.id.etAdVise)
val Fragment.etContactInfo get() = FeedbackFragmentEditViews.find<EditText>(this, R.id.etContactInfo)
val Fragment.tvCurTextNum get() = FeedbackFragmentEditViews.find<TextView>(this, R.id.tvCurTextNum)
val Fragment.tvMaxLength get() = FeedbackFragmentEditViews.find<TextView>(this, R.id.tvMaxLength)
val Fragment.tvPhoneNum get() = FeedbackFragmentEditViews.find<TextView>(this, R.id.tvPhoneNum)
val Fragment.btnSubmit get() = FeedbackFragmentEditViews.find<TextView>(this, R.id.btnSubmit)
val Fragment.flBack get() = FeedbackFragmentEditViews.find<FrameLayout>(this, R.id.flBack)
val Fragment.toolbar get() = FeedbackFragmentEditViews.find<LinearLayout>(this, R.id.toolbar)
val Fragment.llTopParent get() = FeedbackFragmentEditViews.find<LinearLayout>(this, R.id.llTopParent)
val Fragment.llMiddleParent get() = FeedbackFragmentEditViews.find<LinearLayout>(this, R.id.llMiddleParent)
val Fragment.llEndParent get() = FeedbackFragmentEditViews.find<LinearLayout>(this, R.id.llEndParent)
