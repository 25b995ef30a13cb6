package com.sylezo.user

import android.app.Application

import com.qiniu.android.storage.UploadManager

class AppContext : Application() {



    companion object {
        lateinit var context: AppContext
            private set

        lateinit var uploadManager: UploadManager

    }

    override fun onCreate() {
        super.onCreate()
        context = this
    }


}
