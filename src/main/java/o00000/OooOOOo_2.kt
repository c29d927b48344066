package o00000

import android.view.LayoutInflater
import android.view.ViewGroup

/** <merge> 布局的 ViewBinding 绑定函数，如 CpuListBinding::inflate */
typealias OooOOOo_2<V> = (LayoutInflater, ViewGroup) -> V
