/*
 * Holds the common response envelope of result, code, description and a loosely typed Data
 * payload; getData(Class) and getArrayData reparse the text form of Data with Gson into a concrete
 * type.
 */
package com.ZennoRio.GTA.HttpUtils;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ResponseDao implements Serializable {

    private int Result;
    private int Code;
    private Object Description;
    private Object Data;

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public Object getDescription() {
        return Description;
    }

    public void setDescription(Object description) {
        Description = description;
    }


    public <T> T getData(Class<T> c) {
        // The toString text of Data is parsed: when fastjson filled Data with the object {"id":1},
        // the text is {"id":1} and Gson maps it into c; null or empty text gives null.
        if (getData() != null && !TextUtils.isEmpty(getData().toString())) {
            return GsonJsonUtil.stringToObject(getData().toString(), c);
        }
        return null;
    }

    /**
     * Reparses Data as a list of c; returns null when Data is null or empty.
     */
    public <T> List<T> getArrayData(Class<T> c) {
        if (getData() != null && !TextUtils.isEmpty(getData().toString())) {
            return GsonJsonUtil.stringToList(getData().toString(), c);
        }
        return null;
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }
}
