/*
 * A bare class with no members; its instances hold no values.
 */
package com.sylezo.user.bean

class ShopBean
