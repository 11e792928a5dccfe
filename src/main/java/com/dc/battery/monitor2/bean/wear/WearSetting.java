package com.dc.battery.monitor2.bean.wear;

/**
 * The app settings sent to the watch (SETTINGS_DATA): the unit and the language code.
 */
public class WearSetting {
    public int unit;
    public String language;

    public WearSetting(int unit, String language) {
        this.unit = unit;
        this.language = language;
    }
}
