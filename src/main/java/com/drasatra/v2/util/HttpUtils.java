package com.drasatra.v2.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drasatra.util.HttpUtil;
import com.drasatra.util.MsgEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.greenrobot.eventbus.EventBus;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 网络请求。One shared client; each request carries "Authorization: Bearer <token>" while
 * HttpUtil's token is non-empty. The reply body (also of an error status) is posted on EventBus
 * as MsgEvent(id, body), "" when there is none, on the thread that made the request.
 */
public class HttpUtils {

    private static final String JSON = "application/json";

    private static AsyncHttpClient client = new AsyncHttpClient() {
        /**
         * Requests run side by side. Each gets its own context over the shared one, so that one request does not
         * read another's connection from it and fail when that one is released.
         */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    static {
        // URLs come ready-encoded (util.API encodes each value); loopj's own decode-and-encode
        // pass would turn an encoded "&" or "=" inside a value back into a separator.
        client.setURLEncodingEnabled(false);
    }

    public static void httpGetRequest(Context context, String url, int id) {
        httpGetRequest(context, url, null, id);
    }

    public static void httpGetRequest(Context context, String url, RequestParams params, int id) {
        setToken();
        client.get(context, url, params, new EventHandler(id));
    }

    /**
     * object is sent as its Gson JSON.
     */
    public static void httpPostRequest(Context context, String url, Object object, int id) {
        setToken();
        client.post(context, url, toEntity(object), JSON, new EventHandler(id));
    }

    public static void httpPutRequest(Context context, String url, Object object, int id) {
        setToken();
        client.put(context, url, toEntity(object), JSON, new EventHandler(id));
    }

    private static void setToken() {
        String token = HttpUtil.getUserToken();
        if (TextUtils.isEmpty(token)) {
            client.removeHeader("Authorization");
        } else {
            client.addHeader("Authorization", "Bearer " + token);
        }
    }

    private static StringEntity toEntity(Object object) {
        return new StringEntity(new Gson().toJson(object), ContentType.APPLICATION_JSON);
    }

    /**
     * Posts the body of the reply, success or failure alike.
     */
    private static class EventHandler extends TextHttpResponseHandler {
        private final int mId;

        EventHandler(int id) {
            mId = id;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            post(responseString);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            post(responseString);
        }

        private void post(String body) {
            EventBus.getDefault().post(new MsgEvent(mId, body != null ? body : ""));
        }
    }
}
