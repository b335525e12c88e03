/*
 * Fronts one social-platform backend for an Activity. The constructor gets an Impl from
 * ImplFactory using the tag, and login, logout, sharing, data requests and the lifecycle hooks are
 * passed straight to it. Results go back to the caller through the PendingIntent given at
 * construction. The send*Callback methods build an Intent holding the status, the method type, the
 * caller's custom data and the Impl's third-party tag, then fire that PendingIntent.
 * showShareDialog lets the user edit the share message before it goes to the Impl, and SnsSDKModel
 * reads the public fields impl and gameKey.
 */
package com.brasaria.sdk.snssdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brasaria.sdk.snssdk.impl.Impl;
import com.brasaria.sdk.snssdk.impl.ImplFactory;
import com.brasaria.sdk.snssdk.util.ImageEngine;
import com.brasaria.sdk.snssdk.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 社交平台sdk实现
 */
@SuppressLint("HandlerLeak")
public class SnsSDK implements LifeHelper {
    public static final String VERSION = "1.7";
    /**
     * Holds an int from Status; each of the success, error and cancel senders sets it.
     */
    public static final String EXTRA_STATUS = "STATUS"; //结果状态，0-成功,1-失败,2-取消
    /**
     * Its type follows the object given to sendSuccessCallback: a Parcelable list, a Parcelable,
     * an int, a String or a boolean; it is absent when that object is null.
     */
    public static final String EXTRA_DATA = "DATA"; //需要返回的数据
    public static final String EXTRA_ERROR_CODE = "ERROR_CODE"; //错误代码
    public static final String EXTRA_ERROR_MESSAGE = "ERROR_MESSAGE"; //错误信息
    public static final String EXTRA_METHOD_TYPE = "METHOD_TYPE"; //调用的方法
    public static final String EXTRA_CUSTOM_DATA = "CUSTOM_DATA"; //透传数据
    /**
     * Set from impl.getThirdPartyTag() on every Intent that is sent, so impl must exist before any
     * callback goes out.
     */
    public static final String EXTRA_THIRDPARTY_TAG = "THIRDPARTY_TAG"; //调用方法的第三方平台
    public static final String EXTRA_ORIGINAL_DATA = "ORIGINAL_DATA"; //登录时帐号数据

    /**
     * Bound to the Looper of the thread that ran the constructor; runOnUiThread and
     * showShareDialog post their work to it.
     */
    private Handler mHandler;
    public SnsSDKModel snsSDKModel;
    /**
     * 平台实现类
     */
    public Impl impl;
    public Bundle metaData;

    public String gameKey;
    private Activity mContext;

    public Activity getContext() {
        return mContext;
    }

    /**
     * Passed to ImplFactory.creator to choose impl.
     */
    public int mTag;
    /**
     * May be null; in that case every send*Callback method builds its Intent but delivers nothing.
     */
    public PendingIntent callbackPendingIntent;
    public ImageEngine imageEngine;
    /**
     * Holds only the latest share dialog; showShareDialog dismisses one that is still showing
     * before replacing it, and onDestroy dismisses it.
     */
    private AlertDialog mShareDialog;

    public interface ThirdPartyTag {
        int FACEBOOK = 0;
        int SINA = 1;
        int WEIXIN = 2;
        int SMS = 3;
    }

    public interface Status {
        int STATUS_UNKNOWN = -1;
        int STATUS_SUCCESS = 0;
        int STATUS_ERROR = 1;
        int STATUS_CANCELED = 2;
    }

    public interface MethodType {
        int METHOD_LOGIN = 0;
        int METHOD_LOGOUT = 1;
        int METHOD_REQUEST_MY_DATA = 2;
        int METHOD_SHARE = 4;
        int METHOD_INVITE_FRIENDS = 8;
        int METHOD_UNKNOWN = 100;
    }

    public interface ErrorCode {
        int UNKNOWN = 0;
    }

    public interface Params {
        String LOCAL_IMG_PATH = "local_img_path";
        String NET_URL = "net_url";
        String MESSAGE = "message";
    }

