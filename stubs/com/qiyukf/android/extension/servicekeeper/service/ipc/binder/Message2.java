// Stand-in for the Qiyu customer-service SDK's process-keeper message (Message2), carried by the
// project's IpcClient/IpcServer binders: a name and a Bundle of data.
package com.qiyukf.android.extension.servicekeeper.service.ipc.binder;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Message2 implements Parcelable {
    public String name;
    public Bundle data;

    public Message2(String name, Bundle data) {
        this.name = name;
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeBundle(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message2> CREATOR = new Creator<Message2>() {
        @Override
        public Message2 createFromParcel(Parcel source) {
            return new Message2(source.readString(), source.readBundle(Message2.class.getClassLoader()));
        }

        @Override
        public Message2[] newArray(int size) {
            return new Message2[size];
        }
    };
}
