// A small working replacement for AAChartCore-Kotlin's option models
// (com.github.aachartmodel.aainfographics), which no registry here serves: what AAChartView draws.
package com.github.aachartmodel.aainfographics.aaoptionsmodel

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartVerticalAlignType

class AAOptions(val chartModel: AAChartModel) {
    var xAxis: AAXAxis? = null
        private set

    fun xAxis(prop: AAXAxis) = apply { xAxis = prop }
}

class AAXAxis {
    var visible = true
    /**
     * min is kept, but AAChartView never reads it, unlike the library, where it sets the x axis
     * minimum.
     */
    var min: Float? = null
    var categories: Array<String>? = null

    fun visible(prop: Boolean) = apply { visible = prop }
    fun min(prop: Float) = apply { min = prop }
    fun categories(prop: Array<String>) = apply { categories = prop }
}

class AAScrollablePlotArea {
    var minWidth = 0
    var scrollPositionX = 0f

    fun minWidth(prop: Int) = apply { minWidth = prop }
    fun scrollPositionX(prop: Float) = apply { scrollPositionX = prop }
}

class AATooltip {
    var valueSuffix: String? = null

    fun valueSuffix(prop: String) = apply { valueSuffix = prop }
}

class AADataLabels {
    var enabled = false
    var inside = false
    var verticalAlign: AAChartVerticalAlignType? = null
    var color: String? = null
    var format: String? = null

    fun enabled(prop: Boolean) = apply { enabled = prop }
    fun inside(prop: Boolean) = apply { inside = prop }
    fun verticalAlign(prop: AAChartVerticalAlignType) = apply { verticalAlign = prop }
    fun color(prop: String) = apply { color = prop }
    fun format(prop: String) = apply { format = prop }
}
