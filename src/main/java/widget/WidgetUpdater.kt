/*
 * Refreshes the app's three home-screen widgets (voltage, cranking and charging) from the most
 * recently used device's stored test results and the current Bluetooth state. Each public update
 * function builds a fresh RemoteViews for its own layout, looks up the last MAC address and its
 * battery name, and then uses the ActionType to choose which views to fill. CHANGE_ALL and null
 * rebuild the whole widget with updateAppWidget; every other action sends only the affected views
 * through partiallyUpdateAppWidget, which merges them into what the widget already shows. The
 * private fill helpers turn a result's numeric status into an icon, a state string and a text
 * colour, and they put placeholder text in place of missing results.
 */
@file:JvmName("WidgetUpdater")

package widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import com.dc.battery.monitor2.R
import com.dc.battery.monitor2.app.MyApp
import com.dc.battery.monitor2.bean.ChargeTestResultBean
import com.dc.battery.monitor2.bean.CrankTestResultBean
import com.dc.battery.monitor2.bean.VoltTestResultBean
import com.dc.battery.monitor2.ble.BleService
import com.dc.battery.monitor2.database.BatteryInfoDao
import com.dc.battery.monitor2.database.ChargeTestDao
import com.dc.battery.monitor2.database.CrankTestDao
import com.dc.battery.monitor2.database.VoltageDao
import com.dc.battery.monitor2.widget.ChargingWidget
import com.dc.battery.monitor2.widget.CrankingWidget
import com.dc.battery.monitor2.widget.VoltageWidget
import app.support.BleUtils
import app.support.ServiceHelper
import java.util.Locale

/**
 * Writes one voltage result into the voltage layout. A null bean puts the "none" text and default
 * colours in all three text views. Otherwise it formats the reading and picks the state icon, text
 * and colour by status 1 to 4. Any other status leaves the state views out of this RemoteViews, so
 * a partial update keeps whatever they showed before.
 */
private fun fillVoltViews(context: Context, bean: VoltTestResultBean?, views: RemoteViews) {
    if (bean == null) {
        views.setTextViewText(R.id.tv_voltage, context.getString(R.string.none))
        // Only the null branch sets a colour on tv_voltage and tv_volt_vol; the non-null branch
        // leaves them at the layout colour or at the colour from an earlier update.
        views.setTextColor(
            R.id.tv_voltage,
            context.resources.getColor(R.color.white, context.theme)
        )
        views.setTextViewText(R.id.tv_volt_vol, context.getString(R.string.none))
        views.setTextColor(
            R.id.tv_volt_vol,
            context.resources.getColor(R.color.grass_green_2cc36b, context.theme)
        )

        views.setImageViewResource(R.id.iv_voltage_state, R.mipmap.image_volt_normal)
        views.setTextViewText(R.id.tv_volt_state, context.getString(R.string.none))
        views.setTextColor(
            R.id.tv_volt_state,
            context.resources.getColor(R.color.grass_green_2cc36b, context.theme)
        )
    } else {
        // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale, so 12.6 is
        // shown as "12.60V" and never as "12,60V".
        views.setTextViewText(
            R.id.tv_voltage,
            String.format(Locale.ENGLISH, "%.2fV", bean.voltage)
        )
        // The power value is concatenated as it is, so 85 is shown as "85%".
        views.setTextViewText(R.id.tv_volt_vol, bean.batteryPower.toString() + "%")
        when (bean.status) {
            1 -> {//正常
                views.setImageViewResource(R.id.iv_voltage_state, R.mipmap.image_volt_normal)
                views.setTextViewText(
                    R.id.tv_volt_state,
                    context.getString(R.string.state_normal)
                )
                views.setTextColor(
                    R.id.tv_volt_state,
                    context.resources.getColor(R.color.grass_green_2cc36b, context.theme)
                )
            }
            2 -> {//较低
                views.setImageViewResource(R.id.iv_voltage_state, R.mipmap.image_volt_lower)
                views.setTextViewText(
                    R.id.tv_volt_state,
                    context.getString(R.string.state_lower)
                )
                views.setTextColor(
                    R.id.tv_volt_state,
                    context.resources.getColor(R.color.orange_da8c0c, context.theme)
                )
            }
            3 -> {//不足
                views.setImageViewResource(R.id.iv_voltage_state, R.mipmap.image_volt_lack)
                views.setTextViewText(
                    R.id.tv_volt_state,
                    context.getString(R.string.state_lack)
                )
                views.setTextColor(
                    R.id.tv_volt_state,
                    context.resources.getColor(R.color.pale_red, context.theme)
                )
            }
            4 -> {//充足
                views.setImageViewResource(R.id.iv_voltage_state, R.mipmap.image_volt_full)
                views.setTextViewText(
                    R.id.tv_volt_state,
                    context.getString(R.string.state_full)
                )
                views.setTextColor(
                    R.id.tv_volt_state,
                    context.resources.getColor(R.color.grass_green_2cc36b, context.theme)
                )
            }
        }
    }
}

