/*
 * Two outcomes only: success, or a failure caused by an exception.
 */
package news.ads

/**
 * 内容请求的结果状态
 */
enum class RequestStatus {
    SUCCESS, EXCEPTION
}
