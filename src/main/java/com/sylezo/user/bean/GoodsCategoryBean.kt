/*
 * Class body and constructor are empty; nothing is stored in it.
 */
package com.sylezo.user.bean

class GoodsCategoryBean
