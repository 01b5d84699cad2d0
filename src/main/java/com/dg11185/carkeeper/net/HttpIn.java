/*
 * Describes one request. Subclasses set the method name and parse the JSON body, callers append
 * form fields and set a listener, and HttpClient reads all three when posting.
 */
package com.dg11185.carkeeper.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求：接口名、表单参数与回调，由HttpClient发送
 */
public abstract class HttpIn<T extends HttpOut> {

    public interface ActionListener<T> {

        void onSuccess(T result);

        void onFailure(String errInfo);
    }

    private String methodName;
    private final StringBuilder data = new StringBuilder();
    private ActionListener<T> listener;

    protected void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    /*
     * 添加表单参数，encode为true时按UTF-8编码
     */
    public void addData(String key, String value, boolean encode) {
        // Fields are joined with &. For example, addData("a","1 2",true) then
        // addData("b","x",false) gives a=1+2&b=x. Unencoded values are sent exactly as given.
        if (data.length() > 0) {
            data.append("&");
        }
        try {
            data.append(key).append("=").append(encode ? URLEncoder.encode(value, "UTF-8") : value);
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this wrap is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public String getData() {
        return data.toString();
    }

    public void setActionListener(ActionListener<T> listener) {
        this.listener = listener;
    }

    public ActionListener<T> getActionListener() {
        return listener;
    }

    protected abstract T parseData(JSONObject data) throws JSONException;
}
