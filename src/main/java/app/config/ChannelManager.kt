/*
 * Lists the supported market channels as an enum whose value strings key the store's channel
 * tables.
 */
package app.config

/**
 * 支持的市场渠道，value 与 StoreConfig 各映射表中的渠道键一致
 */
object ChannelManager {

    enum class Channel(val value: String) {
        OPPO("oppo"),
        OPPOADS("oppoads"),
        VIVO("vivo"),
        VIVOADS("vivoads"),
        XIAOMI("xiaomi"),
        XIAOMIADS("xiaomiads"),
        HUAWEI("huawei"),
        BAIDU("baidu"),
        // 未打渠道包时的默认渠道
        COMPANION("companion");

        /**
         * Returns the constant itself.
         */
        fun getChannel(): Channel = this
    }
}
