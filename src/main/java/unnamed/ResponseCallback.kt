package unnamed

import okhttp3.Call
import okhttp3.Response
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
    fun onResponse(call: Call, response: Response)

    /**
     * 请求失败回调
     */
    fun onFailure(call: Call, e: IOException)
}
