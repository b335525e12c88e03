/*
 * Bridges the Unity game to the Brasaria login and payment SDK and to Android services through
 * static methods that Unity calls by name. Init must run first: it stores the activity and context
 * the other methods use, registers the SDK listener, and reads device identifiers. The listener
 * reports login, logout and exit results to the Unity object "_GameManager_" as numeric string
 * codes. Most methods post their work to the main looper, so they return before it runs, and the
 * posted runnables read shared static fields at run time. Running-process checks, update and
 * warning dialogs, and timed broadcast alarms all use the same stored context.
 */
package com.zalrovik.game.tank3D;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brasaria.sdk.snssdk.ShareInterface;
import com.brasaria.sdk.snssdk.SnsSDK;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.pay.Brasaria_Entry;

public class Platform {

	// 游戏的唯一标识
	public final static String GAME_TOKEN = "";

	/**
	 * Both are set only by Init; the dialogs and system-service lookups below dereference
	 * s_Context, and every SDK call passes s_Activity, so Init has to run before any of them.
	 */
	public static Activity s_Activity = null;
	public static Context s_Context = null;
	public static String s_uuid = "";
	public static String s_IMEI  ="";
	/**
	 * Passed to the SDK as the game version during Init, together with GameType_Online.
	 */
	public static String Version = "1.2.7";
	public static int s_LogInResult = 0; // 0未登录，1成功，2失败
    public static String s_LogInMessage;
    public static String s_LogInID = "";
    public static String s_LogInToken;

    public static String s_OtherID = "123456";	
    /**
     * Order and role values: Pay reads s_ItemID, s_Price, s_PriceType, s_ItemName,
     * s_DiamondsCount, s_DUrl and s_GMD, and SetGameInfo reads the server and role fields. Both
     * read them inside a posted runnable, so they must be set before the call and left unchanged
     * until it runs.
     */
    public static String s_ItemID = "";
    public static String s_ItemName = "test";
    public static String s_ServerID = "1";
    public static String s_RoleID = "";
    public static String s_RoleName = "";
    public static String s_GMD = "";
    public static String s_PropsName = "16";
    public static String s_DiamondsCount = "";
    public static String s_Price = "0";
    public static String s_PriceType = "1";
    /**
     * Filled with the ssid from the order and payment-success callbacks; a failed or cancelled
     * payment leaves the previous value in place.
     */
    public static String s_OrderID = "";
    public static String s_DUrl = "";
    /**
     * Network kind cached by OpenUpdateUrl from getAPNType, so the dialog buttons test the value
     * from when the dialog was requested: -1 for none or another type, 1 for mobile, 2 for Wi-Fi.
     */
    public static int s_nType = -1;
    public static String s_RoleLvel = "";
    public static String s_ServerName = "";
    public static String s_RoleViPLevel = "";
    /**
     * Replaced by the parsed argument of SetGameInfo and forwarded to the SDK as its first value.
     */
    public static int s_Type = 1;
    public static  final String GameType_Online = "1";
    public static boolean s_force;
    public static String s_NetTip;
    public static  String[] s_BanAppList;
    /**
     * Set on each scan by QueryRunningAppInfo when a process name contains "gamebooster"; read by
     * CheckBanApp.
     */
    public static  boolean s_CheckedBanApp;
	
