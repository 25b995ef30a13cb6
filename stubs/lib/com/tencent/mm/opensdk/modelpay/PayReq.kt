// A plain stand-in for the WeChat open SDK's pay request (com.tencent.mm.opensdk), which can't be reached here.
package com.tencent.mm.opensdk.modelpay

class PayReq {
    var appId: String? = null
    var partnerId: String? = null
    var prepayId: String? = null
    var packageValue: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var sign: String? = null
}
