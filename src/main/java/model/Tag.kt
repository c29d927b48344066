package model

/** EventBus 事件：关闭首页（进入儿童模式时发出） */
class Tag(val name: String)
