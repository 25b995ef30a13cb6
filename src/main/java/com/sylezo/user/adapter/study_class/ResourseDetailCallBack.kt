/*
 * Private network callback for ResourseBean results. It is built with NetCallBack's no-argument
 * constructor and is visible only inside this file.
 */
package com.sylezo.user.adapter.study_class

import com.sylezo.user.NetCallBack
import com.sylezo.user.bean.ResourseBean

private class ResourseDetailCallBack constructor() :
    NetCallBack<ResourseBean>() {

    override fun onSuccess(result: ResourseBean) {

    }
}
