/*
 * Mutable Serializable pair of strings, usable as an element of SpecBean.
 */
package com.sylezo.user.bean

import java.io.Serializable

data class SpecOptionBean(
        var spec_value : String,
        var spec_img : String
) : Serializable