    public static  void Init(Activity ac, Context co)
    { 
    	s_Activity  =ac;
    	s_Context  =co;
    	// The listener is the only path by which login, logout and exit results reach Unity; the
    	// init and account-switch callbacks are empty, so those events send no message.
    	Brasaria_Entry.getInstance(s_Activity).Brasaria_Init(
        		GameType_Online,
				Version,
				"",
				new Brasaria_CallBackListener() {

					// 成功注销之后回调
					@Override
					public void Brasaria_LogoutSuccess() {
						UnityPlayer.UnitySendMessage("_GameManager_",
								"ReceivePlatFormMessage", MSgTYPE_LOGCANCELSucess);
					}

					// 注销失败回调
					@Override
					public void Brasaria_LogoutFail(int code) {			
						UnityPlayer.UnitySendMessage("_GameManager_",
								"ReceivePlatFormMessage", MSgTYPE_LOGCANCELFail);
					}
					
					// 登录成功回调 tokenId 登录会话ID ,　userInfo　登录返回的用户信息
					@Override
					public void Brasaria_LoginSuccess(String tokenId,
							String userInfo) {
						// Result, token and user id are stored before Unity is notified, so a
						// handler reacting to the message can already read them.
						s_LogInResult = 1;
						s_LogInToken = tokenId;
						s_LogInMessage = "success\ufffd\ufffd";
						//用户登录后返回的UID，做为与游戏角色唯一号绑定参考
						try{
							// userInfo is parsed as JSON for its "id". If it is not JSON or lacks
							// the key, the exception is swallowed and s_LogInID keeps its previous
							// value, which is "" on a first login.
							JSONObject object = new JSONObject(userInfo);
							s_LogInID = object.getString("id");
						}catch(Exception e){							
						}
						// Code "3", the same value as MSgTYPE_QLOGOIN, is sent on both success and
						// failure, so only s_LogInResult (1 or 2) and s_LogInMessage tell the two
						// outcomes apart.
						UnityPlayer.UnitySendMessage("_GameManager_",
								"ReceivePlatFormMessage", "3");
						// Sent only on success, after "3".
						UnityPlayer.UnitySendMessage("_GameManager_",
								"ReceivePlatFormMessage", MSgTYPE_ISLOGINED);
					}

					// 登录失败回调 ,login_result 返回错误码
					@Override
					public void Brasaria_LoginFail(int login_result) {

						// Failure records 2 and puts the SDK error code into the message; for
						// example, error 7 gives "Login Fial:error:7".
						s_LogInResult = 2;						
						s_LogInMessage = "Login Fial:error:" + login_result;
						UnityPlayer.UnitySendMessage("_GameManager_",
								"ReceivePlatFormMessage", "3");
					}

					// 初始化成功 回调
					@Override
					public void Brasaria_InitSuccess() {
					}

					// 初始化失败回调
					@Override
					public void Brasaria_InitFail(int init_result) {
					}

					// 退出回调
					@Override
					public void Brasaria_ExitGame() {
						UnityPlayer.UnitySendMessage("_GameManager_",
								"ReceivePlatFormMessage", MSgTYPE_EXIT);

					}

					// tokenId登录会话ID,　userInfo　登录返回的用户信息
					@Override
					public void Brasaria_SwitchingAccount(boolean Success,
							String tokenId, String userInfo) {

					}
				});
    	
        // MAC and IMEI are read in separate try blocks, so a failure in one, such as a missing
        // permission or no telephony service, does not skip the other. A failed read leaves
        // s_MacAdress null and s_IMEI at its prior value.
        try {
            WifiManager wifi = (WifiManager) s_Context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            s_MacAdress = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TelephonyManager tm = (TelephonyManager) s_Context.getSystemService(Context.TELEPHONY_SERVICE);
            s_IMEI = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    public static  void WeiXinShare(String message, String path)
    {
    	Log.e("Unity", "WeiXinShare is Called : message = "+ message + " path = "+ path);
    	// The message and image path travel in the share bundle under the keys "message" and
    	// "local_img_path"; the second bundle is passed empty.
    	Bundle inBundle = new Bundle();
		inBundle.putString("message", message);
		inBundle.putString("local_img_path",path);
		
    	Bundle data = new Bundle();
        
        // The share call runs later on the main thread, so this method returns before sharing
        // starts and reports no outcome.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() { 
            @Override
            public void run() { 
            	ShareInterface.share(s_Activity, "", SnsSDK.ThirdPartyTag.WEIXIN, inBundle, data); // 微信好友分享的接口

            }
        });
    }
    
