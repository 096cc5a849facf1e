/*
 * Sends the exam module's favorite and unfavorite requests for a question as GET calls, using URLs
 * built by Address, and passes either the response text or the error to a CollectListener supplied
 * by the caller. Each call creates its own AsyncHttpClient, so both methods return at once and the
 * listener runs later from the client's callback.
 */
package com.talneren.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class CollectUtil {

    public static void collectTopic(int cusId, int qstId, int subjectId, final CollectListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The URL is built once for the log line and again for the request; both builds give the
        // same string.
        Logs.info("提交收藏:" + Address.getTestCollectUrl(cusId, qstId, subjectId));
        client.get(Address.getTestCollectUrl(cusId, qstId, subjectId), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The listener gets only the throwable; the status code and any response text are
                // dropped.
                listener.onFailed(throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                listener.onSuccess(data);
            }
        });

    }

    public static void cancelCollect(int userId, int qstId, final CollectListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Address.getCancelCollectUrl(userId, qstId), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailed(throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                listener.onSuccess(data);
            }
        });
    }

    /**
     * Both callbacks call the listener without checking it, so callers must pass a non-null
     * listener.
     */
    public interface CollectListener {

        //成功
        void onSuccess(String data);
        //失败
        void onFailed(Throwable throwable);
    }
}
