// Stand-in for the Qiyu customer-service SDK's process-keeper client description (ClientInfo),
// carried by the project's IpcServer binder: the client's process name and id.
package com.qiyukf.android.extension.servicekeeper.service.ipc.binder;

import android.os.Parcel;
import android.os.Parcelable;

public class ClientInfo implements Parcelable {
    public String processName;
    public int pid;

    public ClientInfo(String processName, int pid) {
        this.processName = processName;
        this.pid = pid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(processName);
        dest.writeInt(pid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClientInfo> CREATOR = new Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(Parcel source) {
            return new ClientInfo(source.readString(), source.readInt());
        }

        @Override
        public ClientInfo[] newArray(int size) {
            return new ClientInfo[size];
        }
    };
}
