/*
 * Renders one calendar cell per call, showing the day number from bean.c and highlighting the cell
 * when its built date key is found in list.
 */
package com.sylezo.user.adapter.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.codbking.calendar.a_2;
import com.codbking.calendar.c_2;
import com.sylezo.user.R;

import java.util.ArrayList;
import java.util.List;

public class MyCaledarAdapter implements a_2 {

    public int select_day = -1;

    /**
     * Keys to highlight, matched as exact strings in the year-MM-dd form built in getView, so an
     * entry without leading zeros never matches.
     */
    public List<String> list = new ArrayList<>();

    @Override
    public View getView(View convertView, ViewGroup parentView, c_2 bean) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_caledar, null);
        }
        TextView textView = convertView.findViewById(R.id.tv_text);

        textView.setText(bean.c+"");

        String year = bean.a + "";
        String month = bean.b + "";
        String day = bean.c + "";

        // Pads month and day to two digits, so month 3 and day 7 become 03 and 07.
        String m = bean.b < 10 ? "0" + month : "" + month;
        String d = bean.c < 10 ? "0" + day : "" + day;
        String time = String.format("%s-%s-%s", year, m, d);

        // Every branch sets both background and text colour, so a reused view never keeps the
        // styling of an earlier date.
        if (list.contains(time)) {
            textView.setBackgroundResource(R.drawable.corners_90_main);
            textView.setTextColor(ColorUtils.getColor(R.color.white));
        }else{
            textView.setBackgroundColor(ColorUtils.getColor(R.color.translate));
            if (bean.e != 0) {
                textView.setTextColor(0xFF9299A1);
            } else {
                textView.setTextColor(ColorUtils.getColor(R.color.black));
            }
        }

        return convertView;
    }

}
