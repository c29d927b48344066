/*
 * Exception holding a string code and optional data alongside its message.
 */
package error

class ResultException(
    private val code: String,
    msg: String,
    private val data: Any?
): Exception(msg)
