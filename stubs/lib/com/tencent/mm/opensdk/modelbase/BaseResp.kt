// A plain stand-in for the WeChat open SDK's answer (com.tencent.mm.opensdk), which can't be reached here.
package com.tencent.mm.opensdk.modelbase

class BaseResp(val errCode: Int, val errStr: String?) {

    object ErrCode {
        const val ERR_OK = 0
        const val ERR_COMM = -1
    }
}
