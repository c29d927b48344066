/*
 * ConstraintLayout base that inflates its binding during construction with itself as parent and
 * attach set to true, so the child views exist before any subclass initializer or constructor body
 * runs.
 */
package com.bratenor.news.core.architecture.viewbinding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

abstract class ViewBindingConstraintLayout<V : ViewBinding> (
    context: Context, attributeSet: AttributeSet?,
    defStyleAttr: Int, inflate: (LayoutInflater, ViewGroup?, Boolean) -> V,
): ConstraintLayout(context, attributeSet, defStyleAttr) {

    protected val binding = inflate(LayoutInflater.from(context), this, true)


}
