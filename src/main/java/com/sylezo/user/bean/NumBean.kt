package com.sylezo.user.bean

/**
 * 类说明：Num
 */


class NumBean(var num:Int)
