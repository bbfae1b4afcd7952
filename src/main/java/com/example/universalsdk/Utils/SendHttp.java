/*
 * Sends POST requests with a raw string body and returns the reply as a JSONObject; failures are
 * caught and turned into a JSONObject carrying an error code. Target hosts are read from the
 * shared urlMap on every call under "domain", "subDomain" and "JuHeDomain", so the map should be
 * filled before the first request. startPost expects a Base64-encoded JSON reply. On its first
 * timeout it permanently replaces "domain" with "subDomain" and retries once. startJuHePost parses
 * plain JSON and never retries. One lazily created instance is shared through getInstance.
 */
package com.example.universalsdk.Utils;

import android.util.Base64;

import com.example.universalsdk.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendHttp {
    private static SendHttp instance;
    private SendHttp(){

    }
    public static SendHttp getInstance() {
        if (instance == null) {
            instance = new SendHttp();
        }
        return instance;
    }

    public HashMap<String,String> urlMap=new HashMap<>();
    /**
     * Shared by all startPost calls. Once a timeout has switched to subDomain it stays false, so
     * later timeouts are reported without a retry.
     */
    Boolean isFirst=true;
    public HashMap<String,String> getUrlMap() {
        return urlMap;
    }

    public void setUrlMap(HashMap<String,String> urlMap) {
        this.urlMap = urlMap;
    }

    /**
     * The URL is the plain concatenation of the domain entry and offer. A missing domain entry
     * yields a string starting with "null", which fails to parse and ends in the generic error
     * branch.
     */
    public JSONObject startPost(String offer, String parameters) {
        JSONObject reply = new JSONObject();

        try {

            //建立连接
            System.out.println(urlMap.get("domain")+offer);
            URL url = new URL(urlMap.get("domain") + offer);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //设置参数
            conn.setRequestMethod("POST"); // 设置请求方式
            conn.setReadTimeout(5000); // 设置读取超时为5秒
            conn.setConnectTimeout(5000); // 设置连接网络超时为5秒
            conn.setDoInput(true); // 设置是否从httpUrlConnection读入，默认情况下是true;
            conn.setDoOutput(true); // 设置是否向httpUrlConnection输出
            conn.setUseCaches(false); // Post 请求不能使用缓存
            // 传递参数
            //获取输出流
            OutputStream os = conn.getOutputStream();
            // Body bytes use the platform default charset.
            os.write(parameters.getBytes());
            os.flush();
            System.out.println("参数");
            System.out.println(parameters);

            // Only 200 counts as success; any other response code gives status -10.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // Reads the whole body in 1 KB chunks until read returns -1.
                while (-1 != (len = is.read(buffer))) {
                    byteOut.write(buffer, 0, len);
                }
                is.close();
                byteOut.close();

                // The body is Base64 text: it is decoded, and the resulting bytes are parsed as
                // JSON. A body that is not Base64 or not JSON lands in the generic branch with
                // status 20.
                reply=new JSONObject(new String(Base64.decode(byteOut.toString(),Base64.DEFAULT)));

            } else {

                reply.put("status",-10);
                // return_msg holds the integer resource id of the string, not the text itself.
                reply.put("return_msg",R.string.netError);
            }
        } catch (SocketTimeoutException e){
            if(isFirst){
                isFirst=false;
                // The fallback host replaces domain in the shared map for all later calls. The
                // same request is then retried once, and its reply is returned.
                urlMap.put("domain",urlMap.get("subDomain"));
                reply = startPost( offer,  parameters);
            }else {
                try {
                    // A timeout after the switch is reported as status -1.
                    reply.put("status",-1);
                    reply.put("return_msg", R.string.netTimeOut);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            try {
                reply.put("status",20);
                reply.put("return_msg",R.string.netError);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }

        System.out.println("结果");
        System.out.println(reply);
        return reply;

    }

    /**
     * Follows the same request flow as startPost but targets JuHeDomain and parses the reply as
     * plain JSON.
     */
    public JSONObject startJuHePost(String offer, String parameters) {
        JSONObject reply = new JSONObject();

        try {

            //建立连接
            System.out.println(urlMap.get("JuHeDomain")+offer);
            URL url = new URL(urlMap.get("JuHeDomain") + offer);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //设置参数
            conn.setRequestMethod("POST"); // 设置请求方式
            conn.setReadTimeout(5000); // 设置读取超时为5秒
            conn.setConnectTimeout(5000); // 设置连接网络超时为5秒
            conn.setDoInput(true); // 设置是否从httpUrlConnection读入，默认情况下是true;
            conn.setDoOutput(true); // 设置是否向httpUrlConnection输出
            conn.setUseCaches(false); // Post 请求不能使用缓存
            // 传递参数
            //获取输出流
            OutputStream os = conn.getOutputStream();
            os.write(parameters.getBytes());
            os.flush();
            System.out.println("参数");
            System.out.println(parameters);

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while (-1 != (len = is.read(buffer))) {
                    byteOut.write(buffer, 0, len);
                }
                is.close();
                byteOut.close();
                reply=new JSONObject(byteOut.toString());

            } else {
                reply.put("status",-10);
                reply.put("return_msg",R.string.netError);
            }
        } catch (SocketTimeoutException e){
            try {
                // Timeouts here report success false with a message key, instead of status with
                // return_msg.
                reply.put("success",false);
                reply.put("message", R.string.netTimeOut);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }catch (Exception e) {

            e.printStackTrace();
            try {
                reply.put("success",false);
                reply.put("return_msg",R.string.netError);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }

        System.out.println("结果");
        System.out.println(reply);
        return reply;

    }
}
