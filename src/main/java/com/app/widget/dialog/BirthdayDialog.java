/*
 * Builds a three-wheel date picker and keeps the chosen year, month and day in fields. The wheel
 * listeners update these fields and the OK button reads them. onCreateView sets the defaults, lets
 * readDate override them from the "date" argument, then fills the wheels. showDays refills the day
 * wheel whenever the year or month moves, so the day field never exceeds the month's length.
 * Cancel and OK both dismiss, but only OK reports the date.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;
import com.app.util.WheelView;

import java.util.Calendar;

/**
 * Picks a birthday on three wheels (year, month, day) for ages 18 to 99, opening on the date given
 * as "yyyy-M-d" (zero padding allowed) or, without one, on 1 January of the year 25 years ago. The
 * listener gets the parts as unpadded numbers, e.g. "1990", "3", "7".
 */
public class BirthdayDialog extends CardDialogFragment implements View.OnClickListener {

    private static final int MIN_AGE = 18;
    private static final int MAX_AGE = 99;
    private static final int DEFAULT_AGE = 25;

    /**
     * Year shown at wheel position 0; a year wheel position p maps back to firstYear + p.
     */
    private int firstYear;
    private int year;
    private int month;
    private int day;
    /**
     * Kept as a field because showDays refills it each time the year or month changes.
     */
    private WheelView dayWheel;

    private OnBirthdaySelectedListener listener;

    public static BirthdayDialog newInstance(String date) {
        BirthdayDialog fragment = new BirthdayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_birthday_dialog, container, false);
        view.findViewById(R.id.tv_birthday_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_birthday_ok).setOnClickListener(this);
        WheelView yearWheel = (WheelView) view.findViewById(R.id.wv_birthday_year);
        WheelView monthWheel = (WheelView) view.findViewById(R.id.wv_birthday_month);
        dayWheel = (WheelView) view.findViewById(R.id.wv_birthday_day);

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // If the current year is Y, the year wheel covers Y-99 to Y-18 and the default year is
        // Y-25.
        firstYear = thisYear - MAX_AGE;
        int lastYear = thisYear - MIN_AGE;
        year = thisYear - DEFAULT_AGE;
        month = 1;
        day = 1;
        // Runs after firstYear and the defaults are set, because it checks the given year against
        // firstYear and leaves the defaults untouched on any bad input.
        readDate(getArguments().getString("date"), lastYear);

        yearWheel.setItems(numbers(firstYear, lastYear));
        yearWheel.setSeletion(year - firstYear);
        monthWheel.setItems(numbers(1, 12));
        monthWheel.setSeletion(month - 1);
        // Also clamps day to the month's length before selecting it, so dayWheel must already be
        // assigned at this point.
        showDays();

        yearWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String item) {
                year = firstYear + position;
                showDays();
            }
        });
        monthWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String item) {
                month = position + 1;
                showDays();
            }
        });
        dayWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String item) {
                day = position + 1;
            }
        });
        return view;
    }

    /**
     * Takes year, month and day from "yyyy-M-d"; a date that does not parse or lies outside the
     * wheels leaves the defaults.
     */
    private void readDate(String date, int lastYear) {
        if (date == null) {
            return;
        }
        // For "1990-03-07" this yields "1990", "03", "07", parsed as 1990, 3, 7; "1990-3" gives
        // two parts and is ignored.
        String[] parts = date.trim().split("-");
        if (parts.length != 3) {
            return;
        }
        try {
            int y = Integer.parseInt(parts[0]);
            int m = Integer.parseInt(parts[1]);
            int d = Integer.parseInt(parts[2]);
            // All three parts are taken together or none: "1990-2-30" fails the day check against
            // 28 and keeps the whole default date.
            if (y >= firstYear && y <= lastYear && m >= 1 && m <= 12 && d >= 1 && d <= daysIn(y, m)) {
                year = y;
                month = m;
                day = d;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the day wheel for the chosen year and month, keeping the day where it still exists
     * (31 becomes 30 when April is chosen, and so on).
     */
    private void showDays() {
        int days = daysIn(year, month);
        // Example: with day 31 in January, choosing February of a non-leap year gives days 28, so
        // day becomes 28 and the wheel selects position 27.
        day = Math.min(day, days);
        dayWheel.setItems(numbers(1, days));
        dayWheel.setSeletion(day - 1);
    }

    private static int daysIn(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing removes the current time's fields, so only the year, the month and day 1 decide
        // the result; getActualMaximum then gives 29 for February of a leap year, 28 for other
        // Februaries, and 30 or 31 for the other months.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onClick(View v) {
        // Dismisses for either button; the listener then reads the fields as the wheels last set
        // them, written unpadded by String.valueOf.
        dismiss();
        if (v.getId() == R.id.tv_birthday_ok && listener != null) {
            listener.onComplete(String.valueOf(year), String.valueOf(month), String.valueOf(day));
        }
    }

    public void setOnBirthdaySelectedListener(OnBirthdaySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnBirthdaySelectedListener {
        void onComplete(String year, String month, String day);
    }
}
