/*
 * Receives the font size the user confirmed.
 */
package callback

import com.baidu.mobads.sdk.api.CpuLpFontSize

/**
 * 字体大小选择回调（FontSizeDialog 确认后调用）
 */
interface FontSizeListener {
    fun onFontSizeChanged(size: CpuLpFontSize)
}
