/*
 * A minimal second test screen. It inflates the login layout and shows a toast when the test image
 * is pressed. The key and touch overrides only defer to the base activity, so input here gets the
 * default handling, unlike TestActivity.
 */
package com.talsavia.ptsdk.test;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavia.ptsdk.activity.GrapeBaseActivity;
import com.zalrovik.game.tank3D.R;

public class TestActivity2 extends GrapeBaseActivity {
	private static final String TAG = "TestActivity2";

    private ImageView   mImageViewTest ;
    private TextView    mTextViewInfo ;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brasaria_account_login);

        mTextViewInfo = (TextView) findViewById(Ids.tv_info);
        mImageViewTest = (ImageView) findViewById(Ids.iv_test0);
        mImageViewTest.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN shows the toast, so a whole press gives one toast rather than
				// one per move or up event.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Toast.makeText(TestActivity2.this, "Image is clicked", Toast.LENGTH_SHORT).show();
				}

				// Returning true for every action consumes the gesture, so the later move and up
				// events keep coming to this listener.
				return true;
			}
		});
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
    public boolean onTouchEvent(MotionEvent event) {
    	return super.onTouchEvent(event);
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
