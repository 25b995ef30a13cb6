/*
 * Mutable Serializable name plus option list, whose SpecOptionBean elements are Serializable too.
 */
package com.sylezo.user.bean

import java.io.Serializable
import java.util.ArrayList

data class SpecBean(
        var spec_name:String,
        var spec_option : ArrayList<SpecOptionBean>
) : Serializable
