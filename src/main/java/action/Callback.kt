package action

/** 弹窗按钮回调：无参数、无返回值 */
typealias Callback = () -> Unit
