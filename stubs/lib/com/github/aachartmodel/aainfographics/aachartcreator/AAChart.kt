// A small working replacement for AAChartCore-Kotlin (com.github.aachartmodel.aainfographics), which
// no registry here serves: the chart model and a view that draws its series plainly on a Canvas as
// grouped columns over the x axis categories, with a legend and the value labels; wide plots scroll.
package com.github.aachartmodel.aainfographics.aachartcreator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAScrollablePlotArea
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip

/**
 * Only Column is offered, and onDraw never reads the chart type, unlike the library, which also
 * has line, area, bar and pie types among others.
 */
enum class AAChartType { Column }

enum class AAChartVerticalAlignType { Top }

class AASeriesElement {
    var name: String? = null
    var color: String? = null
    var yAxis = 0
    var data: Array<Any> = emptyArray()
    var tooltip: AATooltip? = null
    var dataLabels: AADataLabels? = null

    fun name(prop: String) = apply { name = prop }
    fun color(prop: String) = apply { color = prop }
    fun yAxis(prop: Int) = apply { yAxis = prop }
    fun data(prop: Array<Any>) = apply { data = prop }
    fun tooltip(prop: AATooltip) = apply { tooltip = prop }
    fun dataLabels(prop: AADataLabels) = apply { dataLabels = prop }
}

class AAChartModel private constructor(
    val chartType: AAChartType?,
    val yAxisGridLineWidth: Float,
    val scrollablePlotArea: AAScrollablePlotArea?
) {
    var markerRadius = 0f
    var yAxisTitle: String? = null
    var series: Array<Any> = emptyArray()

    fun markerRadius(prop: Float) = apply { markerRadius = prop }
    fun yAxisTitle(prop: String) = apply { yAxisTitle = prop }
    fun series(prop: Array<Any>) = apply { series = prop }

    class Builder(val context: Context) {
        private var chartType: AAChartType? = null
        private var gridLineWidth = 1f
        private var scrollablePlotArea: AAScrollablePlotArea? = null

        fun setChartType(type: AAChartType) = apply { chartType = type }
        fun setYAxisGridLineWidth(width: Float) = apply { gridLineWidth = width }
        fun setScrollablePlotArea(area: AAScrollablePlotArea) = apply { scrollablePlotArea = area }
        fun build() = AAChartModel(chartType, gridLineWidth, scrollablePlotArea)
    }
}

fun AAChartModel.aa_toAAOptions() = AAOptions(this)

class AAChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var options: AAOptions? = null
    private val dp = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 11 * dp }
    private var lastX = 0f

    init {
        setWillNotDraw(false)
    }

    fun aa_drawChartWithChartOptions(options: AAOptions) {
        this.options = options
        scrollX = 0
        post { scrollX = (options.chartModel.scrollablePlotArea?.scrollPositionX ?: 0f).times(maxScroll()).toInt() }
        invalidate()
    }

    private fun contentWidth() = maxOf(width, options?.chartModel?.scrollablePlotArea?.minWidth ?: 0)

    private fun maxScroll() = contentWidth() - width

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE) scrollX = (scrollX + lastX - event.x).toInt().coerceIn(0, maxOf(0, maxScroll()))
        lastX = event.x
        return maxScroll() > 0
    }

    private fun value(v: Any?) = (v as? Number)?.toFloat() ?: v?.toString()?.toFloatOrNull() ?: 0f

    // Every series is drawn as columns on one shared scale. Its yAxis, tooltip, markerRadius and
    // the labels' inside and verticalAlign are not read, unlike the library, which renders these
    // through Highcharts in a web view.
    override fun onDraw(canvas: Canvas) {
        val options = options ?: return
        val model = options.chartModel
        val series = model.series.filterIsInstance<AASeriesElement>()
        val categories = options.xAxis?.categories ?: Array(series.maxOfOrNull { it.data.size } ?: 0) { "${it + 1}" }
        if (categories.isEmpty()) return
        val line = 20 * dp
        val top = line * 1.5f
        val bottom = height - line
        val max = maxOf(1f, series.flatMap { s -> s.data.map { value(it) } }.maxOrNull() ?: 1f) * 1.15f
        // Legend and y axis title stay in view while the plot scrolls.
        var x = scrollX + 8 * dp
        series.forEach { s ->
            paint.color = Color.parseColor(s.color ?: "#449FED")
            canvas.drawRect(x, line * 0.4f, x + 10 * dp, line * 0.4f + 10 * dp, paint)
            paint.color = Color.DKGRAY
            canvas.drawText(s.name ?: "", x + 14 * dp, line * 0.4f + 10 * dp, paint)
            x += 24 * dp + paint.measureText(s.name ?: "")
        }
        model.yAxisTitle?.let { canvas.drawText(it, x, line * 0.4f + 10 * dp, paint) }
        paint.color = Color.LTGRAY
        paint.strokeWidth = model.yAxisGridLineWidth * dp
        if (model.yAxisGridLineWidth > 0) for (i in 0..3) {
            val y = bottom - (bottom - top) * i / 4
            canvas.drawLine(0f, y, contentWidth().toFloat(), y, paint)
        }
        val group = contentWidth().toFloat() / categories.size
        val bar = group * 0.7f / maxOf(1, series.size)
        paint.textAlign = Paint.Align.CENTER
        categories.forEachIndexed { i, name ->
            series.forEachIndexed { k, s ->
                val v = s.data.getOrNull(i) ?: return@forEachIndexed
                val left = i * group + group * 0.15f + k * bar
                val barTop = bottom - (bottom - top) * value(v) / max
                paint.color = Color.parseColor(s.color ?: "#449FED")
                canvas.drawRect(left, barTop, left + bar * 0.9f, bottom, paint)
                val labels = s.dataLabels
                if (labels?.enabled == true) {
                    paint.color = Color.parseColor(labels.color ?: s.color ?: "#333333")
                    // Only the {y} placeholder of the format is filled in, whereas the library's
                    // Highcharts format strings also accept other placeholders.
                    canvas.drawText((labels.format ?: "{y}").replace("{y}", v.toString()), left + bar * 0.45f, barTop - 3 * dp, paint)
                }
            }
            if (options.xAxis?.visible != false) {
                paint.color = Color.DKGRAY
                canvas.drawText(name, i * group + group / 2, height - line * 0.3f, paint)
            }
        }
        paint.textAlign = Paint.Align.LEFT
    }
}
