/*
 * A month grid rebuilt from scratch: month holds the first day of the shown month, records holds
 * every day mark received so far, and showMonth redraws the title, weekday labels, blanks and days
 * from these plus selectedDay. Every change (paging, selecting, new records) calls showMonth.
 * Paging tells the listener after the redraw, so the records it loads arrive later through
 * setRecordData, which redraws again.
 */
package volt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.TextView;

import com.dc.battery.monitor2.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.support.DateFormatter;
import app.support.DensityUtils;

/**
 * A month calendar. Days that have records get a dot: red when a record of the day is abnormal,
 * green otherwise. Paging months asks the listener to load that month's records; picking a day
 * closes the calendar and reports the day. All times are local midnights in milliseconds.
 */
public class DatePickerDialog extends Dialog {
    public interface DatePickerListener {
        /** time: the first day of the month now shown. */
        void onPreviousMonth(long time);

        void onNextMonth(long time);

        /** time: the picked day. */
        void onDaySelected(long time);
    }

    private static final int COLOR_NORMAL = 0xFF06C478;
    private static final int COLOR_ABNORMAL = 0xFFFF402F;
    private static final int COLOR_SELECTED = 0xFF0865FF;

    /** Same keys as the record maps of the DAOs. */
    private final SimpleDateFormat keyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Never cleared, so the marks of months already loaded stay while paging back and forth.
     */
    private final Map<String, List<BatteryRecord>> records = new HashMap<>();
    /**
     * Kept at midnight on the first of its month, which paging by whole months preserves.
     */
    private final Calendar month = Calendar.getInstance();
    private final TextView title;
    private final GridLayout grid;
    /**
     * -1 means no day is selected; otherwise it is a local midnight, compared exactly with each
     * cell's time.
     */
    private long selectedDay = -1;
    private DatePickerListener listener;

    public DatePickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        title = findViewById(R.id.picker_title);
        grid = findViewById(R.id.picker_grid);
        findViewById(R.id.picker_previous).setOnClickListener(v -> {
            month.add(Calendar.MONTH, -1);
            showMonth();
            if (listener != null) listener.onPreviousMonth(month.getTimeInMillis());
        });
        findViewById(R.id.picker_next).setOnClickListener(v -> {
            month.add(Calendar.MONTH, 1);
            showMonth();
            if (listener != null) listener.onNextMonth(month.getTimeInMillis());
        });
        setMonth(System.currentTimeMillis());
        showMonth();
    }

    /**
     * Marks the day of time and shows its month.
     */
    public void setSelectedTime(long time) {
        setMonth(time);
        // Cloned only to get a calendar with the same settings; the time is then cut to midnight
        // so it can equal a cell's time.
        Calendar day = (Calendar) month.clone();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        selectedDay = day.getTimeInMillis();
        showMonth();
    }

    public void setListener(DatePickerListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the day marks of data ("yyyy-MM-dd" to that day's records); a day given again takes
     * the new marks. null adds nothing.
     */
    public void setRecordData(HashMap<String, List<BatteryRecord>> data) {
        if (data == null) return;
        records.putAll(data);
        showMonth();
    }

    private void setMonth(long time) {
        month.setTimeInMillis(time);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
    }

    private void showMonth() {
        title.setText(DateFormatter.formatMonthYear(month.getTimeInMillis()));
        grid.removeAllViews();
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        int firstDay = month.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            // Short weekday names sit at indexes 1 (Sunday) to 7. Counting from firstDay and
            // wrapping, a Monday-first week gives (2-1+0)%7+1 = 2 for Monday first and (2-1+6)%7+1
            // = 1 for Sunday last.
            TextView label = addCell(weekdays[(firstDay - 1 + i) % 7 + 1]);
            label.setTextColor(0xFF999999);
        }
        // Empty cells before day 1 put it under its weekday: a month starting on Wednesday (4)
        // with Sunday (1) first needs 3, and one starting on Sunday with Monday first needs
        // (1-2+7)%7 = 6.
        int blanks = (month.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
        for (int i = 0; i < blanks; i++) addCell("");
        Calendar day = (Calendar) month.clone();
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            // Changing only the day of a first-of-month midnight keeps midnight, so time can match
            // selectedDay and the record key.
            day.set(Calendar.DAY_OF_MONTH, d);
            long time = day.getTimeInMillis();
            TextView cell = addCell(String.valueOf(d));
            List<BatteryRecord> marks = records.get(keyFormat.format(day.getTime()));
            if (marks != null && !marks.isEmpty()) {
                boolean abnormal = false;
                // A single abnormal record makes the whole day red; null entries are skipped.
                for (BatteryRecord record : marks) abnormal |= record != null && record.abnormal == 1;
                // The dot is drawn below the number as the cell's bottom compound drawable.
                cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null, dot(abnormal ? COLOR_ABNORMAL : COLOR_NORMAL));
            }
            if (time == selectedDay) {
                cell.setTextColor(COLOR_SELECTED);
                cell.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // Each cell captures its own day, and the dialog closes before the listener hears of
            // the pick.
            cell.setOnClickListener(v -> {
                selectedDay = time;
                dismiss();
                if (listener != null) listener.onDaySelected(time);
            });
        }
    }

    private TextView addCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(0xFF222222);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        // Zero width with a column weight of 1 shares each row equally among the columns; the
        // height is a fixed 40 dp.
        params.width = 0;
        params.height = DensityUtils.dp2px(getContext(), 40);
        grid.addView(cell, params);
        return cell;
    }

    private GradientDrawable dot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        int size = DensityUtils.dp2px(getContext(), 5);
        dot.setSize(size, size);
        return dot;
    }
}
