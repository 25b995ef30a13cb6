package com.sylezo.user.bean

/**
 *描述: 用户信息
 */
data class UserBean(
    val active_time: Int,
    val avatar: String,//头像
    val balance: String,
    val token: String, //用户TOKEN
    val coin: String,
    val create_time: Int,
    val set_class_id: Int,
    val set_class_name: String,//班级名称
    val set_class_teacher: String,
    val set_class_teacher_avatar: String,
    val set_class_number: String,
    val id: Int,
    var is_vip: Int,
    val message_count: Int,
    val last_login_ip: String,//最后登录IP
    val last_login_time: Int,//最后登录时间
    val learning_book_id: Int,
    val learning_book_name: String,//正在学习的教材
    val learning_book_image: String,
    val learning_chapter_id: Int,//正在学习的定位
    val learning_chapter_name: String,
    val mobile: String, //电话号码
    val phone_model: Any,
    val school: String,//所在学校
    val signature: String,
    val update_time: Int,
    val user_email: String,
    val user_login: String,//登录ID
    val user_nickname: String,//用户昵称
    val content: String,
    val real_name: String,//真实姓名
    val user_pass: String,
    val user_status: Int,
    val user_type: Int,
    val version_number: String,
    val vip_expire_date: String//过期时间
)
