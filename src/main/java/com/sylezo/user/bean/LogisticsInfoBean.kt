package com.sylezo.user.bean

class LogisticsInfoBean
