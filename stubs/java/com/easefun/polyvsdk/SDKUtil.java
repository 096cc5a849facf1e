// Stand-in for the video vendor SDK's SDKUtil: loadVideoJson fetches a video's description
// (keys mp4, hls, seed, status, df_num, outflow, timeoutflow) from
// http://v.polyv.net/uc/video/getJson?vid={vid}, which the replacement server answers.
package com.easefun.polyvsdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SDKUtil {
    private static final String VIDEO_JSON_URL = "http://v.polyv.net/uc/video/getJson?vid=";

    public static JSONObject loadVideoJson(String vid) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(VIDEO_JSON_URL + URLEncoder.encode(vid, "UTF-8")).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
