/*
 * Declares a class with no fields, members or constructor parameters.
 */
package com.sylezo.user.bean

class CouponsBean
