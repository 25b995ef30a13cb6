/*
 * Network callback typed on ClassTaskBean that passes flag on to the NetCallBack constructor.
 * Because the class is private, only this file can use it.
 */
package com.sylezo.user.adapter.study_class

import com.sylezo.user.NetCallBack
import com.sylezo.user.bean.ClassTaskBean

private class PreviewDetailCallBack constructor(flag: Boolean) :
    NetCallBack<ClassTaskBean>(flag) {

    override fun onSuccess(result: ClassTaskBean) {

    }
}
