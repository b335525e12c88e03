/*
 * Test screen on the SDK's native base activity: it shows a layout and reports touches on one
 * image in an info text view, using the static motion logger from TestOriginalActivity. Its touch,
 * key and lifecycle overrides only pass through to the base class.
 */
package com.talsavia.ptsdk.test;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavia.ptsdk.activity.GrapeBaseBRKNativeActivity;
import com.zalrovik.game.tank3D.R;

public class TestNativeActivity extends GrapeBaseBRKNativeActivity {

    private static final String TAG = "TestGrapeBaseBRKNativeActivity";
    private TextView mTextViewInfo;
    private ImageView mImageViewTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brasaria_account_loading);

        mTextViewInfo = (TextView) findViewById(Ids.tv_info);
        mImageViewTest = (ImageView) findViewById(Ids.iv_test0);

        // The listener runs before the image view's own touch handling and returns false, so
        // logging never consumes the event and that handling still runs.
        mImageViewTest.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TestOriginalActivity.printMotionEventLog(TAG,event,mTextViewInfo);
                return false;
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }
}
