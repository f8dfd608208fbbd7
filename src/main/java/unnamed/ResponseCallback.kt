package unnamed

import java.io.IOException

/**
 * 请求回调接口
 * 用于处理请求的响应结果和错误回调
 */
interface ResponseCallback {
    /**
     * 收到响应回调
     */
    @Throws(IOException::class)
    fun onResponse(call: RequestCall, response: RequestResponse)

    /**
     * 请求失败回调
     */
    fun onFailure(call: RequestCall, e: IOException)
}
