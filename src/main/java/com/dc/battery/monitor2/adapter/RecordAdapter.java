package com.dc.battery.monitor2.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dc.battery.monitor2.bean.RecordBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class RecordAdapter extends BaseQuickAdapter<RecordBean, BaseViewHolder> {

    private final SimpleDateFormat dateFormat;

    public RecordAdapter(@Nullable List<RecordBean> data) {
        super(2131493057, data);
        // The cast relies on getInstance() returning a SimpleDateFormat. The fixed pattern makes
        // split(" ") give exactly two parts: date "yyyy/MM/dd" and time "HH:mm".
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
            // indexOf matches by equals, so equal records all resolve to the first one's position.
            RecordBean recordBeanLast = getItem(datas.indexOf(recordBean) - 1);
            if (recordBeanLast != null) {
                String lastTime = dateFormat.format(recordBeanLast.startTime);
                String[] splitLast = lastTime.split(" ");
                if (split[0].equals(splitLast[0])) {
                    // The second argument is visibility: false hides the header, true shows it.
                    baseViewHolder.setGone(2131297154, false);
                } else {
                    baseViewHolder.setGone(2131297154, true);
                }
            }
        } else {
            baseViewHolder.setGone(2131297154, true);
        }
        baseViewHolder.setText(2131297154, split[0]).setText(2131297183, String.format(mContext.getString(2131821041), split[1]))
                .setText(2131297157, String.format(mContext.getString(2131820683), String.valueOf(recordBean.driveTime)))
                .setText(2131297182, String.format(mContext.getString(2131821038), dateFormat.format(recordBean.stallTime).split(" ")[1]));
    }
}
