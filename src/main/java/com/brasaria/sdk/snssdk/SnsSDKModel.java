/*
 * Reports SDK events to a remote user-center service through HTTP GET requests.
 * uploadEventToServer posts to SnsSDK's handler, and that post starts an AsyncTask. For LOGIN the
 * task first asks the service which fields to collect (getSDKParams) and lets the Impl fill them
 * from the login data. It then sends a second request with the device MAC, game key, user id and
 * those values. The response text, or null on failure, reaches the callback in onPostExecute, and
 * encodeUrl and getMetaString are static helpers that need no instance.
 */
package com.brasaria.sdk.snssdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.brasaria.sdk.snssdk.util.DeviceUtil;
import com.brasaria.sdk.snssdk.util.LogUtil;
import com.brasaria.sdk.snssdk.util.NetUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsSDKModel {
    /**
     * Both requests use this one endpoint and are told apart by the interfaceId inside the jsonStr
     * parameter.
     */
    public static final String USER_CENTER_URL = "http://auth.example:8888/ucenter/uMember/userLoginMgr.do?";
    public static final String UPLOAD_LOGIN_URL = USER_CENTER_URL;
    /**
     * Sent as interfaceId for the login upload; getSDKParams uses its own literal instead.
     */
    public static final String LOGIN_API_CODE = "0002";

    private SnsSDK mSnsSDK;

    public SnsSDKModel(SnsSDK snsSDK) {
        mSnsSDK = snsSDK;
    }

    public enum EventTag {
        LOGIN;
    }

    public interface UploadEventToServerCallback {
        public void onComplete(String data);
    }

    /**
     * The task is started inside a posted Runnable because AsyncTask must be executed from the
     * main thread. That holds only if SnsSDK was constructed on the main thread.
     */
    public void uploadEventToServer(final EventTag event, final String originalData, final UploadEventToServerCallback uploadEventToServerCallback) {
        mSnsSDK.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.d("start UploadEventToServer:%s", event);
                new UploadEventToServer(event, originalData, uploadEventToServerCallback).execute();
            }
        });

    }

    private class UploadEventToServer extends AsyncTask<Void, Object, String> {
        private EventTag mEvent;
        private String mData;
        private UploadEventToServerCallback mUploadEventToServerCallback;

        public UploadEventToServer(EventTag event, String data, UploadEventToServerCallback uploadEventToServerCallback) {
            mEvent = event;
            mData = data;
            mUploadEventToServerCallback = uploadEventToServerCallback;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            switch (mEvent) {
            case LOGIN:
                String userPlatformId = mSnsSDK.impl.getUserPlatformId();
                String[] sdkParams = getSDKParams(userPlatformId, mSnsSDK.gameKey);
                // sdkParams is null when the field request failed, and it is still passed to the
                // Impl as is.
                JSONObject sdkParamsValue = mSnsSDK.impl.getSDKParamsValue(sdkParams, mData);
                // A null value is only logged. org.json drops a key put with null, so the upload
                // still goes out without sdkParams.
                if (sdkParamsValue == null) {
                    LogUtil.w("login sdkParamsValue is null");
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("interfaceId", LOGIN_API_CODE);
                    jsonObject.put("deviceMac", getMac());
                    jsonObject.put("gameKey", mSnsSDK.gameKey);
                    jsonObject.put("userPlatformId", userPlatformId);
                    jsonObject.put("sdkParams", sdkParamsValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.w("prepare UploadEventToServer data error:%s", e.toString());
                }
                String jsonStr = jsonObject.toString();
                Bundle bundle = new Bundle();
                bundle.putString("jsonStr", jsonStr);
                LogUtil.d("UploadEventToServer jsonStr:%s", jsonStr);
                String url = encodeUrl(UPLOAD_LOGIN_URL, bundle);
                LogUtil.d("UploadEventToServer url:%s", url);
                try {
                    // Network errors are only printed, which leaves result null for the callback.
                    result = NetUtil.getHttpRequest(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtil.d("UploadEventToServer event:LOGIN result:%s", result);
            if (mUploadEventToServerCallback != null) {
                mUploadEventToServerCallback.onComplete(result);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Falls back to an empty string so the deviceMac field is always present in the JSON.
     */
    private String getMac() {
        String mac = DeviceUtil.getWlanMacAddress(mSnsSDK.getContext());
        if (mac == null) {
            mac = "";
        }
        return mac;
    }

    /**
     * 将参数中的字符串值编码后拼接到url上
     */
    public static String encodeUrl(String url, Bundle parameters) {
        // Appends only String values, each key and value URL-encoded and joined by &, e.g. "a.do"
        // with jsonStr={"x":1} becomes a.do?jsonStr=%7B%22x%22%3A1%7D. A ? is added only when the
        // url has none, so pairs go straight after USER_CENTER_URL, which already ends with ?.
        if (parameters != null) {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (String key : parameters.keySet()) {
                Object parameter = parameters.get(key);
                if (parameter instanceof String) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append("&");
                    }
                    sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(parameters.getString(key)));
                }
            }
            if (sb.length() > 0 && !url.contains("?")) {
                url += "?";
            }
            url += sb.toString();
        }
        return url;
    }

    /**
     * 获取需要上传到服务端的数据项
     */
    private static String[] getSDKParams(String userPlatformId, String gameKey) {
        // Makes a blocking request with interfaceId 0001 and returns the reply's dynamicParams
        // split on commas, e.g. "a,b,c" gives three entries. It returns null when the request
        // fails, the reply is not JSON, or the field is missing.
        String[] sdkParams = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interfaceId", "0001");
            jsonObject.put("userPlatformId", userPlatformId);
            jsonObject.put("gameKey", gameKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        Bundle bundle = new Bundle();
        bundle.putString("jsonStr", jsonStr);
        String url = encodeUrl(USER_CENTER_URL, bundle);
        LogUtil.d("getSDKParams jsonStr:%s", jsonStr);
        LogUtil.d("getSDKParams url:%s", url);
        String result = null;
        try {
            result = NetUtil.getHttpRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            String params = null;
            try {
                JSONObject json = new JSONObject(result);
                params = json.getString("dynamicParams");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (params != null) {
                // String.split drops empty trailing entries, so "a,b," gives two.
                sdkParams = params.split(",");
            }
        }
        return sdkParams;
    }

    /**
     * 获取对应key的元数据
     */
    public static String getMetaString(Context context, String key) {
        // Reads the app's manifest meta-data. It returns null when there is no meta-data, the key
        // is missing, the value is not a String, or the package lookup fails.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                return bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
