// Stand-in for com.lzy.okgo.adapter.CallAdapter (OkGo 3.x): turns a call into another form (e.g. an Observable).
package com.lzy.okgo.adapter;

public interface CallAdapter<T, R> {
    R adapt(Call<T> call);
}
