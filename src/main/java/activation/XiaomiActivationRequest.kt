/*
 * Sends the same report as its parent to a different path; the constructor takes deviceIds before
 * dataType, the reverse of the parent's order.
 */
package activation

import api.RetrievalApi
import com.bratenor.news.core.entity.DeviceIds

/**
 * 小米渠道的自定义激活上报：内容相同，提交到小米渠道自己的接口
 */
class XiaomiActivationRequest(deviceIds: DeviceIds, dataType: Int) : ActivationRequest(dataType, deviceIds) {
    override val path: String = RetrievalApi.XIAOMI_ACTIVE_PATH
}