/**
 * Fills the two cranking slots from the list by position. Size 0 clears both slots, size 1 fills
 * slot 1 from list[0] and clears slot 2, and size 2 fills slot 1 from list[0] and slot 2 from
 * list[1]. A list with more than two entries matches no branch, so neither slot is set.
 */
private fun fillCrankViews(context: Context, list: List<CrankTestResultBean>, views: RemoteViews) {
    when (list.size) {
        0 -> {
            views.setTextViewText(
                R.id.tv_crank_1,
                context.getString(R.string.none)
            )
            // Even the placeholder slot gets an explicit icon and colour, so a partial update
            // cannot leave the abnormal icon or red text from an earlier reading on screen.
            views.setImageViewResource(R.id.iv_crank_1, R.mipmap.image_state_normal)
            views.setTextViewText(
                R.id.tv_crank_state_1,
                context.getString(R.string.none)
            )
            views.setTextColor(
                R.id.tv_crank_state_1,
                context.resources.getColor(R.color.grass_green_2cc36b, context.theme)
            )
            views.setTextViewText(
                R.id.tv_crank_2,
                context.getString(R.string.none)
            )
            views.setImageViewResource(R.id.iv_crank_2, R.mipmap.image_state_normal)
            views.setTextViewText(
                R.id.tv_crank_state_2,
                context.getString(R.string.none)
            )
            views.setTextColor(
                R.id.tv_crank_state_2,
                context.resources.getColor(R.color.grass_green_2cc36b, context.theme)
            )
        }
        1 -> {
            val item = list[0]
            views.setTextViewText(
                R.id.tv_crank_1,
                String.format(Locale.ENGLISH, "%.2fV", item.voltage)
            )
            // Only status 1 and 2 set the icon and state text. Any other status still updates the
            // voltage but leaves the previous state icon and text in place.
            if (item.status == 1) {//正常
                views.setImageViewResource(R.id.iv_crank_1, R.mipmap.image_state_normal)
                views.setTextViewText(
                    R.id.tv_crank_state_1,
                    context.getString(R.string.crank_normal)
                )
                views.setTextColor(
                    R.id.tv_crank_state_1,
                    context.resources.getColor(R.color.grass_green_2cc36b, context.theme)
                )
            } else if (item.status == 2) {//不正常
                views.setImageViewResource(R.id.iv_crank_1, R.mipmap.image_state_abnormal)
                views.setTextViewText(
                    R.id.tv_crank_state_1,
                    context.getString(R.string.crank_abnormal)
                )
                views.setTextColor(
                    R.id.tv_crank_state_1,
                    context.resources.getColor(R.color.pale_red, context.theme)
                )
            }
            // Slot 2 is cleared explicitly when there is only one result, so a partial update does
            // not keep a stale second reading next to the new first one.
            views.setTextViewText(
                R.id.tv_crank_2,
                context.getString(R.string.none)
            )
            views.setImageViewResource(R.id.iv_crank_2, R.mipmap.image_state_normal)
            views.setTextViewText(
                R.id.tv_crank_state_2,
                context.getString(R.string.none)
            )
            views.setTextColor(
                R.id.tv_crank_state_2,
                context.resources.getColor(R.color.grass_green_2cc36b, context.theme)
            )
        }
        2 -> {
            val item1 = list[0]
            views.setTextViewText(
                R.id.tv_crank_1,
                String.format(Locale.ENGLISH, "%.2fV", item1.voltage)
            )
            if (item1.status == 1) {//正常
                views.setImageViewResource(R.id.iv_crank_1, R.mipmap.image_state_normal)
                views.setTextViewText(
                    R.id.tv_crank_state_1,
                    context.getString(R.string.crank_normal)
                )
                views.setTextColor(
                    R.id.tv_crank_state_1,
                    context.resources.getColor(R.color.grass_green_2cc36b, context.theme)
                )
            } else if (item1.status == 2) {//不正常
                views.setImageViewResource(R.id.iv_crank_1, R.mipmap.image_state_abnormal)
                views.setTextViewText(
                    R.id.tv_crank_state_1,
                    context.getString(R.string.crank_abnormal)
                )
                views.setTextColor(
                    R.id.tv_crank_state_1,
                    context.resources.getColor(R.color.pale_red, context.theme)
                )
            }

            // The second slot follows the same status rules as the first, and each slot is
            // coloured on its own, so one normal and one abnormal result can be shown side by
            // side.
            val item2 = list[1]
            views.setTextViewText(
                R.id.tv_crank_2,
                String.format(Locale.ENGLISH, "%.2fV", item2.voltage)
            )
            if (item2.status == 1) {//正常
                views.setImageViewResource(R.id.iv_crank_2, R.mipmap.image_state_normal)
                views.setTextViewText(
                    R.id.tv_crank_state_2,
                    context.getString(R.string.crank_normal)
                )
                views.setTextColor(
                    R.id.tv_crank_state_2,
                    context.resources.getColor(R.color.grass_green_2cc36b, context.theme)
                )
            } else if (item2.status == 2) {//不正常
                views.setImageViewResource(R.id.iv_crank_2, R.mipmap.image_state_abnormal)
                views.setTextViewText(
                    R.id.tv_crank_state_2,
                    context.getString(R.string.crank_abnormal)
                )
                views.setTextColor(
                    R.id.tv_crank_state_2,
                    context.resources.getColor(R.color.pale_red, context.theme)
                )
            }
        }
    }
}

