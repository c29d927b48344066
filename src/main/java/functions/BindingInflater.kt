package functions

/** 列表行的位置回调（不喜欢、删除等），参数为行的位置 */
typealias BindingInflater = (Int) -> Unit
