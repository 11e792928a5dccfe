/*
 * Binds RecordBean items to item_record rows that show start time, driving time and stalled time.
 * A date header appears on the first row and wherever the day differs from the row above.
 */
package com.dc.battery.monitor2.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.bean.RecordBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class RecordAdapter extends BaseQuickAdapter<RecordBean, BaseViewHolder> {

    /**
     * The pattern "yyyy/MM/dd HH:mm" has one space between date and time, so split(" ") gives the
     * date at index 0 and the HH:mm time at index 1.
     */
    private final SimpleDateFormat dateFormat;

    public RecordAdapter(@Nullable List<RecordBean> data) {
        super(R.layout.item_record, data);
        dateFormat = (SimpleDateFormat) DateFormat.getInstance();
        dateFormat.applyPattern("yyyy/MM/dd HH:mm");
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RecordBean recordBean) {
        List<RecordBean> datas = getData();

        String time = dateFormat.format(recordBean.startTime);
        String[] split = time.split(" ");
        //以日期展示
        if (datas.indexOf(recordBean) > 0) {
            RecordBean recordBeanLast = getItem(datas.indexOf(recordBean) - 1);
            if (recordBeanLast != null) {
                String lastTime = dateFormat.format(recordBeanLast.startTime);
                String[] splitLast = lastTime.split(" ");
                // A matching date passes false and a new date passes true, so rows from one day
                // sit under a single date header.
                if (split[0].equals(splitLast[0])) {
                    baseViewHolder.setGone(R.id.tv_date, false);
                } else {
                    baseViewHolder.setGone(R.id.tv_date, true);
                }
            }
        } else {
            baseViewHolder.setGone(R.id.tv_date, true);
        }
        // stallTime is formatted like a timestamp and only its HH:mm part is shown, while
        // driveTime is shown as its raw value.
        baseViewHolder.setText(R.id.tv_date, split[0]).setText(R.id.tv_start_time, String.format(mContext.getString(R.string.start_time), split[1]))
                .setText(R.id.tv_drive_time, String.format(mContext.getString(R.string.driving_time), String.valueOf(recordBean.driveTime)))
                .setText(R.id.tv_stall_time, String.format(mContext.getString(R.string.stalled_time), dateFormat.format(recordBean.stallTime).split(" ")[1]));
    }
}