/**
 * Writes the latest charging result into the charge layout. It picks the state icon and text from
 * status, formats the idle and high voltages, and colours each voltage white or red against a
 * voltage window. The window depends on the stored device name.
 */
private fun fillChargeViews(context: Context, bean: ChargeTestResultBean?, views: RemoteViews) {
    // The two labels are set on every call, before the null check, so each partial update carries
    // them as well.
    views.setTextViewText(R.id.tv_idle_time, context.getString(R.string.tv_idle_time))
    views.setTextViewText(R.id.tv_idle_voltage, context.getString(R.string.tv_idle_voltage))

    if (bean == null) {
        views.setImageViewResource(R.id.iv_charge_state, R.mipmap.image_state_normal)
        views.setTextViewText(R.id.tv_charge_state, context.getString(R.string.none))
        views.setTextColor(
            R.id.tv_charge_state,
            context.resources.getColor(R.color.grass_green_2cc36b, context.theme)
        )
        // With no result, both voltage views are reset to the "none" text in white, so no earlier
        // red warning colour remains.
        views.setTextViewText(R.id.tv_idle_volt, context.getString(R.string.none))
        views.setTextColor(
            R.id.tv_idle_volt,
            context.resources.getColor(R.color.white, context.theme)
        )
        views.setTextViewText(R.id.tv_high_volt, context.getString(R.string.none))
        views.setTextColor(
            R.id.tv_high_volt,
            context.resources.getColor(R.color.white, context.theme)
        )
    } else {
        // Status 1 selects the normal icon and the "enough" text. Status 2 and 3 share the
        // abnormal icon and the "need charge" text. Any other value leaves the state icon and text
        // out of the update.
        val chargeStatus: Int = bean.status
        if (chargeStatus == 1) {//充足
            views.setImageViewResource(R.id.iv_charge_state, R.mipmap.image_state_normal)
            views.setTextViewText(
                R.id.tv_charge_state,
                context.getString(R.string.charge_state_enough_1)
            )
            views.setTextColor(
                R.id.tv_charge_state,
                context.resources.getColor(R.color.grass_green_2cc36b, context.theme)
            )
        } else if (chargeStatus == 2 || chargeStatus == 3) {//需充电
            views.setImageViewResource(
                R.id.iv_charge_state,
                R.mipmap.image_state_abnormal
            )
            views.setTextViewText(
                R.id.tv_charge_state,
                context.getString(R.string.charge_state_needcharge_1)
            )
            views.setTextColor(
                R.id.tv_charge_state,
                context.resources.getColor(R.color.pale_red, context.theme)
            )
        }
        views.setTextViewText(
            R.id.tv_idle_volt,
            String.format(Locale.ENGLISH, "%.2fV", bean.idleVolt)
        )
        views.setTextViewText(
            R.id.tv_high_volt,
            String.format(Locale.ENGLISH, "%.2fV", bean.highVolt)
        )
        // The name is looked up by the result's own mac, not by the last-used MAC, so the
        // threshold set follows the device that produced this result.
        val bleName = BatteryInfoDao.getInstance().getBleName(bean.mac)
        // contentEquals is an exact, case-sensitive match; any other name, or a null name, uses
        // the 13.5 lower bound in the else branch.
        if (bleName != null && bleName.contentEquals("Li Battery Monitor")) {//锂电池
            // && binds tighter than ||, so the text is white when 13 <= idleVolt < 14.7, or when
            // status is 1 whatever the voltage. For example, 12.8 with status 2 is red, 12.8 with
            // status 1 is white, and 14.7 with status 3 is red. NaN fails both comparisons, so
            // both negations are true and it is shown white.
            if (!(bean.idleVolt < 13f) && !(bean.idleVolt >= 14.7f) || bean.status == 1) {
                views.setTextColor(
                    R.id.tv_idle_volt,
                    context.resources.getColor(R.color.white, context.theme)
                )
            } else {
                views.setTextColor(
                    R.id.tv_idle_volt,
                    context.resources.getColor(R.color.pale_red, context.theme)
                )
            }
            // The high voltage uses the same window and status-1 override as the idle voltage and
            // is coloured separately, so one value can be red while the other is white.
            if (!(bean.highVolt < 13f) && !(bean.highVolt >= 14.7f) || bean.status == 1) {
                views.setTextColor(
                    R.id.tv_high_volt,
                    context.resources.getColor(R.color.white, context.theme)
                )
            } else {
                views.setTextColor(
                    R.id.tv_high_volt,
                    context.resources.getColor(R.color.pale_red, context.theme)
                )
            }
        } else {
            // Here the lower bound is 13.5 instead of 13. A reading of 13.2 with status 2 is
            // therefore red on this path but white on the exact-name path above.
            if (!(bean.idleVolt < 13.5f) && !(bean.idleVolt >= 14.7f) || bean.status == 1) {
                views.setTextColor(R.id.tv_idle_volt, context.resources.getColor(R.color.white, context.theme))
            } else {
                views.setTextColor(R.id.tv_idle_volt, context.resources.getColor(R.color.pale_red, context.theme))
            }
            if (!(bean.highVolt < 13.5f) && !(bean.highVolt >= 14.7f) || bean.status == 1) {
                views.setTextColor(R.id.tv_high_volt, context.resources.getColor(R.color.white, context.theme))
            } else {
                views.setTextColor(R.id.tv_high_volt, context.resources.getColor(R.color.pale_red, context.theme))
            }
        }
    }
}

