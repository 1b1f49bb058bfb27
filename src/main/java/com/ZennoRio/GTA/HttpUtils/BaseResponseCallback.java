/*
 * Abstract OkGo callback for ResponseDao bodies; subclasses must supply onResponseFail, while
 * onSuccess and saveNetLog are empty hooks for subclasses to override.
 */
package com.ZennoRio.GTA.HttpUtils;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

public abstract class BaseResponseCallback extends AbsCallback<ResponseDao> {
    /**
     * Only the first constructor argument is kept; it stays "0" when none is given.
     */
    private String classId = "0";
    public BaseResponseCallback(String... classUid) {
        if (classUid != null && classUid.length>0){
            this.classId = classUid[0];
        }
    }

    public abstract void onResponseFail(String error);
    @Override
    public void onSuccess(Response<ResponseDao> response) {
    }

    public void saveNetLog(okhttp3.Response result) throws Exception{
    }
}
