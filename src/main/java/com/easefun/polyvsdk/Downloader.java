/*
 * Downloads a video over HTTP into a local file with resume support, and looks up a video's
 * download URLs through a background JSON load. begin opens a GET with a Range header starting at
 * the current file length and reads the total size from Content-Range or Content-Length. It then
 * copies 1024-byte chunks to the file until the stream ends or the stop flag is set, reporting
 * sizes to a DownloadProgressListener. The first begin uses the url and saveFile fields and XORs
 * the file's first bytes with the video id's first character; the second takes the file and URL as
 * arguments and writes bytes unchanged. load() fills downloadUrl asynchronously for
 * getDownloadUrl.
 */
package com.easefun.polyvsdk;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Downloader {
    private static String TAG = Downloader.class.getSimpleName();
    private String videoId;
    private String[] downloadUrl;//视频下载地址
    /**
     * Read before every chunk in begin. Setting it ends the copy after the current chunk, leaving
     * a partial file that the next begin resumes from its length.
     */
    private boolean stop;// 暂停下载
    /**
     * Total size of the file on the server, from the last begin; it is 0 until then, which
     * getPercent treats as 0 %.
     */
    private long fileLength;
    private File saveFile;//保存文件
    /**
     * Bytes present in the local file, counting bytes kept from an earlier run, so progress is
     * absolute rather than per session.
     */
    private long downloaded = 0;//已经下载多少
    /**
     * Total size read from the Content-Range header, or the response's Content-Length when that
     * header is absent.
     */
    private long range_length;
    /**
     * Set by LoadVideoJson to whether the loaded video has seed 1, whose URLs come from the hls
     * array.
     */
    private boolean isSeed = false;
    private long content_length;
    /**
     * 下载文件的url
     */
    private URL url;
    private HttpURLConnection connection;

    /**
     * @param videoId 视频id
     */
    public Downloader(final String videoId) {
		// Only videoId is set, for load and getDownloadUrl. url and saveFile stay null, so this
		// instance can download only through the begin overload that takes a file and a URL.
		this.videoId = videoId;

    }

    public Downloader(String vid, File saveFile) {
        try {
            // A malformed id string leaves url null after the stack trace is printed.
            url = new URL("http://v.polyv.net/uc/video/getMp4?vid=" + vid);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.saveFile = saveFile;
    }


    public Downloader(URL url, File saveFile) {
        this.url = url;
        this.saveFile = saveFile;
    }

    /**
     * 获取下载文件得地址
     *
     * @return
     */
    public URL getUrl() {
        return url;
    }

    /**
     * 设置下载地址
     *
     * @param url
     */
    public void setUrl(URL url) {
        this.url = url;
    }

    /**
     * 设置暂停标志
     */
    public void setStop(boolean stop) {
        this.stop = stop;
    }

    /**
     * 获取下载文件长度
     *
     * @return
     */
    public long getFileLength() {
        return fileLength;
    }

    public long getDownloaded() {
        return downloaded;
    }

    /**
     * 获取下载百分比
     *
     * @return
     */
    public int getPercent() {
        // Integer percent of fileLength, rounded down: 512 of 2048 bytes gives 25.
        return fileLength == 0 ? 0 : (int) (downloaded * 100 / fileLength);
    }

    /**
     * 设置暂停
     */
    public void stop() {
        this.stop = true;
    }

    /**
     * 清除暂停标志
     */
    public void start() {
        this.stop = false;
    }

    /**
     * 根据指定文件 (saveFile) 获取下载文件的部分写入该文件,每次读取 1024 字节
     * 输出流 BufferedOutputStream
     * 如果在循环的过程中收到暂停指令,那么就跳出循环,并且关闭输出流,直到下次开始时,指定正确字节数,进行读写。
     */
    public void begin(final String videoId, DownloadProgressListener downloadProgressListener) {
        // This overload writes to the saveFile and url fields, so one of the constructors that
        // takes a file must have set them.
        try {
            connection = (HttpURLConnection) url.openConnection();

            //输出下载请求headers
            Map<String, List<String>> requestProperties = connection.getRequestProperties();
            print(requestProperties.toString());
            connection.setRequestMethod("GET");
            if (saveFile.exists()) {
                downloaded = saveFile.length();
            } else
                downloaded = 0;
            // The Range header must be set before getResponseCode, which sends the request;
            // HttpURLConnection rejects request properties once it is connected.
            connection.setRequestProperty("Range", "bytes=" + this.downloaded + "-");
            int code = connection.getResponseCode();
            print("code=" + code + ", downloaded =" + downloaded);

            printResponseHeader(connection);
            // Any other status, such as 416 for a range past the end, ends begin without writing
            // anything or calling the listener.
            if (connection.getResponseCode() == 206 ||//部分响应
                    connection.getResponseCode() == 200) {//指定下载位置没错
                String content_range = "";
                Map<String, String> headers = getHttpResponseHeader(connection);// 获取服务器返回的Http headers（起始位置，总长等）
                for (Map.Entry<String, String> entry : headers.entrySet()) {//分割文件总长度，返回结果String[] {"bytes 708485-708897", "12328326"}
                    String key = entry.getKey();
                    String val = entry.getValue();
                    // Header names are matched case-insensitively; if several match, the last one
                    // wins.
                    if ("Content-Range".equalsIgnoreCase(key))
                        content_range = entry.getValue();
                }
                // getContentLength returns -1 when the server sends no length.
                content_length = connection.getContentLength();
                if (content_range.equals("")) {
                    range_length = content_length;
                } else {
                    // Takes the part after the slash as the total. For a file already holding 1000
                    // bytes, the answer "bytes 1000-4999/5000" gives 5000. A total of "*" fails to
                    // parse and is caught as a NumberFormatException.
                    range_length = Long.valueOf((content_range.split("/"))[1]);//返回range总共要回的长度
                }
                fileLength = range_length;
                BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                /**
                 * 创建一个向具有指定名称的文件中写入数据的输出文件流。
                 * 要写入的文件由 File 对象 file 指定。如果第二个参数为 true，则将字节写入文件末尾处，而不是写入文件开始处。
                 */
                FileOutputStream fos = null;
                // Appends when resuming so earlier bytes are kept; a fresh download truncates the
                // file. A 200 answer to a Range request carries the whole file, so it is written
                // from the start.
                if (connection.getResponseCode() == 200)
                    downloaded = 0;
                if (downloaded == 0)//文件的内容都没有
                    fos = new FileOutputStream(saveFile);
                else//如果文件有内容,从文件末尾继续写
                    fos = new FileOutputStream(saveFile, true);
                BufferedOutputStream bout = new BufferedOutputStream(fos, 1024);
                byte[] data = new byte[1024];
                int size = 0;
                // Each read fills at most 1024 bytes. The stop check comes first, so a stopped
                // download doesn't consume another chunk.
                while ((!stop) && (size = in.read(data, 0, data.length)) != -1) {
                    /*加密视频相关*/
                    // The XOR uses the first character of videoId and covers the file's first
                    // 1024 bytes, whatever sizes the reads return and wherever a resume starts.
                    for (int i = 0; i < size && downloaded + i < data.length; i++) {
                        data[i] ^= videoId.charAt(0);//首块数据与 videoId 首字符异或
                    }
                    /*加密视频相关*/
                    bout.write(data, 0, size);//获取输入流写入输出流
                    // Continuing the example, downloaded runs from 1000 up to 5000, and each chunk
                    // reports (downloaded, 5000) to the listener.
                    downloaded += size;
                    // A null listener is allowed; every callback is skipped.
                    if (downloadProgressListener != null) {
                        downloadProgressListener.onDownloadSize(downloaded, range_length);
                    }
                    // Success fires inside the loop, on the chunk that brings downloaded to the
                    // total; a stopped or short transfer never reports it.
                    if (downloadProgressListener != null && downloaded == range_length) {
                        downloadProgressListener.onDownloadSuccess();
                    }
                }
                // Closing flushes the last buffered bytes to the file; without it, up to 1024
                // bytes would be lost.
                bout.close();
            } else
                connection.getResponseCode();
        } catch (NumberFormatException e) {
            // An unparseable Content-Range total is only printed; the listener hears nothing.
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            // Raised when the output file can't be opened for writing.
            e.printStackTrace();
            if (downloadProgressListener != null)
                downloadProgressListener.onDownloadFail(e.toString());
        } catch (IOException e) {
            // A dropped connection or a failed write ends the download; the listener hears of it.
            e.printStackTrace();
            if (downloadProgressListener != null)
                downloadProgressListener.onDownloadFail(e.toString());
        }
    }

    /**
     * 根据指定文件 (downFile) 获取下载文件的部分写入该文件,每次读取 1024 字节
     * 输出流 BufferedOutputStream
     * 如果在循环的过程中收到暂停指令,那么就跳出循环,并且关闭输出流,直到下次开始时,指定正确字节数,进行读写。
     */
    public void begin(File downFile, final String videoId, URL url, DownloadProgressListener downloadProgressListener) {
        // Same flow as the other begin, but the file and URL come from the arguments, bytes are
        // written unchanged, and success is never reported; only progress and failures reach the
        // listener.
        try {
            connection = (HttpURLConnection) url.openConnection();
            //输出下载请求headers
            Map<String, List<String>> requestProperties = connection.getRequestProperties();
            print(requestProperties.toString());
            connection.setRequestMethod("GET");
            if (downFile.exists()) {
                downloaded = downFile.length();
            } else
                downloaded = 0;
            connection.setRequestProperty("Range", "bytes=" + this.downloaded + "-");
            int code = connection.getResponseCode();
            print("code=" + code + ", downloaded =" + downloaded);

            printResponseHeader(connection);
            if (connection.getResponseCode() == 206 ||//部分响应
                    connection.getResponseCode() == 200) {//指定下载位置没错
                String content_range = "";
                Map<String, String> headers = getHttpResponseHeader(connection);// 获取服务器返回的Http headers（起始位置，总长等）
                for (Map.Entry<String, String> entry : headers.entrySet()) {//分割文件总长度，返回结果String[] {"bytes 708485-708897", "12328326"}
                    String key = entry.getKey();
                    String val = entry.getValue();
                    if ("Content-Range".equalsIgnoreCase(key))
                        content_range = entry.getValue();
                }
                long contentLength = connection.getContentLength();
                long length;
                if (content_range.equals("")) {
                    length = contentLength;
                } else {
                    length = Long.valueOf((content_range.split("/"))[1]);//返回range总共要回的长度
                }
                fileLength = length;
                BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                /**
                 * 创建一个向具有指定名称的文件中写入数据的输出文件流。
                 * 要写入的文件由 File 对象 file 指定。如果第二个参数为 true，则将字节写入文件末尾处，而不是写入文件开始处。
                 */
                FileOutputStream fos = null;
                if (connection.getResponseCode() == 200)//服务器不支持断点，返回整个文件
                    downloaded = 0;
                if (downloaded == 0)//文件的内容都没有
                    fos = new FileOutputStream(downFile);
                else//如果文件有内容,从文件末尾继续写
                    fos = new FileOutputStream(downFile, true);
                BufferedOutputStream bout = new BufferedOutputStream(fos, 1024);
                byte[] data = new byte[1024];
                int size = 0;
                while ((!stop) && (size = in.read(data, 0, data.length)) != -1) {
                    bout.write(data, 0, size);//获取输入流写入输出流
                    downloaded += size;
                    if (downloadProgressListener != null) {
                        // length is local here, so unlike the other begin this one doesn't touch
                        // range_length or content_length; fileLength is still updated for
                        // getPercent.
                        downloadProgressListener.onDownloadSize(downloaded, length);
                    }
                }
                bout.close();
            } else
                connection.getResponseCode();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (downloadProgressListener != null)
                downloadProgressListener.onDownloadFail(e.toString());
        } catch (IOException e) {
            // A dropped connection or a failed write ends the download; the listener hears of it.
            e.printStackTrace();
            if (downloadProgressListener != null)
                downloadProgressListener.onDownloadFail(e.toString());
        }
    }

    /**
     * 获取响应的头字段
     *
     * @param http
     * @return
     */
    public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
        // Walks the header fields by index until getHeaderField returns null. A repeated header
        // name keeps only its last value, and LinkedHashMap keeps the server's order.
        Map<String, String> header = new LinkedHashMap<String, String>();
        for (int i = 0; ; i++) {
            String fieldValue = http.getHeaderField(i);
            if (fieldValue == null)
                break;
            header.put(http.getHeaderFieldKey(i), fieldValue);
        }
        return header;
    }

    private static void print(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * 打印HttpURLConnection的响应头信息
     *
     * @param http
     */
    public static void printResponseHeader(HttpURLConnection http) {
        Map<String, String> header = getHttpResponseHeader(http);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            // A header stored under a null key is printed as its value alone.
            String key = entry.getKey() != null ? entry.getKey() + ":" : "";
            print(key + entry.getValue());
        }
    }

    public void load() {
        // Runs LoadVideoJson on a background thread and returns at once, so getDownloadUrl sees
        // the URLs only after the task finishes.
        new LoadVideoJson().execute(videoId);
    }

    public String getDownloadUrl(int bitrate) {
        // bitrate is 1-based. With three URLs, bitrate 3 returns index 2 and bitrate 4 returns an
        // empty string.
        // Before load() has filled the URLs, or when it failed, there are none: an empty string.
        if (downloadUrl != null && (bitrate - 1) < downloadUrl.length) {
            return downloadUrl[bitrate - 1];
        } else {
            return "";
        }
    }

    class LoadVideoJson extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                // A missing key makes the JSONObject getters throw; the catch below logs it, and
                // downloadUrl is then left as it was if the array hadn't been created yet.
                JSONObject videoObject = SDKUtil.loadVideoJson(args[0]);
                JSONArray mp4_JSONArray = videoObject.getJSONArray("mp4");
                JSONArray hls_JSONArray = videoObject.getJSONArray("hls");

                int seed = videoObject.getInt("seed");
                int status = videoObject.getInt("status");
                int df_num = videoObject.getInt("df_num");
                boolean outflow = videoObject.getBoolean("outflow");
                boolean timeoutflow = videoObject.getBoolean("timeoutflow");

                // URLs are stored only when neither outflow nor timeoutflow is set and status is
                // at least 60.
                if (!outflow && !timeoutflow) {
                    if (status < 60) {
                        Log.i(TAG, "video can't play");
                    } else {
                        // The array is sized by df_num, not by the JSON array. Slots past the JSON
                        // entries stay null and getDownloadUrl returns them as null, while more
                        // entries than df_num throw and are caught.
                        downloadUrl = new String[df_num];
                        if (seed == 1) {//加密视频,m3u8在这个数组里面取
                            isSeed = true;
                            for (int i = 0; i < hls_JSONArray.length(); i++) {
                                downloadUrl[i] = hls_JSONArray.get(i).toString();
                            }
                        } else {//普通视频,mp4在这个数组里面取
                            isSeed = false;
                            for (int i = 0; i < mp4_JSONArray.length(); i++) {
                                downloadUrl[i] = mp4_JSONArray.get(i).toString();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "video can't play");
            }
            // The result is always null; callers read downloadUrl and isSeed instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
