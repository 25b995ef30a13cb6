// A plain stand-in for JShare's WeChat platform names (cn.jiguang.share), which can't be reached here.
package cn.jiguang.share.wechat

object Wechat {
    const val Name = "Wechat"
}

object WechatMoments {
    const val Name = "WechatMoments"
}