/**
 * Refreshes all three widgets in a fixed order with the same action. The voltage widget gets no
 * bean, so under CHANGE_DATA it reloads its result from VoltageDao, as the other two widgets do.
 */
fun updateAllWidgets(type: ActionType?){
    updateVoltageWidget(type)
    updateCrankingWidget(type)
    updateChargingWidget(type)
}

/**
 * voltTestResultBean is read only for CHANGE_DATA. Left at its null default there, the readings
 * are reloaded from the database.
 */
fun updateVoltageWidget(type: ActionType?, voltTestResultBean: VoltTestResultBean? =null) {
    // A new RemoteViews is built on each call, so it holds only the actions set below. That is why
    // the partial branches must set everything they want changed.
    val appContext = MyApp.getInstance()
    val appWidgetManager = AppWidgetManager.getInstance(appContext)
    val componentName = ComponentName(appContext, VoltageWidget::class.java)
    val appIds = appWidgetManager.getAppWidgetIds(componentName)
    val views = RemoteViews(appContext.packageName, R.layout.app_widget_volt)
    // The click intent is attached before the branch, so it is sent with both full and partial
    // updates and a full rebuild keeps the widget clickable.
    views.setOnClickPendingIntent(R.id.ll_root, ServiceHelper.createMainPendingIntent(appContext))

    val lastMac = BleUtils.getLastMac()
    // The name is looked up on every call, whatever the action. A null or empty result is replaced
    // with the "none" string, so the name view never ends up blank.
    var lastDeviceName = BatteryInfoDao.getInstance().getBatteryName(lastMac)
    lastDeviceName = if(lastDeviceName==null||lastDeviceName.isEmpty()){
        appContext.getString(R.string.none)
    }else{
        lastDeviceName
    }
    // null is handled like CHANGE_ALL. updateAppWidget replaces the whole widget, so that branch
    // sets the name, the Bluetooth icon and all result views, while each partial branch touches
    // only its own views.
    when (type) {
        ActionType.CHANGE_ALL,
        null ->{
            views.setTextViewText(R.id.tv_device_name, lastDeviceName)

            // Bluetooth being off takes precedence over BleService.connected: when the adapter is
            // off, the off icon is shown even if the connected flag is still set.
            if(!ServiceHelper.isBluetoothEnabled()){
                views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_off)
            }else{
                if(BleService.connected){
                    views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_connected)
                }else{
                    views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_disconnected)
                }
            }

            // The stored result for the last-used MAC is read. A null result makes fillVoltViews
            // show placeholders.
            val item = VoltageDao.getInstance().getResultByMac(lastMac)
            fillVoltViews(appContext, item, views)
            appWidgetManager.updateAppWidget(appIds, views)
        }
        // Only the name view is sent; the result and Bluetooth views on screen are kept by the
        // partial update.
        ActionType.CHANGE_NAME->{
            views.setTextViewText(R.id.tv_device_name, lastDeviceName)
            appWidgetManager.partiallyUpdateAppWidget(appIds, views)
        }
        ActionType.CHANGE_BLE->{
            if(!ServiceHelper.isBluetoothEnabled()){
                views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_off)
            }else{
                if(BleService.connected){
                    views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_connected)
                }else{
                    views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_disconnected)
                }
            }
            // The partial update changes just the Bluetooth icon, so a Bluetooth change does not
            // reload results from the database.
            appWidgetManager.partiallyUpdateAppWidget(appIds, views)
        }
        ActionType.CHANGE_DATA->{
            // This uses the bean the caller passes in; without one it reads the database, like the
            // cranking and charging widgets.
            fillVoltViews(appContext, voltTestResultBean ?: VoltageDao.getInstance().getResultByMac(lastMac), views)
            appWidgetManager.partiallyUpdateAppWidget(appIds, views)
        }
    }
}

