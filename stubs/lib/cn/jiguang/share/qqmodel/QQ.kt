// A plain stand-in for JShare's QQ platform names (cn.jiguang.share), which can't be reached here.
package cn.jiguang.share.qqmodel

object QQ {
    const val Name = "QQ"
}

object QZone {
    const val Name = "QZone"
}