    /**
     * impl is created first and receives this while snsSDKModel, mHandler and imageEngine are
     * still unset.
     */
    public SnsSDK(Activity context, int tag, String gameKey, PendingIntent pendingIntent, Bundle metaData) {
        LogUtil.d("create SnsSDK version:%s,tag:%s;gameKey:%s;callback is null:%s", VERSION, tag, gameKey,
                pendingIntent == null);
        this.metaData = metaData;
        mContext = context;
        mTag = tag;
        this.gameKey = gameKey;
        this.callbackPendingIntent = pendingIntent;
        impl = ImplFactory.creator(this, mTag);
        snsSDKModel = new SnsSDKModel(this);
        mHandler = new SnsHandler();
        // The cache path is the external storage root plus the package name plus cache, e.g.
        // <root>/<package>/cache; java.io.File only builds the path here and creates no directory.
        File cache = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + File.separator
                + "cache");
        String cachePath = cache.getAbsolutePath();
        imageEngine = new ImageEngine(cachePath);
    }

    /**
     * Adds no message handling; the SDK uses it only through post().
     */
    private class SnsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Always queues r, even when the caller is already on the handler's thread, so r runs later
     * and never inline.
     */
    public void runOnUiThread(Runnable r) {
        LogUtil.d("runOnUiThread");
        mHandler.post(r);
    }

    public void login(String customData) {
        LogUtil.d("start login");
        impl.login(customData);
    }

    public void logout(String customData) {
        LogUtil.d("start logout");
        impl.logout(customData);
    }

    public void requestMyData(String customData) {
        LogUtil.d("start requestMyData");
        impl.requestMyData(customData);
    }

    /**
     * silent is passed through as given, whereas showShareDialog always shares with silent set to
     * true.
     */
    public void share(String customData, Bundle params, boolean autoLogin, boolean silent) {
        LogUtil.d("SnsSDK start share");
        impl.share(customData, params, autoLogin, silent);
    }

    /**
     * Shows an editable copy of the MESSAGE in params. Confirming with text writes the trimmed
     * text back into that same params Bundle and shares it. Confirming with empty text, or
     * pressing cancel, sends a cancel callback for METHOD_SHARE instead.
     */
    public void showShareDialog(final String customData, final Bundle params, final boolean autoLogin) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.snssdk_share_dialog_layout, null);
        final EditText messageView = (EditText) view.findViewById(R.id.message);
        // A missing MESSAGE gives null, and the edit field then shows empty.
        String message = params.getString(Params.MESSAGE);
        messageView.setText(message);
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        // Because the dialog is not cancelable, back presses and outside touches do nothing, so it
        // can only close through one of its two buttons.
        mShareDialog = new AlertDialog.Builder(mContext).setPositiveButton(R.string.snssdk_share,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String  str = messageView.getText().toString().trim();
                        // Whitespace-only input becomes empty after trim, e.g. "  " has length 0,
                        // so it ends as a cancel, not an error.
                        if(str.length() == 0){
                            Toast.makeText(mContext, R.string.snssdk_input_message_hint, Toast.LENGTH_SHORT).show();
                            sendCancelCallback(customData, MethodType.METHOD_SHARE);
                        }else{
                            params.putString(Params.MESSAGE, str);
                            // autoLogin is the caller's value, but silent is always true on this
                            // path.
                            impl.share(customData, params, autoLogin, true);
                        }
                    } 
                }).setNegativeButton(R.string.snssdk_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendCancelCallback(customData, MethodType.METHOD_SHARE);
            }
        }).setCancelable(false).create();
        // The content view is attached after create(); it still takes effect because show() runs
        // later.
        mShareDialog.setView(view);
        // Showing is posted to the handler and skipped if the Activity has started finishing by
        // then, so no window is opened over a closing Activity.
        mHandler.post(new Runnable() {
            public void run() {
                if (!mContext.isFinishing()) {
                    mShareDialog.show();
                }
            }
        });
    }

    public void shareToFriends(String customData, String message) {
        LogUtil.d("start shareToFriends message:%s", message);
        impl.shareToFriends(customData, message);
    }

    public boolean isSessionValid() {
        return impl.isSessionValid();
    }

    /**
     * Adds the third-party tag to an Intent the caller built and sends it. With no PendingIntent
     * the Intent is left unchanged and nothing is sent; a cancelled PendingIntent is only printed.
     */
    public void sendCallback(Intent data) {
        try {
            if (callbackPendingIntent != null) {
                data.putExtra(EXTRA_THIRDPARTY_TAG, impl.getThirdPartyTag());
                callbackPendingIntent.send(mContext,0, data);
            }
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * The extra's type is chosen by instanceof in this order. An ArrayList is sent as a Parcelable
     * list without its elements being checked. Any other type, e.g. a Long, throws
     * RuntimeException before anything is sent.
     */
    public void sendSuccessCallback(String customData, int methodType, Object data) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_STATUS, Status.STATUS_SUCCESS);
        intent.putExtra(EXTRA_CUSTOM_DATA, customData);
        intent.putExtra(EXTRA_METHOD_TYPE, methodType);
        if (data != null) {
            if (data instanceof ArrayList<?>) {
                intent.putParcelableArrayListExtra(EXTRA_DATA, (ArrayList<? extends Parcelable>) data);
            } else if (data instanceof Parcelable) {
                intent.putExtra(EXTRA_DATA, (Parcelable) data);
            } else if (data instanceof Integer) {
                intent.putExtra(EXTRA_DATA, (Integer) data);
            } else if (data instanceof String) {
                intent.putExtra(EXTRA_DATA, (String) data);
            } else if (data instanceof Boolean) {
                intent.putExtra(EXTRA_DATA, (Boolean) data);
            } else {
                throw new RuntimeException("data type is not support in sendSuccessCallback");
            }
        }
        intent.putExtra(EXTRA_THIRDPARTY_TAG, impl.getThirdPartyTag());
        try {
            if (callbackPendingIntent != null) {
                callbackPendingIntent.send(mContext,0, intent);
            }
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            LogUtil.e("sendSuccessCallback error:%s", e);
        }
    }

    /**
     * Same shape as the success callback, but with STATUS_ERROR, an error code and a message, and
     * no DATA extra.
     */
    public void sendErrorCallback(String customData, int methodType, int errorCode, String errorMessage) {
        Intent data = new Intent();
        data.putExtra(EXTRA_CUSTOM_DATA, customData);
        data.putExtra(EXTRA_METHOD_TYPE, methodType);
        data.putExtra(EXTRA_STATUS, Status.STATUS_ERROR);
        data.putExtra(EXTRA_ERROR_CODE, errorCode);
        data.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
        data.putExtra(EXTRA_THIRDPARTY_TAG, impl.getThirdPartyTag());
        try {
            if (callbackPendingIntent != null) {
                callbackPendingIntent.send(mContext,0, data);
            }
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            LogUtil.e("sendSuccessCallback error:%s", e);
        }
    }

    /**
     * Carries only the status, method type, custom data and tag.
     */
    public void sendCancelCallback(String customData, int methodType) {
        Intent data = new Intent();
        data.putExtra(EXTRA_CUSTOM_DATA, customData);
        data.putExtra(EXTRA_METHOD_TYPE, methodType);
        data.putExtra(EXTRA_STATUS, Status.STATUS_CANCELED);
        data.putExtra(EXTRA_THIRDPARTY_TAG, impl.getThirdPartyTag());
        try {
            if (callbackPendingIntent != null) {
                callbackPendingIntent.send(mContext,0, data);
            }
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            LogUtil.e("sendSuccessCallback error:%s", e);
        }
    }

    public boolean hasMethodType(int methodType) {
        return impl.hasMethod(methodType);
    }

    public String getAccessToken() {
        return impl.getAccessToken();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        impl.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        impl.onResume();
    }

    @Override
    public void onPause() {
        impl.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtil.d("start onDestroy");
        // Dismissed here so the dialog window does not outlive the Activity.
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        impl.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        impl.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        impl.onActivityResult(requestCode, resultCode, data);
    }
}
