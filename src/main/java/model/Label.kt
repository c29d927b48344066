package model

/** EventBus 事件：刷新首页（字体、推荐开关等设置变化后发出） */
class Label(val name: String)
