/*
 * Builds a pop-up from one layout holding a title, a date picker and a time picker. On OK it
 * formats the picked moment with the stored pattern, writes it into the target text view and
 * dismisses itself. The target must be set before OK is tapped. The protected constructor lets
 * subclasses pick the pattern and hide the time picker.
 */
package com.dy.yirenyibang.selectdate;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dy.yirenyibang.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A pop-up with a date and a time picker; OK writes the choice as "yyyy-MM-dd HH:mm" into the
 * text view given by setTextViewOfShow.
 */
public class PopMenuTime {
    private final PopupWindow popupWindow;
    private final TextView tvTitle;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    /**
     * SimpleDateFormat pattern applied on OK; fields it omits, such as the time for a date-only
     * pattern, are dropped from the text.
     */
    private final String pattern;
    private TextView tvShow;

    public PopMenuTime(Context context) {
        this(context, "yyyy-MM-dd HH:mm", true);
    }

    protected PopMenuTime(Context context, String pattern, boolean withTime) {
        this.pattern = pattern;
        View view = View.inflate(context, R.layout.popmenu_time, null);
        tvTitle = (TextView) view.findViewById(R.id.popmenu_time_tv_title);
        datePicker = (DatePicker) view.findViewById(R.id.popmenu_time_datePicker);
        timePicker = (TimePicker) view.findViewById(R.id.popmenu_time_timePicker);
        // 24-hour mode matches the HH in the default pattern.
        timePicker.setIs24HourView(true);
        timePicker.setVisibility(withTime ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.popmenu_time_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months are 0-based like Calendar's, so they pass straight through;
                // seconds keep the current time's value, but no pattern here prints them.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                tvShow.setText(new SimpleDateFormat(PopMenuTime.this.pattern).format(calendar.getTime()));
                popupWindow.dismiss();
            }
        });
        // The last argument makes the window focusable, so its pickers take input.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popmenu_time_bg)));
        // With a background set, touches outside the pop-up dismiss it.
        popupWindow.setOutsideTouchable(true);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTextViewOfShow(TextView tvShow) {
        this.tvShow = tvShow;
    }

    /**
     * Shows the pop-up at (x, y) of the window that holds parent; a y below the screen puts it at
     * the bottom.
     */
    public void show(View parent, int x, int y) {
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }
}
