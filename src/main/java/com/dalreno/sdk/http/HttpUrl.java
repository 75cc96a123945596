package com.dalreno.sdk.http;

import android.os.Handler;
import android.os.Message;

import com.dalreno.sdk.utils.OtherUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts form data on a fresh background thread per call and reports the outcome through the shared
 * main-thread handler, so callbacks never run on the worker thread.
 */
public class HttpUrl {

    private static HttpUrl http;
    private String CHARSET = "utf-8";
    /**
     * Created when the singleton is built; a Handler made with no Looper binds to the creating
     * thread's looper, so the first getInstance() call must come from a thread that has one.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Slot 0 is always the callback, and slot 1 holds the response text only for what ==
            // 1.
            Object[] objs = (Object[]) msg.obj;
            HttpCallBackInterface callBack = (HttpCallBackInterface) objs[0];
            switch (msg.what) {
                case 1:
                    notifyCallBack(callBack, true, String.valueOf(objs[1]));
                    break;
                case 2:
                    // Failures always reach onFailure with an empty string; the exception is only
                    // printed.
                    notifyCallBack(callBack, false, "");
                    break;
            }
        }
    };


    /**
     * The lock makes concurrent first calls share one instance instead of each building its own
     * handler.
     */
    private static HttpUrl getInstance() {
        synchronized (HttpUrl.class) {
            if (OtherUtils.isEmpty(http)) {
                http = new HttpUrl();
            }
        }
        return http;
    }

    public static void Post(String url_string, HttpCallBackInterface callBack, byte[] bytes) {
        getInstance().post(url_string, callBack, bytes);
    }

    private void post(final String url_string, final HttpCallBackInterface callBack, final byte[] bytes) {

        new Thread() {

            @Override
            public void run() {
                try {

                    URL url = new URL(url_string);

                    HttpURLConnection httpConn = (HttpURLConnection) url
                            .openConnection();
                    httpConn.setDoOutput(true);
                    httpConn.setDoInput(true);
                    httpConn.setUseCaches(false);
                    httpConn.setRequestMethod("POST");
                    httpConn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    httpConn.setRequestProperty("Charset", CHARSET);
                    // The raw bytes go out unchanged, so the caller must supply a body that is
                    // already form-encoded.
                    DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());
                    dos.write(bytes);
                    dos.flush();
                    dos.close();

                    // 得到响应码
                    httpConn.getResponseCode();
                    // The response is decoded as UTF-8, so multi-byte text comes back intact.
                    InputStreamReader input = new InputStreamReader(httpConn.getInputStream(), CHARSET);
                    StringBuffer sb = new StringBuffer();
                    int ch;
                    while ((ch = input.read()) != -1) {
                        sb.append((char) ch);
                    }
                    input.close();
                    httpConn.disconnect();
                    String result = sb.toString();
                    // The response code is not checked here, but an error status usually makes
                    // getInputStream() throw, which lands in the failure branch.
                    sendObjects(handler, 1, callBack, result);
                } catch (Exception e) {
                    sendObjects(handler, 2, callBack);
                    e.printStackTrace();
                }
            }

        }.start();
    }

    public static void Post(String url, HttpCallBackInterface callBack, String... parameter) {
        getInstance().post(url, callBack, parameter);
    }

    private void post(final String url_string, final HttpCallBackInterface callBack, final String... parameter) {

        new Thread() {
            @Override
            public void run() {
                try {
                    StringBuilder param_sb = new StringBuilder();
                    // Parameters alternate key, value; ++i skips over the value. An odd count
                    // makes parameter[++i] run past the end, and the exception reports failure.
                    // Example: ("a","1","b","2") builds a=1&b=2.
                    for (int i = 0; i < parameter.length; i++) {
                        if (i > 0) {
                            param_sb.append("&");
                        }
                        param_sb.append(URLEncoder.encode(String.valueOf(parameter[i]), CHARSET));
                        param_sb.append("=");
                        param_sb.append(URLEncoder.encode(String.valueOf(parameter[++i]), CHARSET));
                    }
                    // Each key and value is encoded on its own, so '=' and '&' stay separators and
                    // the server reads separate fields.
                    String param = param_sb.toString();
                    URL url = new URL(url_string);
                    HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.setDoOutput(true);
                    httpConn.setDoInput(true);
                    httpConn.setUseCaches(false);
                    httpConn.setRequestMethod("POST");
                    httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    httpConn.setRequestProperty("Connection", "Keep-Alive");
                    httpConn.setRequestProperty("Charset", "UTF-8");
                    httpConn.connect();
                    DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());
                    // writeBytes keeps only the low byte of each char, which is safe here because
                    // URL encoding leaves only ASCII.
                    dos.writeBytes(param);
                    dos.flush();
                    dos.close();
                    int resultCode = httpConn.getResponseCode();
                    if (HttpURLConnection.HTTP_OK == resultCode) {
                        InputStream is = httpConn.getInputStream();
                        String result = inStream2String(is);
                        is.close();
                        httpConn.disconnect();
                        sendObjects(handler, 1, callBack, result);
                    } else if (HttpURLConnection.HTTP_MOVED_PERM == resultCode) {
                        String location = httpConn.getHeaderField("Location");
                        httpConn.disconnect();
                        // The redirect is reposted with the same parameters. It goes out on a new
                        // thread, and nothing limits how many times the redirects can chain.
                        post(location, callBack, parameter);
                    } else if (HttpURLConnection.HTTP_MOVED_TEMP == resultCode) {
                        String location = httpConn.getHeaderField("Location");
                        httpConn.disconnect();
                        post(location, callBack, parameter);
                    } else {
                        sendObjects(handler, 2, callBack);
                    }
                } catch (Exception e) {
                    sendObjects(handler, 2, callBack);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * A null callback is allowed; the result is then discarded.
     */
    private void notifyCallBack(HttpCallBackInterface callBack, boolean isSuccess, String result) {
        if (callBack != null) {
            if (isSuccess) {
                callBack.onSuccess(result);
            } else {
                callBack.onFailure(result);
            }
        }
    }

    /**
     * Packs the varargs array as msg.obj; handleMessage expects the callback first.
     */
    public static void sendObjects(Handler handler, int what, Object... objs) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = objs;
        handler.sendMessage(msg);
    }

    /**
     * 通过输入流返回字符串
     */
    public String inStream2String(InputStream is) throws Exception {

        ByteArrayOutputStream baos = null;
        String s = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            // Decodes with the platform default charset. A read error is thrown on, so the caller
            // reports failure.
            s = new String(baos.toByteArray());
        } finally {
            if (baos != null) {
                baos.close();
            }
        }
        return s;
    }


}
