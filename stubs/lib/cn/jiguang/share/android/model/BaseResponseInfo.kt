// A plain stand-in for JShare's answer type (cn.jiguang.share), which can't be reached here.
package cn.jiguang.share.android.model

open class BaseResponseInfo
