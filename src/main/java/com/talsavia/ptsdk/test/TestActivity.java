/*
 * A diagnostic screen for input devices. It logs key, touch and generic (joystick or mouse) motion
 * events to logcat and mirrors a summary into an on-screen TextView. onCreate inflates the layout,
 * starts the SDK core and wires the test buttons. Key handlers log every key and consume it.
 * Static helpers reach SDK classes by class name through PTLoader, using java.lang.reflect.Method
 * handles for payment reporting, key mapping and the data path. mKeyStat holds four Dpad counters
 * that printDpadStat formats.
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

import com.talsavia.ptsdk.activity.GrapeBaseActivity;
import com.talsavia.ptsdk.activity.MainCore;
import com.talsavia.ptsdk.i.PTLoader;
import com.zalrovik.game.tank3D.R;

import java.lang.reflect.Method;

public class TestActivity extends GrapeBaseActivity{
	private static final String TAG = "TestActivity";

    private Button mBtnToNativeActivity, mBtnToOriginalActivity, mBtnShotScreen, mBtnMenu,
    mBtnMouseOff, mBtnMouseON, mBtnReportPay;
    private Button mButton;
    private ImageView   mImageViewTest ;
    private TextView    mTextViewInfo ;
    private TextView    mTextViewKeyStat ;
    private TextView mTextPuTaoPackageName;

    // Dpad四个方向的按键状态
    private int mKeyStat[] = new int[4];


	/**
	 * Looks up reportPay(int, int, int) on StatisticsAnalysis by name and invokes it with a null
	 * receiver, so it is called as a static method. The report-pay button calls this with 1, 2, 3.
	 */
	static void countlyReportPay(int price, int type, int count){
		Method mtd = PTLoader.getMethod("com.talsavia.ptsdk.analyser.StatisticsAnalysis", "reportPay", int.class, int.class, int.class);
		PTLoader.callMethod(null, mtd, price, type, count);
	}

	private static String getDataPaths(String currentDataPath){
		// Reads the static GlobalData.mGameDataPath field by name and concatenates it with the
		// argument. No separator is inserted, so the argument must carry its own leading slash if
		// one is needed.
		String gameDataPath = (String) PTLoader.callField(null, PTLoader.getField("com.talsavia.ptsdk.core.common.GlobalData", "mGameDataPath"));
		return gameDataPath + currentDataPath;
	}


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brasaria_account_loading);

        // The instance is not kept; only the constructor's effects matter here.
        new MainCore();
        mTextViewInfo = (TextView) findViewById(Ids.tv_info);
        mTextViewKeyStat = (TextView) findViewById(Ids.tv_keystat);
        mTextPuTaoPackageName = (TextView) findViewById(Ids.textPackageNames);
        mImageViewTest = (ImageView) findViewById(Ids.iv_test0);
        // Touches on the test image are logged by the same routine as activity-level touches.
        // Returning true consumes them, so the activity's onTouchEvent never sees touches that
        // land on the image.
        mImageViewTest.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TestActivity.printMotionEventLog(TAG, event, mTextViewInfo);
				return true;
			}
		});
        mButton = (Button) findViewById(Ids.btn_test0);

        mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				print7();
			}
		});

        mBtnToNativeActivity = (Button) findViewById(Ids.btn_toNative);
        mBtnToNativeActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.alert("---test button on TestActivity---");
			}
		});

        mBtnToOriginalActivity = (Button) findViewById(Ids.btn_toOriginal);
        mBtnToOriginalActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestActivity.this, TestOriginalActivity.class);
				TestActivity.this.startActivity(intent);
			}
		});

        mBtnShotScreen = (Button) findViewById(Ids.btn_ShotScreen);
        mBtnShotScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

        mBtnMouseOff = (Button) findViewById(Ids.btn_mouse_off);
        mBtnMouseOff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

        mBtnMouseON = (Button) findViewById(Ids.btn_mouse_on);
        mBtnMouseON.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

        mBtnReportPay = (Button) findViewById(Ids.btn_report_pay);
        mBtnReportPay.setOnClickListener(new View.OnClickListener() {

        			@Override
        			public void onClick(View v) {
        				countlyReportPay(1, 2, 3);
        			}
        		});

        mBtnMenu = (Button) findViewById(Ids.btn_menu);
        mBtnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The synthetic menu key-up goes through the normal key dispatch, so it can reach
				// onKeyUp below and be logged like a physical key.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			}
		});
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
    	printGenericMotionEventLog(TAG, event, mTextViewInfo);
    	return super.onGenericMotionEvent(event);
    }

	public static void printKeyEventLog(String TAG, KeyEvent event, TextView tv) {
		int devId             = event.getDeviceId();
		int keycode   	      = event.getKeyCode();
		int src               = event.getSource();
		int scancode          = event.getScanCode();
		int action            = event.getAction();

		// Also logs the SDK's mapped key code for this event (see mapKey).
		Log.e("@@@@#####", "" + mapKey(event));

		String str            = "Receive Key: DeviceID=" + devId +
								", source=" + src +
								", KeyCode=" + keycode +
								", ScanCode=" + scancode +
								", Action=" + action;

		Log.i(TAG, str);

		if (tv != null) {
			tv.setText(str);

		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	printKeyEventLog(TAG, event, mTextViewInfo);
        // Returning true without calling super consumes every key, including back. The activity's
        // default key handling, such as finishing on back, does not run.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	printKeyEventLog(TAG, event, mTextViewInfo);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	printMotionEventLog(TAG, event, mTextViewInfo);

    	return super.onTouchEvent(event);
    }

    public static void printGenericMotionEventLog(String TAG, MotionEvent event, TextView tv) {
    	MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
    	// Reads the properties of pointer index 0, so the event must carry at least one pointer.
    	event.getPointerProperties(0, pp);

    	Log.v(TAG, "devid:" + event.getDeviceId() +
    			", src:" + event.getSource() +
    			", ToolType:" + pp.toolType +
    			", Action:" + event.getAction());
    	Log.v(TAG, "Pointer Count:" + event.getPointerCount());

    	// Each axis value is logged with the action, so one stick or trigger movement gives one
    	// line per axis.
    	Log.v(TAG, "[" + event.getDeviceId() + "][X]:" + event.getAxisValue(MotionEvent.AXIS_X) + "|" + event.getAction());
		Log.v(TAG, "[" + event.getDeviceId() + "][Y]:" + event.getAxisValue(MotionEvent.AXIS_Y) + "|" + event.getAction());
		Log.v(TAG, "[" + event.getDeviceId() + "][Z]:" + event.getAxisValue(MotionEvent.AXIS_Z) + "|" + event.getAction());
		Log.v(TAG, "[" + event.getDeviceId() + "][RZ]:" + event.getAxisValue(MotionEvent.AXIS_RZ) + "|" + event.getAction());
		Log.v(TAG, "[" + event.getDeviceId() + "][HATX]:" + event.getAxisValue(MotionEvent.AXIS_HAT_X) + "|" + event.getAction());
		Log.v(TAG, "[" + event.getDeviceId() + "][HATY]:" + event.getAxisValue(MotionEvent.AXIS_HAT_Y) + "|" + event.getAction());
		Log.v(TAG, "[" + event.getDeviceId() + "][LTRIGGER]:" + event.getAxisValue(MotionEvent.AXIS_LTRIGGER) + "|" + event.getAction());
		Log.v(TAG, "[" + event.getDeviceId() + "][RTRIGGER]:" + event.getAxisValue(MotionEvent.AXIS_RTRIGGER) + "|" + event.getAction());


    	if(tv!=null) {
    		// Only a fixed marker is shown on screen; the axis values go to the log alone.
    		tv.setText("---GenericMotionEvent---");
    	}
    }

    /**
     * 打印touch event的Log
     * @param TAG
     *  传进来的标签
     * @param event
     *  touch event对象
     */
    public static void printMotionEventLog(String TAG, MotionEvent event, TextView tv) {
    	int cnt = event.getPointerCount();
    	int i = 0;

    	StringBuffer sbStr = new StringBuffer();
    	sbStr.append("Receive Motion: DeviceId=" + event.getDeviceId() + "src=" + event.getSource()  +" ---------------" + "\n");

    	// One line per active pointer. For a two-finger touch cnt is 2, giving lines for index 0
    	// and 1, each with its own pointer id.
    	for (i=0; i < cnt; i++) {
    		// x, y and the pressure are read per pointer index.
    		sbStr.append("Index=" + i + ", id=" + event.getPointerId(i) + ", x=" + event.getX(i) + ", y=" + event.getY(i) + ", pressure=" + event.getPressure(i) + "\n");
    	}

    	// getActionIndex names the pointer the masked action refers to. For example, the second
    	// finger going down gives index 1 with ACTION_POINTER_DOWN.
    	sbStr.append("Ext: index=" + event.getActionIndex() + ", action=" + event.getActionMasked() + "\n");
    	sbStr.append("-------------------------------" + "\n");

    	Log.i(TAG, sbStr.toString());

    	if (tv != null) {
    		tv.setText(sbStr);
    	}
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

    private static int mapKey(KeyEvent event) {

    	// Resolves InputDeviceManager.mapKeySmartly(KeyEvent) by name. That method is invoked on
    	// the singleton obtained below, not statically.
    	Method mtd = PTLoader.getMethod("com.talsavia.ptsdk.core.device.InputDeviceManager", "mapKeySmartly", PTLoader.getClass("android.view.KeyEvent"));
    	// 获取InputDeviceManager的单例方法，是无参的
    	Method getInstance = PTLoader.getMethod("com.talsavia.ptsdk.core.device.InputDeviceManager", "getInstance", null);
    	Object instance = PTLoader.callMethod(null, getInstance, null);
    	// The reflective result is cast to Integer and unboxed into the int key code.
    	return (Integer) PTLoader.callMethod(instance, mtd, event);
    }

    public static boolean isTrue(){
    	return true;
    }

    private void printDpadStat() {
    	StringBuffer sbStr = new StringBuffer();

    	sbStr.append("Dpad Up: " + mKeyStat[0] + "\n");
    	sbStr.append("Dpad Down: " + mKeyStat[1] + "\n");
    	sbStr.append("Dpad Left: " + mKeyStat[2] + "\n");
    	sbStr.append("Dpad Right: " + mKeyStat[3] + "\n");

    	mTextViewKeyStat.setText(sbStr.toString());
    }

    private void print7() {
    }

}
