/*
 * Plain response shape for a firmware update query: status code and messages at the top, firmware
 * details in DataBean.
 */
package com.dc.battery.monitor2.bean;

public class FirmUpResponse {

    public String method;
    public int code;
    public String msg;
    public String msgcode;
    public DataBean data;

    public static class DataBean {

        public int id;
        public String vflag;
        public String vname;
        public String vm;
        /**
         * Typed as Object, so Gson fills it with a generic form such as a String, Double or map.
         */
        public Object vcode;
        public String vlog;
        public String fileType;
        public boolean force_update;
        public String vtype;
        public String url;
        public String createTime;
        public String updateTime;
        public Object ostype;
        public String ptype;
    }
}
