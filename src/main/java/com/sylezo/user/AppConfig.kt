package com.sylezo.user

import com.sylezo.user.bean.ConfigBean
import com.sylezo.user.bean.DictBean
import com.sylezo.user.bean.UserBean
import com.sylezo.user.core.utils.Preference

object AppConfig {

    /** 基础链接 */
    const val BASE_URL = "http://203.0.113.10/"
    const val IMAGE_URL = BASE_URL + "%s"

    var CONFIG: ConfigBean? = null

    /** 图文或者语音 1图文 2语音 */
    var TYPE : Int = 0
    const val YHXY:String = "http://203.0.113.10/xieyi.html"
    const val YSZC:String = "http://203.0.113.10/yinsizhengce.html"

    /** App登录生成的token */
    var TOKEN by Preference("token", "")
    var IM_TOKEN by Preference("im_token", "")
    var SHOP_ID by Preference("shop_id", 0)
    var ID by Preference("id", 0)
    var PHONE by Preference("phone", "")
    var CLASS_ID by Preference("class_id", 0)
    // 登录用户的实体类
    var USER : UserBean? = null
    // 是否登录
    var IS_LOGIN = false
    // 是否收到通知 (弹框)
    var NOTICE = false
    // 待付款订单数量
    var ORDER_DFK = 0
    // 当前的经度 和 纬度
    var LAT : Double = 0.0
    var LNG : Double = 0.0


    val TASK_TYPE = arrayListOf(
        DictBean("全部",-1), DictBean("单词任务",1),DictBean("语音任务",2),DictBean("资源任务",3),DictBean("图文任务",4)
    )

    /** 联系方式 */
    var SHOP_MOBILE:String = ""
    var RONG_KEY:String = "YOUR_RONG_APP_KEY"

    /** 购物车 */
    var BUY = 2 // 购物车添加
    var CART = 1 // 从购物车购买

    /** 活动类型 */
    var NORMAL = 1 // 普通
    var GROUP = 3 // 拼团
    var SECKILL = 2 // 秒杀
    var ACTIVITY_CSZ = 1 // 欢迎词

    /** 订单类型 -1全部 1待付款(待发货) 2待收货 3待评价 4已完成*/
    var ORDER_ALL = -1 // 全部
    var ORDER_CANCEL = -2 // 已取消
    var ORDER_DFH = 1 // 待发货
    var ORDER_DSH = 2 // 待收货
    var ORDER_DPJ = 3 // 待评价
    var ORDER_YWC = 4 // 已完成
    var ORDER_YQX = 5 // 已取消
    /** 退款类型*/
    var REFUND_ALL = -3 // 全部
    var REFUND_DSH = 3 // 待审核

    /** 筛选类型 */
    val TIMES= arrayListOf(
        DictBean("全部",-1), DictBean("近一周",7), DictBean("近半月",15),
        DictBean("近一月",30), DictBean("近一季度",90), DictBean("近半年",181), DictBean("近一年",365)
    )


    /**考试类型*/
    val EXAM_KHLX = 1 //课后复习，单元测试
    val EXAM_ZCLX = 2 //综合检测，周末小考
    val EXAM_LNZT = 3 //历年真题，专项复习
    val EXAM_TLLX = 4 //个人错题本
    val EXAM_ZXLX = 5 //专项复习（单词练习用）
    val EXAM_ZSDXL = 6 //知识点训练
    val EXAM_TLXL = 7 //听听我的语音
    val EXAM_YDXL = 8 //绕口令练习
    val EXAM_STJC = 9 //试听体验
    val EXAM_TBLX = 10 //图文交互


    /** 智能外教 */
    val EXAM_DCLX = 11 //单词检测 单词练习

}
