package com.lorririx.feature.feedback.model

/** Reply of the feedback commit: the id the log zip is uploaded under. */
data class FeedbackDataEntity(var feedback_id: String?)