/**
 * Same steps as the voltage update, but for the cranking layout; the results always come from the
 * database, because no caller-supplied data is accepted.
 */
fun updateCrankingWidget(type: ActionType?) {
    val appContext = MyApp.getInstance()
    val appWidgetManager = AppWidgetManager.getInstance(appContext)
    val componentName = ComponentName(appContext, CrankingWidget::class.java)
    val appIds = appWidgetManager.getAppWidgetIds(componentName)
    val views = RemoteViews(appContext.packageName, R.layout.app_widget_crank)
    views.setOnClickPendingIntent(R.id.ll_root, ServiceHelper.createMainPendingIntent(appContext))

    val lastMac = BleUtils.getLastMac()
    var lastDeviceName = BatteryInfoDao.getInstance().getBatteryName(lastMac)
    lastDeviceName = if(lastDeviceName==null||lastDeviceName.isEmpty()){
        appContext.getString(R.string.none)
    }else{
        lastDeviceName
    }
    when (type) {
        ActionType.CHANGE_ALL,
        null ->{
            views.setTextViewText(R.id.tv_device_name, lastDeviceName)

            if(!ServiceHelper.isBluetoothEnabled()){
                views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_off)
            }else{
                if(BleService.connected){
                    views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_connected)
                }else{
                    views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_disconnected)
                }
            }

            // The list from queryLatest is passed straight to fillCrankViews, whose branches cover
            // only 0, 1 or 2 entries.
            val list = CrankTestDao.getInstance().queryLatest(lastMac)
            fillCrankViews(appContext, list, views)
            // The full update is sent only after the name, the icon and both crank slots are set,
            // because updateAppWidget replaces all the widget's views.
            appWidgetManager.updateAppWidget(appIds, views)
        }
        ActionType.CHANGE_NAME->{
            views.setTextViewText(R.id.tv_device_name, lastDeviceName)
            appWidgetManager.partiallyUpdateAppWidget(appIds, views)
        }
        ActionType.CHANGE_BLE->{
            if(!ServiceHelper.isBluetoothEnabled()){
                views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_off)
            }else{
                if(BleService.connected){
                    views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_connected)
                }else{
                    views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_disconnected)
                }
            }
            appWidgetManager.partiallyUpdateAppWidget(appIds, views)
        }
        ActionType.CHANGE_DATA->{
            // CHANGE_DATA runs the same query as the full refresh, but it sends only the crank
            // slots and the click intent.
            val list = CrankTestDao.getInstance().queryLatest(lastMac)
            fillCrankViews(appContext, list, views)
            appWidgetManager.partiallyUpdateAppWidget(appIds, views)
        }
    }
}

