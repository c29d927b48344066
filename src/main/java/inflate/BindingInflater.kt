package inflate

import android.view.LayoutInflater

/** ViewBinding 的 inflate 函数，如 ActivityDetailVideoBinding::inflate */
typealias BindingInflater<V> = (LayoutInflater) -> V
