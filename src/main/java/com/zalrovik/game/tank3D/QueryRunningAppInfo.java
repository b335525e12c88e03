/*
 * Scans the running processes into a map keyed and valued by process name, which Platform uses to
 * list them or test for listed ones. As a side effect it sets Platform.s_CheckedBanApp when any
 * name contains "gamebooster", so callers must read that flag only after this returns.
 */
package com.zalrovik.game.tank3D;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class QueryRunningAppInfo {
	 public static HashMap<String,String> QuertRunningAppInfos(Activity Owner)
     {
		 	// Reset before scanning so the flag reflects only the processes found by this call.
		 	Platform.s_CheckedBanApp = false;
    	 HashMap<String, String> processNames  = new HashMap<String,String>();

         ActivityManager activityManager = (ActivityManager)(Owner.getSystemService(Context.ACTIVITY_SERVICE));
         List<RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
         for (RunningAppProcessInfo appProcess : appProcessList)
         {

             // 进程名，默认是包名或者由属性android：process指定 
             String processName = appProcess.processName;
             // The match is a case-insensitive substring test, so any name containing
             // "gamebooster" in any case sets the flag.
             if(processName.toLowerCase().contains("gamebooster"))
             {
            	 Platform.s_CheckedBanApp = true;
             }

             // The name is both key and value, so callers test membership with get(name) != null;
             // repeated names collapse into one entry.
             processNames.put(processName, processName);
         }

         return processNames;
     }
}
