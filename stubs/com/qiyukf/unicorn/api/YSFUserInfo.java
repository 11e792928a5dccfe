// Stand-in for com.qiyukf.unicorn.api.YSFUserInfo (Qiyu customer-service SDK): the user shown to
// the service staff.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    /** The user's details as a JSON array of {key, value, ...} items. */
    public String data;
}
