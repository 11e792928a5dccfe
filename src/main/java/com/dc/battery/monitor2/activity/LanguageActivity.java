/*
 * Lets the user pick the app language from a list built from a string-array resource, with the
 * stored choice preselected. Tapping a row only moves the selection in memory, and the back icon
 * leaves without saving. The confirm icon stores the selected row's index under the language key
 * and rebuilds app state: it re-runs setup, refreshes widgets and the notification, then closes
 * every activity and starts MainActivity.
 */
package com.dc.battery.monitor2.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.app.MyApp;
import com.dc.battery.monitor2.base.BaseActivity;
import com.dc.battery.monitor2.bean.LanguageBean;
import com.dc.battery.monitor2.utils.decoration.LineItemDecoration;

import app.support.ServiceHelper;
import app.support.SharedPrefs;

import app.wear.sync.WearSync;

import widget.ActionType;
import widget.WidgetUpdater;

import bluetooth.BleManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity {

    @BindView(R.id.recycler)
    RecyclerView recycler;

    private LanguageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    protected void initViews() {
        String[] languages = getResources().getStringArray(R.array.language);
        // The preference holds an array index, so the order of R.array.language defines what each
        // stored number means. The default 0 selects the first entry.
        int defIdx = SharedPrefs.getInstance().getInt("language", 0);
        List<LanguageBean> data = new ArrayList<>();
        // If the stored index lies outside the array, no row starts selected.
        for (int i = 0; i < languages.length; i++) {
            String language = languages[i];
            LanguageBean bean = new LanguageBean(language, defIdx == i);
            data.add(bean);
        }
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new LineItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new LanguageAdapter(data);
        recycler.setAdapter(adapter);
        // Tapping the already selected row is ignored. Otherwise all flags are cleared before the
        // tapped one is set, so after any tap exactly one row is selected, and the whole list is
        // redrawn.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The lambda's own adapter parameter shadows the field, hence the qualified reference.
            LanguageBean bean = LanguageActivity.this.adapter.getData().get(position);
            if (bean.isSelect()) return;
            for (LanguageBean languageBean : LanguageActivity.this.adapter.getData()) {
                languageBean.setSelect(false);
            }
            bean.setSelect(true);
            LanguageActivity.this.adapter.notifyDataSetChanged();
        });
    }

    @OnClick({R.id.ivBack, R.id.ivConfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivConfirm:
                List<LanguageBean> data = adapter.getData();
                // Saves the first selected row's index and restarts. When no row is selected,
                // because the stored index is out of range and nothing was tapped, confirm does
                // nothing.
                for (int i = 0; i < data.size(); i++) {
                    LanguageBean bean = data.get(i);
                    if (!bean.isSelect()) continue;
                    SharedPrefs.getInstance().putValue("language", i);
                    applyLanguageAndRestart();
                    break;
                }
                break;
        }
    }

    private void applyLanguageAndRestart() {
        // Runs only after the new index has been written to preferences.
        WearSync.sendSettingsAsync();
        MyApp.initUtils();
        WidgetUpdater.updateAllWidgets(ActionType.CHANGE_ALL);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with id 110 replaces the existing notification rather than adding a second
        // one.
        manager.notify(110, ServiceHelper.createNotification(MyApp.getInstance()));
        BleManagerHolder.getInstance().setEnabled(true);
        // Finishing all activities before starting MainActivity leaves it as the only screen.
        com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
        com.blankj.utilcode.util.ActivityUtils.startActivity(MainActivity.class);
    }

    private static class LanguageAdapter extends BaseQuickAdapter<LanguageBean, BaseViewHolder> {

        public LanguageAdapter(@Nullable List<LanguageBean> data) {
            super(R.layout.item_language, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LanguageBean item) {
            // Setting the text view's selected state from the bean's flag on every bind keeps
            // recycled rows from showing a stale selection.
            helper.setText(R.id.tv, item.getName());
            helper.getView(R.id.tv).setSelected(item.isSelect());
        }
    }

}
