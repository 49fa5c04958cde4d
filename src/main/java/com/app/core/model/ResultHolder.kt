package com.app.core.model

/** Holds the latest result of a job; [value] reads it. */
class ResultHolder(@Volatile var result: Any? = null) {
    fun value(): Any? = result
}
