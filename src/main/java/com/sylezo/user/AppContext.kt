/*
 * Exposes the running Application as a process-wide static context and holds a shared upload
 * manager. The companion initializer sets list refresh defaults once, when the class first loads,
 * before onCreate runs.
 */
package com.sylezo.user

import android.app.Application

import com.qiniu.android.storage.UploadManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class AppContext : Application() {



    companion object {
        /**
         * Assigned only in onCreate, so reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: AppContext
            private set

        /**
         * Reading this before it is assigned throws the same exception.
         */
        lateinit var uploadManager: UploadManager

        init {
            // Every list's pull-to-refresh header and load-more footer.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        context = this
    }


}
