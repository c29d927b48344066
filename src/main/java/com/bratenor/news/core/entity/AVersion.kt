/*
 * Immutable data class with two Int fields; @Keep preserves it.
 */
package com.bratenor.news.core.entity

import androidx.annotation.Keep

@Keep
data class AVersion(
    val vc: Int,
    val au: Int
)
