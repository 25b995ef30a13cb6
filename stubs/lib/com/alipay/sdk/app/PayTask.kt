// A plain stand-in for the Alipay SDK (com.alipay.sdk.app), which can't be reached here: every payment comes back
// unpaid, as when the network can't reach Alipay (resultStatus 6002). Only a test may set resultStatus to "9000" (paid).
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity?) {

    /** Alipay's answer to the signed order: resultStatus, memo and result. */
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to resultStatus, "memo" to if (resultStatus == "9000") "" else "Alipay can't be reached here", "result" to "")

    companion object {
        /** The status every payment is answered with: unpaid unless a test sets it. */
        var resultStatus = "6002"
    }
}
