// A plain stand-in for ShareTrace (cn.net.shoot.sharetracesdk), install attribution, which can't be reached here:
// it reports no install trace, so the listener's onError runs.
package cn.net.shoot.sharetracesdk

import android.app.Application

object ShareTrace {

    fun init(application: Application) {}

    fun getInstallTrace(listener: ShareTraceInstallListener) {
        listener.onError(-1, "ShareTrace can't be reached here")
    }
}

class AppData(val paramsData: String)

interface ShareTraceInstallListener {
    fun onInstall(data: AppData)
    fun onError(code: Int, msg: String)
}
