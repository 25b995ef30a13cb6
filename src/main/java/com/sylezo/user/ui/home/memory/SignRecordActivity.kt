/*
 * Shows a calendar screen for a list of strings and a count string that arrive as Intent extras;
 * start puts them in under "data" and "num", and the lazy properties read them back on first use.
 * initView shows the count, fills the header from a calendar value made from the current Date,
 * gives the list to the calendar adapter, and sends selection and page-change callbacks to setDate
 * so the header follows the calendar. The arrow buttons call the calendar view's own stepping
 * methods.
 */
package com.sylezo.user.ui.home.memory

import android.content.Context
import android.content.Intent
import android.view.View
import com.codbking.calendar.CalendarDateView
import com.codbking.calendar.CalendarView
import com.codbking.calendar.c_2
import com.sylezo.user.R
import com.sylezo.user.adapter.calendar.MyCaledarAdapter
import com.sylezo.user.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_sign_record.*
import java.util.Date

class SignRecordActivity : BaseActivity() {
    private val num by lazy { intent.getStringExtra("num") }
    /**
     * The activity needs a "data" extra, as start supplies; without one, the cast of the missing
     * extra fails when this is first read.
     */
    private val data: ArrayList<String> by lazy { intent.getSerializableExtra("data") as ArrayList<String> }
    val adapter = MyCaledarAdapter()

    companion object {
        fun start(context: Context, data: ArrayList<String>,num:String) {
            val intent = Intent(context, SignRecordActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("num", num)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sign_record
    }

    override fun initView() {
        setToolbar("打卡记录")

        tv_num.text = num

        var currentCalendar = c_2.a(Date())

        setDate(currentCalendar)

        // The list is set on the adapter before the adapter is attached, so the first render
        // already has it.
        adapter.list = data
        calendarDateView.setAdapter(adapter)

        calendarDateView.a(object : CalendarView.b {
            override fun onCalendarSelected(view: View?, position: Int, calendarDate: c_2) {
                setDate(calendarDate)
            }
        })
        calendarDateView.a(object : CalendarView.c_2 {
            override fun onStatusChanged(todayView: View, status: Boolean) {
                // Today's cell keeps its default look
            }
        })
        calendarDateView.a(object : CalendarDateView.c_2 {
            override fun onMonthChanged(view: View?, position: Int, date: c_2) {
                setDate(date)
            }
        })
        iv_previous.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                calendarDateView.b()
            }
        })
        iv_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                calendarDateView.a()
            }
        })
    }

    /**
     * Pads the b and c fields to two digits before display (3 becomes "03", 12 stays "12"), while
     * tv_date formats b unpadded with %d.
     */
    private fun setDate(calendarDate: c_2) {
        var month = calendarDate.b.toString()
        var day = calendarDate.c.toString()
        if (month.length == 1) month = "0$month"
        if (day.length == 1) day = "0$day"

        tv_date.text = "%d年%d月".format(calendarDate.a, calendarDate.b)
        tv_month.text = "%s月".format(month)
        tv_day.text = day
    }

}
