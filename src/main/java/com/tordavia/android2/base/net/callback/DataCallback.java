package com.tordavia.android2.base.net.callback;

import android.os.Bundle;

import com.tordavia.android2.AppException;

/**
 * 接口数据回调，均在主线程执行。
 */
public interface DataCallback {

    /**
     * @param apiId  接口id
     * @param params 请求参数，原样带回
     * @param result 按接口表解析后的结果（实体、实体列表或null）
     */
    void onSuccess(int apiId, Bundle params, Object result);

    /**
     * Called on the main thread for unknown api, network, parse and server errors. params is the
     * request Bundle.
     */
    void onFailure(int apiId, Bundle params, AppException e);
}
