// A plain stand-in for JShare (cn.jiguang.share), sharing and sign-in through WeChat and QQ, which can't be reached
// here: a share or a de-authorisation is answered at once with an error, as when the platform can't be reached.
package cn.jiguang.share.android.api

import android.content.Context
import android.graphics.Bitmap
import cn.jiguang.share.android.model.BaseResponseInfo
import java.util.HashMap

object JShareInterface {

    private const val ACTION_SHARE = 1
    private const val ACTION_REMOVE_AUTHORIZE = 2
    private const val ERROR_UNREACHABLE = -1

    fun init(context: Context, config: PlatformConfig) {}

    fun setDebugMode(debug: Boolean) {}

    fun share(platName: String, params: ShareParams, listener: PlatActionListener) {
        listener.onError(null, ACTION_SHARE, ERROR_UNREACHABLE, IllegalStateException("$platName can't be reached here"))
    }

    fun removeAuthorize(platName: String, listener: AuthListener) {
        listener.onError(null, ACTION_REMOVE_AUTHORIZE, ERROR_UNREACHABLE, IllegalStateException("$platName can't be reached here"))
    }
}

class PlatformConfig {
    fun setWechat(appId: String?, appSecret: String?) = this
    fun setQQ(appId: String?, appKey: String?) = this
}

class ShareParams {
    var shareType = 0
    var title: String? = null
    var text: String? = null
    var url: String? = null
    var imageUrl: String? = null
    var imageData: Bitmap? = null
}

abstract class Platform

interface PlatActionListener {
    fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?)
    fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable)
    fun onCancel(platform: Platform?, action: Int)
}

interface AuthListener {
    fun onComplete(platform: Platform?, action: Int, data: BaseResponseInfo?)
    fun onCancel(platform: Platform?, action: Int)
    fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?)
}
