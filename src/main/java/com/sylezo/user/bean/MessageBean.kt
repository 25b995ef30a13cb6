package com.sylezo.user.bean

class MessageBean
