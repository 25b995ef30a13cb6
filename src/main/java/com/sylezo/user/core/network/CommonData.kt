package com.sylezo.user.core.network

/**
 * The envelope of every API answer: code 1 is success, any other code is an error with its msg.
 */
class CommonData<T>(
    val code: Int,
    val msg: String?,
    val data: T?
)