/**
 * Same steps as the other two updates, but for the charging layout; its data comes from the latest
 * charge-test record for the last-used MAC.
 */
fun updateChargingWidget(type: ActionType?) {
    val appContext = MyApp.getInstance()
    val appWidgetManager = AppWidgetManager.getInstance(appContext)
    val componentName = ComponentName(appContext, ChargingWidget::class.java)
    val appIds = appWidgetManager.getAppWidgetIds(componentName)
    val views = RemoteViews(appContext.packageName, R.layout.app_widget_charge)
    views.setOnClickPendingIntent(R.id.ll_root, ServiceHelper.createMainPendingIntent(appContext))

    val lastMac = BleUtils.getLastMac()
    var lastDeviceName = BatteryInfoDao.getInstance().getBatteryName(lastMac)
    lastDeviceName = if(lastDeviceName==null||lastDeviceName.isEmpty()){
        appContext.getString(R.string.none)
    }else{
        lastDeviceName
    }
    when (type) {
        ActionType.CHANGE_ALL,
        null ->{
            views.setTextViewText(R.id.tv_device_name, lastDeviceName)

            if(!ServiceHelper.isBluetoothEnabled()){
                views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_off)
            }else{
                if(BleService.connected){
                    views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_connected)
                }else{
                    views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_disconnected)
                }
            }

            // getLatest may return null; fillChargeViews then shows placeholders and resets the
            // voltage colours to white.
            val bean = ChargeTestDao.getInstance().getLatest(lastMac)
            fillChargeViews(appContext, bean, views)
            // The full update is sent only after the name, the icon and the charge views are set,
            // because updateAppWidget replaces all the widget's views.
            appWidgetManager.updateAppWidget(appIds, views)
        }
        ActionType.CHANGE_NAME->{
            views.setTextViewText(R.id.tv_device_name, lastDeviceName)
            appWidgetManager.partiallyUpdateAppWidget(appIds, views)
        }
        // The Bluetooth icon is chosen with the same rules as in the full refresh above, so the
        // full and partial paths always agree.
        ActionType.CHANGE_BLE->{
            if(!ServiceHelper.isBluetoothEnabled()){
                views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_off)
            }else{
                if(BleService.connected){
                    views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_connected)
                }else{
                    views.setImageViewResource(R.id.iv_device_ble, R.mipmap.image_ble_disconnected)
                }
            }
            appWidgetManager.partiallyUpdateAppWidget(appIds, views)
        }
        ActionType.CHANGE_DATA->{
            // The record is re-read here instead of being passed in, so this shows whatever the
            // database holds when the call runs.
            val bean = ChargeTestDao.getInstance().getLatest(lastMac)
            fillChargeViews(appContext, bean, views)
            // This partial update also carries the two labels that fillChargeViews sets on every
            // call.
            appWidgetManager.partiallyUpdateAppWidget(appIds, views)
        }
    }
}
