// Stand-in for com.qiyukf.unicorn.api.ConsultSource (Qiyu customer-service SDK): where a
// customer-service session comes from, and how it is greeted.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String uri;
    public String title;
    public String custom;
    public String prompt;
    public String vipStaffName;
    public String vipStaffWelcomeMsg;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
