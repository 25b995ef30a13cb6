/*
 * An empty class: it has no properties, so an instance holds no state.
 */
package com.sylezo.user.bean

class EarningsBean
