/*
 * Holds one FAQ entry as mutable id, title and content strings.
 */
package com.lorririx.feature.feedback.model

data class FAQModel(var id:String, var title:String, var content:String)
