// A plain stand-in for the WeChat open SDK's payment (com.tencent.mm.opensdk), which can't be reached here: there is
// no WeChat app to pay in, so every pay request is answered at once, unpaid (ERR_COMM). In place of the round trip
// through the WeChat app and an entry activity, the answer goes straight to the handler sent with the request.
// Only a test may set WXAPIFactory.errCode to ERR_OK (paid).
package com.tencent.mm.opensdk.openapi

import android.content.Context
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq

fun interface IWXAPIEventHandler {
    fun onResp(resp: BaseResp)
}

class IWXAPI internal constructor(val appId: String?) {

    fun sendReq(req: PayReq, handler: IWXAPIEventHandler) {
        val code = WXAPIFactory.errCode
        handler.onResp(BaseResp(code, if (code == BaseResp.ErrCode.ERR_OK) null else "WeChat can't be reached here"))
    }
}

object WXAPIFactory {

    /** The code every pay request is answered with: unpaid unless a test sets it. */
    var errCode = BaseResp.ErrCode.ERR_COMM

    fun createWXAPI(context: Context, appId: String?) = IWXAPI(appId)
}
