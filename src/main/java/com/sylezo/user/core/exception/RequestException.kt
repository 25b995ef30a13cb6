package com.sylezo.user.core.exception

/**
 * A failed request: the API's code and message, or 0 for a failed connection and 1 for an answer
 * that could not be read.
 */
class RequestException(val code: Int, message: String?) : Exception(message)
