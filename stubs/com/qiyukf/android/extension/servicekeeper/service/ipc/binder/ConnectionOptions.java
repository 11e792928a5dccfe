// Stand-in for the Qiyu customer-service SDK's process-keeper connection options
// (ConnectionOptions), carried by the project's IpcServer binder: a Bundle of options.
package com.qiyukf.android.extension.servicekeeper.service.ipc.binder;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionOptions implements Parcelable {
    public Bundle options;

    public ConnectionOptions(Bundle options) {
        this.options = options;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConnectionOptions> CREATOR = new Creator<ConnectionOptions>() {
        @Override
        public ConnectionOptions createFromParcel(Parcel source) {
            return new ConnectionOptions(source.readBundle(ConnectionOptions.class.getClassLoader()));
        }

        @Override
        public ConnectionOptions[] newArray(int size) {
            return new ConnectionOptions[size];
        }
    };
}
