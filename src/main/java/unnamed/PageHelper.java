/*
 * Sends form requests to the server on a cached thread pool and turns the JSON reply into a code
 * and an object. request posts STARTED, then one message whose what is the result code, then
 * FINISHED, all to the handler set beforehand, so setHandler must precede request. requestSync and
 * upload block and return the Result directly. Both parse the reply's code, data and msg fields in
 * the same way. Timeouts and other I/O or parse failures become TIME_OUT and NET_ERROR codes
 * instead of exceptions.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.motan.client.activity5610.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntConsumer;

/**
 * 网络请求：在后台线程向服务器提交参数，解析 JSON，并把结果消息发给调用者的 Handler。
 * 1 开始，2 网络错误，8 超时，4 成功（obj 为 bean），其它为服务器给出的代码（obj 为服务器文字），最后 3 结束。
 */
public class PageHelper {

    public static final int STARTED = 1;
    public static final int NET_ERROR = 2;
    public static final int FINISHED = 3;
    public static final int SUCCESS = 4;
    public static final int TIME_OUT = 8;

    /**
     * A cached pool starts a new thread when none is idle, so concurrent requests do not wait for
     * each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Context context;
    private Handler handler;

    /**
     * code is the server's code or TIME_OUT or NET_ERROR. obj is the bean, the data text, or
     * display text for failures.
     */
    public static class Result {
        public int code;
        public Object obj;
    }

    public PageHelper(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** 异步请求：结果以消息发给 handler */
    public void request(final String path, final Map<String, String> params, final Class<?> beanClass) {
        // The handler is captured now, so a later setHandler call does not redirect this request's
        // messages.
        final Handler target = handler;
        target.sendEmptyMessage(STARTED);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Result result = requestSync(path, params, beanClass);
                // Both messages go to the same handler queue, so FINISHED always arrives after the
                // result.
                Message.obtain(target, result.code, result.obj).sendToTarget();
                target.sendEmptyMessage(FINISHED);
            }
        });
    }

    /** 同步请求（在后台线程调用） */
    public Result requestSync(String path, Map<String, String> params, Class<?> beanClass) {
        return requestSync(path, params, beanClass, null, null);
    }

    /** 上传（在后台线程调用）：file 为请求体，参数放在查询串里；progress 收到已发送的百分比；obj 为 data 的 JSON 文本 */
    public Result upload(String path, Map<String, String> params, byte[] file, IntConsumer progress) {
        return requestSync(path, params, String.class, file, progress);
    }

    private Result requestSync(String path, Map<String, String> params, Class<?> beanClass, byte[] file, IntConsumer progress) {
        Result result = new Result();
        try {
            JsonObject reply = JsonParser.parseString(post(path, params, file, progress)).getAsJsonObject();
            // A reply without a numeric code throws here and becomes NET_ERROR.
            result.code = reply.get("code").getAsInt();
            JsonElement data = reply.get("data");
            // On any non-success code, obj is the server's msg text, or an empty string when msg
            // is absent.
            if (result.code != SUCCESS) {
                result.obj = reply.has("msg") ? reply.get("msg").getAsString() : "";
            } else if (beanClass == String.class) {
                // The data element is returned as JSON text, for example an object data gives its
                // braces, and a string data keeps its quotes.
                result.obj = data == null ? "" : data.toString();
            } else if (beanClass != null) {
                // A missing data field makes toString throw here, which turns the result into
                // NET_ERROR.
                result.obj = JsonUtil.fromJson(data.toString(), beanClass);
            }
        } catch (SocketTimeoutException e) {
            result.code = TIME_OUT;
            result.obj = context.getString(R.string.request_time_out);
        } catch (IOException | RuntimeException e) {
            result.code = NET_ERROR;
        }
        return result;
    }

    private String post(String path, Map<String, String> params, byte[] file, IntConsumer progress) throws IOException {
        Map<String, String> all = new HashMap<String, String>();
        if (params != null) {
            all.putAll(params);
        }
        // The login token is added unless it is empty or the caller already passed a token
        // parameter.
        String token = ContextUtil.getLoginToken(context);
        if (!"".equals(token) && !all.containsKey("token")) {
            all.put("token", token);
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        // For an upload the form goes into the query string, because the body carries the file
        // bytes.
        HttpURLConnection conn = (HttpURLConnection) new URL(CacheKeyProvider.getBaseUrl() + path
                + (file == null ? "" : "?" + form)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", file == null ? "application/x-www-form-urlencoded; charset=UTF-8" : "application/octet-stream");
        byte[] content = file == null ? form.toString().getBytes("UTF-8") : file;
        // The fixed length lets the connection stream the body without buffering it, and the bytes
        // written must match it exactly.
        conn.setFixedLengthStreamingMode(content.length);
        OutputStream out = conn.getOutputStream();
        // The body is written in 4096-byte chunks, reporting progress after each. For example,
        // 10000 bytes report 40, 81 and 100.
        for (int sent = 0; sent < content.length; ) {
            int n = Math.min(4096, content.length - sent);
            out.write(content, sent, n);
            sent += n;
            if (progress != null) {
                // The multiplication is done in long, so large bodies do not overflow int before
                // the division.
                progress.accept((int) (sent * 100L / content.length));
            }
        }
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
