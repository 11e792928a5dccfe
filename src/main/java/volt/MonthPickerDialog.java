/*
 * A year grid of twelve month cells: year always holds January 1 at midnight of the shown year,
 * and showYear rebuilds the title and cells from it and selectedMonth. The arrows only move year
 * and redraw; they tell no listener. setSelectedTime and setYear leave year on January, so paging
 * and the title stay right.
 */
package volt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.TextView;

import com.dc.battery.monitor2.R;

import java.util.Calendar;

import app.support.DateFormatter;
import app.support.DensityUtils;

/**
 * The twelve months of a year, with arrows to the years before and after. Picking a month closes
 * the picker and reports the first instant of that month (local time, in milliseconds).
 */
public class MonthPickerDialog extends Dialog {
    public interface OnMonthSelectedListener {
        void onMonthSelected(long selectedMonth);
    }

    private static final int COLOR_SELECTED = 0xFF0865FF;

    private final Calendar year = Calendar.getInstance();
    private final TextView title;
    private final GridLayout grid;
    /**
     * -1 means none; otherwise it is the first instant of a month, matched exactly, so a cell is
     * highlighted only in the selected month's own year.
     */
    private long selectedMonth = -1;
    private OnMonthSelectedListener listener;

    public MonthPickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_month_picker);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        title = findViewById(R.id.picker_title);
        grid = findViewById(R.id.picker_grid);
        findViewById(R.id.picker_previous).setOnClickListener(v -> {
            year.add(Calendar.YEAR, -1);
            showYear();
        });
        findViewById(R.id.picker_next).setOnClickListener(v -> {
            year.add(Calendar.YEAR, 1);
            showYear();
        });
        setYear(System.currentTimeMillis());
        showYear();
    }

    /**
     * Marks the month of time and shows its year.
     */
    public void setSelectedTime(long time) {
        setYear(time);
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(time);
        // year sits on the first of the month at midnight, so changing only its month gives the
        // first instant of the wanted month: a time in mid-August becomes August 1 at midnight of
        // that year.
        year.set(Calendar.MONTH, month.get(Calendar.MONTH));
        selectedMonth = year.getTimeInMillis();
        // Put back to January so that year holds the start of its year, as setYear leaves it.
        year.set(Calendar.MONTH, Calendar.JANUARY);
        showYear();
    }

    public void setOnMonthSelectedListener(OnMonthSelectedListener listener) {
        this.listener = listener;
    }

    private void setYear(long time) {
        year.setTimeInMillis(time);
        year.set(Calendar.MONTH, Calendar.JANUARY);
        year.set(Calendar.DAY_OF_MONTH, 1);
        year.set(Calendar.HOUR_OF_DAY, 0);
        year.set(Calendar.MINUTE, 0);
        year.set(Calendar.SECOND, 0);
        year.set(Calendar.MILLISECOND, 0);
    }

    private void showYear() {
        title.setText(DateFormatter.formatYear(year.getTimeInMillis()));
        grid.removeAllViews();
        Calendar month = (Calendar) year.clone();
        // Day 1 is valid in every month, so setting the month never rolls over into the next one.
        for (int m = Calendar.JANUARY; m <= Calendar.DECEMBER; m++) {
            month.set(Calendar.MONTH, m);
            long time = month.getTimeInMillis();
            TextView cell = new TextView(getContext());
            cell.setText(DateFormatter.formatMonth(time));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(time == selectedMonth ? COLOR_SELECTED : 0xFF222222);
            if (time == selectedMonth) cell.setTypeface(Typeface.DEFAULT_BOLD);
            cell.setOnClickListener(v -> {
                selectedMonth = time;
                dismiss();
                if (listener != null) listener.onMonthSelected(time);
            });
            // Zero width with a column weight of 1 shares each row equally; each cell is a fixed
            // 48 dp high.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.height = DensityUtils.dp2px(getContext(), 48);
            grid.addView(cell, params);
        }
    }
}