    public static void LogInQuick(String message)
    {
    	// Reset before the SDK login is posted, so Unity sees the user as not logged in until a
    	// login callback sets 1 or 2.
    	s_LogInResult = 0;
		
    	Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() { 
            @Override
            public void run() { 
            	Brasaria_Entry.getInstance(s_Activity).Brasaria_Login();


            }
        });
    }
    
    public static void LogOut(String message)
    {    	
    	// Cleared at once, before the SDK confirms. The outcome reaches Unity only as code 5 or 6
    	// from the listener, and s_LogInResult stays 0 even if logout fails.
    	s_LogInResult = 0;
    	Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() { 
            @Override
            public void run() { 
            	Brasaria_Entry.getInstance(s_Activity).Brasaria_Logout();

            }
        });
    }
    
    public static void Pay(String message)
    {
    	Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() { 
            @Override
            public void run() { 
            	// The order fields are read when this runnable runs, not when Pay was called;
            	// s_ItemName fills two argument positions.
            	Brasaria_Entry.getInstance(s_Activity).
            	Brasaria_Pay(s_ItemID,
            			s_Price,
            			s_PriceType,
            			s_ItemName,
            			s_DiamondsCount,
            			s_ItemName,
            			s_DUrl,
            			s_GMD,
            			new Brasaria_PaymentCallBack() {

        					// 成功下订单后回调
        					@Override
        					public void Brasaria_OrderSuccess(int ret, String ssid,
        							String pbid) {
        						// The order callback keeps its ssid, and the payment-success
        						// callback overwrites it if payment completes; neither callback
        						// sends anything to Unity.
        						s_OrderID = ssid;
        					}

        					// 确定支付成功之后回调
        					@Override
        					public void Brasaria_PaymentSuccess( int data,String ssid,String payWay ) {
        						s_OrderID = ssid;
        					}

        					// 支付失败或者中途取消支付
        					@Override
        					public void Brasaria_PaymentFail(int data,String ssid,String payWay) {
        					}

        				});
    			
            }
        });
    }
    
    public static void Exit(String message)
    {
    	Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() { 
            @Override
            public void run() { 
            	// Code 7 reaches Unity from the listener's Brasaria_ExitGame callback, not from
            	// this call.
            	Brasaria_Entry.getInstance(s_Activity).Brasaria_ExitGame(true);
    			
            }
        });
    }
    
    public static void ReInitConnect(String msg)
    {
    	Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() { 
            @Override
            public void run() { 
            	// AlertDialog needs an activity context, so s_Context from Init has to be one. The
            	// positive button sends code 9 and the negative button code 10.
            	AlertDialog.Builder builder = new AlertDialog.Builder(s_Context);  
                builder.setMessage("\ufffd\ufffd\ufffd\u04f7\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\u0723\ufffd\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd\ufffd?");  
                builder.setTitle("\ufffd\ufffd\u02be");  
                builder.setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();  
                        UnityPlayer.UnitySendMessage("_GameManager_",
            					"ReceivePlatFormMessage", MSgTYPE_RECSURE);
                        
                    }  
                });  
                builder.setNegativeButton("\u0221\ufffd\ufffd", new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();  
                        UnityPlayer.UnitySendMessage("_GameManager_",
            					"ReceivePlatFormMessage", MSgTYPE_RECCANEL);

                    }  
                });  
                builder.create().show();  
    		
            }
        });
    }
    
    //退出对话框
    public static String s_exitMsg;
    public static void ShowExitGameMsg(String msg)
    {
    	// Stored in a static field that the posted runnable reads when it runs. OpenUpdateUrl
    	// writes the same field, so the dialog shows the latest value written before the runnable
    	// runs.
    	s_exitMsg = msg;
    	Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() { 
            @Override
            public void run() { 
            	AlertDialog.Builder builder = new AlertDialog.Builder(s_Context);  
                builder.setMessage(Platform.s_exitMsg);  
                builder.setTitle("\ufffd\ufffd\ufffd\ufffd");  
                builder.setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();  
                        
                        // The only button sends code 7, the same code the SDK exit callback sends.
                        UnityPlayer.UnitySendMessage("_GameManager_",
            					"ReceivePlatFormMessage", MSgTYPE_EXIT);				                    
                        
                    }  
                });  
                builder.create().show();  
    		
            }
        });
    }
    /**
     * Joins running process names with "|": names a and b give "a|b", and no processes give "".
     * Order follows HashMap iteration and is not stable. The scan also refreshes s_CheckedBanApp
     * as a side effect.
     */
    public static String GetRunningAppinfo(String msg)
    {
    	String joined = "";  
        //遍历HashMap  
    	HashMap<String, String> runningApps = QueryRunningAppInfo.QuertRunningAppInfos(s_Activity);
    	Iterator<Map.Entry<String, String>> iter = runningApps.entrySet().iterator();    
    	
    	int i=0;
    	while(iter != null && iter.hasNext()){  
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();		
			
			// The first name is taken alone and each later name is prefixed with "|", so the
			// result has no leading or trailing separator.
			if(i==0)
			{
				joined = key;
			}
			else
			{
				joined = joined + "|" + key;
			}
			i++;
        }  
    	return joined;  
    }
    
    public static void InitBanList(String Info)
    {
    	if(Info!=null)
    	{
    		// split takes a regex, so the pipe is escaped. "a| b" yields "a" and " b", and
    		// CheckBanApp trims each entry before lookup. A null Info keeps the previous list.
    		s_BanAppList = Info.split("\\|");   		
    	}
    }
    public static void CheckBanApp(String msg)
    {
    	// Nothing is checked until InitBanList has supplied a non-empty list.
    	if(s_BanAppList!=null && s_BanAppList.length>0)
    	{		
        	// The scan must come before the flag test, because it resets s_CheckedBanApp and sets
        	// it again only if a gamebooster process is running now.
        	HashMap<String, String> runningApps = QueryRunningAppInfo.QuertRunningAppInfos(s_Activity);
        	if(s_CheckedBanApp)
        	{
        		Platform.ShowExitGameMsg("\u03f5\u0373\ufffd\ufffd\u2d7d\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0631\u057a\ufffd\ufffd\ufffd\ufffd\u00b5\ufffd\u00bc\ufffd\ufffd\u03f7!");
        		return;
        	}
        	
        	// Each trimmed entry must equal a whole process name. The first match posts the exit
        	// dialog and returns, so at most one dialog is posted per call.
        	for(int j=0;j <s_BanAppList.length;j++)
        	{    		
        		if(runningApps.get(s_BanAppList[j].trim())!= null)
        		{
        			Platform.ShowExitGameMsg("\u03f5\u0373\ufffd\ufffd\u2d7d\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0631\u057a\ufffd\ufffd\ufffd\ufffd\u00b5\ufffd\u00bc\ufffd\ufffd\u03f7!");
        			return;
        		}
        	}
    	}
    	
    }
    
    /**
     * Maps the active network to -1 for none or a type other than mobile and Wi-Fi, 1 for mobile,
     * and 2 for Wi-Fi.
     */
    public static int getAPNType(Context context) {
        int netType = -1;
          ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
          if (networkInfo == null) {
              return netType;
          }
          int nType = networkInfo.getType();
          if (nType == ConnectivityManager.TYPE_MOBILE) {
              netType = 1;
          } else if (nType == ConnectivityManager.TYPE_WIFI) {
              netType = 2;
          }
          return netType;
    }
    
    public static void ShowNetWarning()
    {
    	// Reached when the update link is requested off Wi-Fi. The positive button still sends
    	// code 11, and the negative button only closes the dialog.
    	Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() { 
            @Override
            public void run() { 
            	AlertDialog.Builder builder = new AlertDialog.Builder(s_Context);
                builder.setMessage(Platform.s_NetTip);  
                builder.setTitle("\ufffd\ufffd\ufffd\ufffd");  
                builder.setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();
                        UnityPlayer.UnitySendMessage("_GameManager_",
								"ReceivePlatFormMessage", MSgTYPE_OPENURL);
                    	
                        
                    }  
                });  
                builder.setNegativeButton("\ufffd\u053a\ufffd\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();  

                    }  
                });  
                builder.create().show();  
    		
            }
        });
    }
    
    public static void OpenUpdateUrl(String msg,String force,String netTip)
    {
    	s_exitMsg = msg;
    	// The network type is sampled now, not when a button is pressed, so switching networks
    	// while the dialog is open does not change which branch runs.
    	s_nType =  getAPNType(s_Context);
    	
    	// Only "1" after trimming makes the update forced: " 1 " counts, but "true" or "2" do not.
    	s_force = force.trim().equals("1");
    	s_NetTip = netTip;

    	// The forced dialog has only a positive button. Both variants open the link directly on
    	// Wi-Fi (type 2) and otherwise go through ShowNetWarning first.
    	if(s_force)
    	{
    		
        	Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() { 
                @Override
                public void run() { 
                	AlertDialog.Builder builder = new AlertDialog.Builder(s_Context);  
                    builder.setMessage(Platform.s_exitMsg);  
                    builder.setTitle("\ufffd\ufffd\ufffd\ufffd");  
                    builder.setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {  
                        public void onClick(DialogInterface dialog, int which) {  
                            dialog.dismiss();
                            if(s_nType==2)
                            {
                            	UnityPlayer.UnitySendMessage("_GameManager_",
            					"ReceivePlatFormMessage", MSgTYPE_OPENURL);
                            }
                            else
                            {
                            	// Called after dismiss, so the warning dialog takes this dialog's
                            	// place.
                            	ShowNetWarning();
                            }
                        }  
                    });  

                    builder.create().show();  
        		
                }
            });
    		
    		
		}
    	else
    	{
    		Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() { 
                @Override
                public void run() { 
                	AlertDialog.Builder builder = new AlertDialog.Builder(s_Context);  
                    builder.setMessage(Platform.s_exitMsg);  
                    builder.setTitle("\ufffd\ufffd\ufffd\ufffd");  
                    builder.setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {  
                        public void onClick(DialogInterface dialog, int which) {  
                            dialog.dismiss();  
                            if(s_nType==2)
                            {
                            	UnityPlayer.UnitySendMessage("_GameManager_",
                				"ReceivePlatFormMessage", MSgTYPE_OPENURL);
                            }
                            else
                            {
                            	ShowNetWarning();
                            }   
                        }  
                    });  
                    builder.setNegativeButton("\ufffd\u053a\ufffd\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {  
                        public void onClick(DialogInterface dialog, int which) {  
                            dialog.dismiss();  

                        }  
                    });  
                    builder.create().show();  
        		
                }
            });
    	}
    }
	
	
    //提交角色信息
	public static void SetGameInfo(String message)
    {
		// A non-numeric message throws NumberFormatException here, before anything is posted to
		// the SDK.
		s_Type = Integer.parseInt(message);
    	
    	Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() { 
            @Override
            public void run() { 
                Brasaria_Entry.getInstance(s_Activity).Brasaria_SetGameInfo(s_Type, s_ServerName, s_ServerID, s_RoleName, s_RoleID, s_RoleLvel, s_RoleViPLevel);
    			
            }
        });
    }
	
	public static PendingIntent mPendingIntent;
	public static  AlarmManager am;
	/**
	 * Default delay until the first SetAlarm call, which overwrites it with its argument, counted
	 * in seconds.
	 */
	public static long AlarmManager_Time =  10*1000;
	
	
	public static String sPushContents;
	/**
	 * Action of the broadcast intent. SetAlarm and StopAlarm build the same intent with request
	 * code 0 so that the cancel matches the scheduled alarm.
	 */
	public static String sSDKAlarm = "com.zalrovik.game.tank3D";
	
	public static void SetAlarm(String mTime ,String mPushContents)
    {
		Log.e("info", "SetAlarm  : message = "+ mTime );
		
		// The push text is only kept in this field; the broadcast intent carries no extras.
		sPushContents = mPushContents;
		// mTime counts seconds: "60" becomes 60, and the trigger is now plus 60 * 1000 = 60000 ms.
		// A non-numeric value throws NumberFormatException before any alarm is set.
		AlarmManager_Time = Long.parseLong(mTime);
		
		am = (AlarmManager)s_Context.getSystemService("alarm");
	    // FLAG_UPDATE_CURRENT reuses a matching pending intent, and AlarmManager.set with an equal
	    // intent replaces the earlier alarm, so only one is ever pending.
	    mPendingIntent = PendingIntent.getBroadcast(s_Context, 0, new Intent(sSDKAlarm), PendingIntent.FLAG_UPDATE_CURRENT);
	    //开始设置发送广播的定时
	    long triggerAtTime = System.currentTimeMillis() + AlarmManager_Time * 1000;
	    // RTC_WAKEUP measures wall-clock time and wakes the device when the alarm fires.
	    am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, mPendingIntent);

    }
	public static void StopAlarm(String mTime)
    {
		am = (AlarmManager)s_Context.getSystemService("alarm");
	    mPendingIntent = PendingIntent.getBroadcast(s_Context, 0, new Intent(sSDKAlarm), PendingIntent.FLAG_UPDATE_CURRENT);
	    // Cancels by matching the rebuilt pending intent against the one SetAlarm scheduled.
	    am.cancel(mPendingIntent);

    }

	public static String s_MacAdress;
	public static String s_ssid;
	public static String s_PSd;
	
	/**
	 * Codes sent as the string argument to ReceivePlatFormMessage on the Unity object
	 * "_GameManager_".
	 */
	public final static String MSgTYPE_LOGOIN = "1";
	public final static String MSgTYPE_REGISTER = "2";
	public final static String MSgTYPE_QLOGOIN = "3";
	
	public final static String MSgTYPE_BIND = "4";
	public final static String MSgTYPE_LOGCANCELSucess = "5";
	public final static String MSgTYPE_LOGCANCELFail = "6";
	
	public final static String MSgTYPE_EXIT = "7";
	public final static String MSgTYPE_EXITCANEL = "8";
	
	public final static String MSgTYPE_RECSURE = "9";
	public final static String MSgTYPE_RECCANEL = "10";
	
	public final static String MSgTYPE_OPENURL = "11";
	public final static String MSgTYPE_ISLOGINED = "57";
	
	public static String s_Name;
	
	public static void LogIn(String message,String wparam)
    {
	
		// 100 marks a login started through this method, distinct from 0, 1 and 2, until a
		// listener callback replaces it with 1 or 2.
		s_LogInResult = 100;	
		// Name and password go into static fields because the posted runnable reads them when it
		// runs; a second call before then replaces both.
		s_Name = message;
		
		s_PSd = wparam;
		
		// Posted to the main looper like the other SDK calls, since Unity calls from its own thread.
    	Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() { 
            @Override
            public void run() { 
            	Brasaria_Entry.getInstance(s_Activity).Brasaria_Login_SupportPreApi(s_Name, s_PSd);
            }
        });
    }
	
	public static String s_Pbid;

	/**
	 * Opens the SDK user center from the main thread; nothing is reported back to Unity from here.
	 */
	public static void UserCenter(String text)
    {
    	Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() { 
            @Override
            public void run() { 
            	Brasaria_Entry.getInstance(s_Activity).Brasaria_GoCenter();
            }
        });
	}

}
