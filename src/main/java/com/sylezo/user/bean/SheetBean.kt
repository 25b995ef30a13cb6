/*
 * Mutable sheet entry; every property can be reassigned after construction.
 */
package com.sylezo.user.bean

class SheetBean(var id: Int, var title: String, var is_correct: Int, var fraction: Int, var num: Int) {

    /**
     * Leaves id out, so distinct entries may print alike.
     */
    override fun toString(): String {
        return "SheetBean(title='$title', is_correct=$is_correct, fraction=$fraction, num=$num)"
    }
}
