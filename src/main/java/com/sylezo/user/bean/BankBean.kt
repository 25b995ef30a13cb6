/*
 * A type with no fields or members; its instances carry no data.
 */
package com.sylezo.user.bean

class BankBean
