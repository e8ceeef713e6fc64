/*
 * Helpers shared by the SDK code: reading the version code and application meta-data with fixed
 * fallbacks, reading device identifiers, posting work to the UI or GL thread, and debug-only
 * logging. The getters swallow a failed package lookup and return 0, false or "0". getMetaString
 * also turns non-string meta-data into text and maps the keys mac and imei to device values. log
 * uses getMetaString to read build_mode once.
 */
package com.fenlaria.shodown.sdkmanager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

/******
 * 工具类，主要演示如何获取key_value
 * 
 ******/
public class SdkUtils {
	/**
	 * Empty means build_mode has not been read yet; log fills it on first use.
	 */
	static public String buildMode = "";
	/**
	 * 获取version_code
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;

		try {
			// Stays 0 when the package lookup fails.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	public static boolean getMetaBoolean(Context context, String key) {
		boolean isTrue = false;
		
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			isTrue = appInfo.metaData.getBoolean(key, false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isTrue;
	}
	
	public static int getMetaInt(Context context, String key) {
		int ret = 0;
		
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// An absent key or a non-int value gives 0.
			ret = appInfo.metaData.getInt(key, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static float getMetaFloat(Context context, String key) {
		float ret = 0;
		
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			ret = appInfo.metaData.getFloat(key, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String getMetaString(Context context, String key)
	{
		String ret = "";
		
		// The key comparison ignores case, so MAC or Imei also take these branches.
		if(key.compareToIgnoreCase("mac") == 0) {
			ret = getMacAddress(context);
		} else if(key.compareToIgnoreCase("imei") == 0) {
			ret = getImei(context);
		} else
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				ret = appInfo.metaData.getString(key);
	
				// Manifest meta-data values such as true or 5 are stored as Boolean or Integer,
				// for which getString returns null. This block converts them, so 5 gives "5" and
				// false gives "false"; other types such as Float stay empty.
				if(TextUtils.isEmpty(ret)) {
					if(appInfo.metaData.containsKey(key)) {
						Object obj = appInfo.metaData.get(key);
						if(obj != null) {
							if(obj instanceof Integer) {
								ret = "" + obj;
							} else if(obj instanceof Boolean) {
								if((Boolean) obj)
									ret = "true";
								else
									ret = "false";
							}
						}
					}
				}
	
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		
		// Empty or absent values become "0", so callers never receive an empty string.
		if(TextUtils.isEmpty(ret))
			ret = "0";
		
		return ret;
	}
	
	static public String getMacAddress(Context context) {   
        String macAddress = "0";
        if (context != null) {  
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
            if (null != wifiMgr) {  
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();  
                if (null != wifiInfo) {  
                    macAddress = wifiInfo.getMacAddress();  
                }  
            }  
        }  
        // No WiFi service, no connection info or an empty address all yield "0".
        if (macAddress == null || macAddress.equals("")) {
            macAddress = "0";
        }
        
		return macAddress;   
	}
	
    static public String getImei(Context context) {
        String imei = "0";
        
        if (context != null) {  
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
            if (null != telephonyManager) { 
            	// getDeviceId can return null, which the check below turns into "0".
            	imei = telephonyManager.getDeviceId();
            }  
        }  
        
        if (imei == null || imei.equals("")) {
        	imei = "0";
        }
        
        return imei;   
    }  
	
    static public void runOnUiThread(final Activity activity, final Runnable runnable) 
    {
    	// The activity must be non-null; SDKBridge passes SDKManager.getActivity(), which is null
    	// before attach.
    	activity.runOnUiThread(runnable);
    }
    
    static public void runOnGLThread(final Activity activity, final Runnable runnable) 
    {
    	// Only a Cocos2dxActivity has a GL thread; for any other activity, or null, nothing is
    	// posted.
    	if(activity instanceof Cocos2dxActivity) {
    		((Cocos2dxActivity) activity).runOnGLThread(runnable);
    	}
    }
    
    public static void log(String debugTag, String message) {
    	// getMetaString never returns empty, so the meta-data lookup runs only on the first call;
    	// it needs an attached activity.
    	if(buildMode.equals(""))
    		buildMode = getMetaString(SDKManager.getActivity(), "build_mode");
    	
        // Only a build_mode of "debug" prints; an absent key reads as "0" and stays silent.
        if(buildMode.equals("debug")) {
            Log.d(debugTag, message);
        }
    }
}
