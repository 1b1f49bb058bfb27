/*
 * Configures OkGo globally and sends POST requests through it. init must run once, with the
 * Application, before post or basePost; it installs a client that logs full bodies and keeps
 * cookies in a database-backed store, disables caching, sets a retry count of 3 and adds empty
 * common headers and parameters. post simply forwards to basePost.
 */
package com.ZennoRio.GTA.HttpUtils;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.util.logging.Level;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkGoUtil {

    public static void init(Application application) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        // BODY level logs headers and full bodies of both requests and responses.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);//日志显示级别
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        //默认全局cookie
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(application)));

        HttpHeaders headers = new HttpHeaders();
        HttpParams params = new HttpParams();

        // These settings become the defaults for every OkGo request made afterwards.
        OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)
                .setRetryCount(3)
                .addCommonHeaders(headers)
                .addCommonParams(params);
    }

    public static void post (String url, RequestBody requestBody, BaseResponseCallback responseCallback){

            basePost(url, requestBody, responseCallback);
    }
    public static void basePost (String url, RequestBody requestBody, BaseResponseCallback responseCallback) {

        // Tagging with the URL lets OkGo cancel all pending requests to that URL by tag.
        PostRequest request = OkGo.post(url).tag(url)
                .upRequestBody(requestBody);
        if(responseCallback!=null)
            request.execute(responseCallback);
        else
            request.execute(new AbsCallback<ResponseDao>() {

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<ResponseDao> response) {

                }

                @Override
                public ResponseDao convertResponse(Response response) throws Throwable {
                    return null;
                }
            });
    }
}
