/*
 * Test screen on the SDK's original base activity that logs key, touch and generic motion events
 * to logcat and to on-screen text views. Each override calls a public static formatter, which
 * TestNativeActivity also uses. The key formatter first reaches the SDK's InputDeviceManager
 * through PTLoader reflection and logs the mapped key. A button opens TestActivity.
 */
package com.talsavia.ptsdk.test;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavia.ptsdk.activity.GrapeBaseOriginalActivity;
import com.talsavia.ptsdk.i.PTLoader;
import com.zalrovik.game.tank3D.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TestOriginalActivity extends GrapeBaseOriginalActivity {

    private static final String TAG = "TestOriginalActivity";
    private TextView mTextViewInfo;
    private Button mButton;
    private ImageView mImageViewTest;

    private TextView mTextViewKeyStat;
    /**
     * Counters in the order up, down, left, right; printDpadStat reads indexes 0 to 3 in that
     * order.
     */
    private int[] mKeyStat = new int[4];
    private TextView mTextPuTaoPackageName;

    /**
     * Reads the static field mGameDataPath of GlobalData by reflection, passing null as the
     * receiver, and appends the suffix; a null path would give the text "null" followed by the
     * suffix.
     */
    private static String getDataPaths(String suffix) {
        Field gameDataPathField = PTLoader.getField("com.talsavia.ptsdk.core.common.GlobalData", "mGameDataPath");
        String gameDataPath = (String) PTLoader.callField(null, gameDataPathField);
        return gameDataPath + suffix;
    }

    public static boolean isTrue() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brasaria_account_login_ex);
        mTextViewInfo = (TextView) findViewById(Ids.tv_info);
        mTextViewKeyStat = (TextView) findViewById(Ids.tv_keystat);
        mTextPuTaoPackageName = (TextView) findViewById(Ids.textPackageNames);
        mButton = (Button) findViewById(Ids.btn_mouse);

        // The button does nothing but start TestActivity; this screen stays on the back stack.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(TestOriginalActivity.this, TestActivity.class);
                startActivity(mIntent);
            }
        });

    }


    /**
     * Logs each generic motion event, such as joystick or hover input, and still passes it to the
     * base class so its handling is kept.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
         printGenericMotionEventLog(TAG, event, mTextViewInfo);
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        printMotionEventLog(TAG, event, mTextViewInfo);
        return super.onTouchEvent(event);
    }

    private void print7() {}

    /**
     * Builds four lines, one per counter, and replaces the whole text of the key-status view each
     * time.
     */
    private void printDpadStat() {
        StringBuffer sb = new StringBuffer();
        sb.append("Dpad Up: " + mKeyStat[0] + "\n").append("Dpad Down: " + mKeyStat[1] + "\n").append("Dpad Left: " + mKeyStat[2] + "\n")
                .append("Dpad Right: " + mKeyStat[3] + "\n");
        mTextViewKeyStat.setText(sb.toString());
    }


    /**
     * Looks up InputDeviceManager.mapKeySmartly(KeyEvent) through PTLoader, gets the manager's
     * singleton from its getInstance method and calls the mapping on it. The result is cast to
     * Integer and unboxed, so a null return ends in a NullPointerException.
     */
    private static int mapKey(KeyEvent event) {
        Method mapKeySmartly = PTLoader.getMethod("com.talsavia.ptsdk.core.device.InputDeviceManager", "mapKeySmartly",
                PTLoader.getClass("android.view.KeyEvent"));

        Method getInstance = PTLoader.getMethod("com.talsavia.ptsdk.core.device.InputDeviceManager", "getInstance", null);
        Object instance = PTLoader.callMethod(null, getInstance, null);

        return (Integer) PTLoader.callMethod(instance, mapKeySmartly, event);
    }

    /**
     * Returns true without calling super, so every key down is consumed here and the base
     * activity's default key handling, Back included, does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        printKeyEventLog(TAG, event, mTextViewInfo);
        return true;
    }

    /**
     * Also consumes every key up without calling super, matching onKeyDown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        printKeyEventLog(TAG, event, mTextViewInfo);
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Logs the mapped key code at error level before it builds the readable line. That line holds
     * device id, source, key code, scan code and action, and goes to logcat and, if a view is
     * given, to its text.
     */
    public static void printKeyEventLog(String TAG, KeyEvent event, TextView textView) {
        Log.e("@@@@#####", "" + mapKey(event));
        StringBuffer sb = new StringBuffer();

        sb.append("Receive Key: ");
        sb.append("DeviceID=" + event.getDeviceId()).append(", ").append("source=" + event.getSource()).append(", ")
                .append("KeyCode=" + event.getKeyCode()).append(", ").append("ScanCode=" + event.getScanCode()).append(", ")
                .append("Action=" + event.getAction());
        String logstr = sb.toString();
        Log.i(TAG, logstr);
        if (null != textView) {
            textView.setText(logstr);
        }
    }

    /**
     * Writes a header, one line per pointer with index, id, x, y and pressure, and a footer with
     * the action index and masked action. For a two-finger touch this gives lines for Index=0 and
     * Index=1.
     */
    public static void printMotionEventLog(String TAG, MotionEvent event, TextView textView) {
        int pointCount = event.getPointerCount();
        StringBuffer sb = new StringBuffer();

        sb.append("Receive Motion: DeviceId=" + event.getDeviceId() + "src=" + event.getSource() + " ").append("---------------\n");
        for (int i = 0; i < pointCount; i++) {
            sb.append("Index=" + (i) + ", id=" + (event.getPointerId(i)) + ", x=" + (event.getX(i))).append(", y=" + (event.getY(i)))
                    .append(", pressure=" + event.getPressure(i)).append("\n");
        }
        // The action index shows which pointer a pointer-down or pointer-up refers to. The masked
        // action drops the index bits packed into getAction().
        sb.append("Ext: index=" + event.getActionIndex() + ", action=" + event.getActionMasked()).append("\n-------------------------------\n");
        Log.i(TAG, sb.toString());
        if (null != textView) {
            textView.setText(sb);
        }

    }

    /**
     * 打印通用运动事件
     *
     * @param tag      log标签
     * @param event    事件对象
     * @param textView 关联TextView 可以是null
     */
    public static void printGenericMotionEventLog(String tag, MotionEvent event, TextView textView) {
        // Reads the properties of pointer 0 for its tool type, so the event must hold at least one
        // pointer.
        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        event.getPointerProperties(0, pp);
        Log.v(tag, "devid:" + event.getDeviceId() + ", src:" + event.getSource() + ", ToolType:" + pp.toolType + ", Action:" + event.getAction());
        Log.v(tag, "Pointer Count:" + event.getPointerCount());

        // Each line shows the device id, one axis value taken from the event's first pointer and
        // the raw action, so values from several controllers can be told apart in the log.
        Log.v(tag, "[" + event.getDeviceId() + "][X]:" + event.getAxisValue(MotionEvent.AXIS_X) + "|" + event.getAction());
        Log.v(tag, "[" + event.getDeviceId() + "][Y]:" + event.getAxisValue(MotionEvent.AXIS_Y) + "|" + event.getAction());
        Log.v(tag, "[" + event.getDeviceId() + "][Z]:" + event.getAxisValue(MotionEvent.AXIS_Z) + "|" + event.getAction());
        Log.v(tag, "[" + event.getDeviceId() + "][RZ]:" + event.getAxisValue(MotionEvent.AXIS_RZ) + "|" + event.getAction());
        Log.v(tag, "[" + event.getDeviceId() + "][HATX]:" + event.getAxisValue(MotionEvent.AXIS_HAT_X) + "|" + event.getAction());
        Log.v(tag, "[" + event.getDeviceId() + "][HATY]:" + event.getAxisValue(MotionEvent.AXIS_HAT_Y) + "|" + event.getAction());
        Log.v(tag, "[" + event.getDeviceId() + "][LTRIGGER]:" + event.getAxisValue(MotionEvent.AXIS_LTRIGGER) + "|" + event.getAction());
        Log.v(tag, "[" + event.getDeviceId() + "][RTRIGGER]:" + event.getAxisValue(MotionEvent.AXIS_RTRIGGER) + "|" + event.getAction());
        // The view only gets a fixed marker, not the values; the axis data appears only in logcat
        // at verbose level.
        if (null != textView) {
            textView.setText("---GenericMotionEvent---");
        }

    }
}
