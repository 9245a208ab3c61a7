/*
 * Launch screen that starts Lotuseed analytics with crash logging, then after three seconds opens
 * MainActivity and finishes itself. The jump is driven by message 3, posted with a delay on
 * mHandler in initData. goActivity finishes this activity right after starting the target, so Back
 * does not return here.
 */
package com.lansalor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.hqshi.android.R;
import com.lotuseed.android.Lotuseed;
import com.lansalor.android.utils.SharedPreferencesUtil;

public class StartActivity extends BaseActivity {
  private final String TAG = "StartActivity";

  private Handler mHandler;
  private SharedPreferencesUtil spUtil;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_start);
    Lotuseed.init(this);
    Lotuseed.startWithAppKey("YOUR_LOTUSEED_APP_KEY", "sxq");
    Lotuseed.onCrashLog();
    Log.i(TAG, "==onCreate()");
    initData();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Leaving before the delay has passed cancels the jump to the main screen.
    mHandler.removeMessages(3);
    super.onDestroy();
  }

  private void initData() {
    Log.i(TAG, "==initData()");
    mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.i(TAG, "==handleMessage()," + "msg=" + msg);
        // Codes 0 and 1 lead to SplashActivity and code 3 to MainActivity. initData posts only
        // code 3.
        switch (msg.what) {
        case 0:
          goActivity(SplashActivity.class);
          break;
        case 1:
          goActivity(SplashActivity.class);
          break;
        case 3:
          goActivity(MainActivity.class);
          break;
        }
      }
    };
    spUtil = new SharedPreferencesUtil(this);
    spUtil.getInt("isFirst");
    mHandler.sendEmptyMessageDelayed(3, 3000);
  }

  /**
   * 跳转到目标Activity
   */
  protected void goActivity(Class<?> cls) {
    Intent intent = new Intent(this, cls);
    startActivity(intent);
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes the menu key so it does nothing on this screen, and all other keys
    // keep their default handling.
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
