package com.jalbedor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

public class NotificationUtils {
	public static final String ASYNC_AFTER_TIME_KEY = "async_after_time";
	public static final String LASTUPLOADINSTALLLIST_KEY="lastuploadinstall";
	public static final String NOTIFICATION_TIME_KEY = "notification_time";
	static final String CHECKPKGLIST_KEY="checkpkglist_key";
	static final String SDOWNLOADSTARTTIME="download_starttime";
	public static long SDLASTDT = 0;

	public static boolean checkShouldRequestNotification(Context context,
			long now) {
		boolean flag = false;
		long lastRequestTimeStamp = getNotificationRequestTimeStamp(context);
		long offset = now - lastRequestTimeStamp;
		if (offset >= getSyncAterTimeStamp(context)) {
			flag = true;
		}
		return flag;
	}
	
	public static String[] getCheckPkgList(String checkPkgs){
		String[] pkgs=null;
		try{
			if(checkPkgs.trim().length()==0){
				pkgs=new String[0];
			}else{
				pkgs=checkPkgs.split(";");
			}
		}catch(Exception e){
			pkgs=new String[0];
		}	
		return pkgs;
	}
	public static String getCheckPkgListString(Context context){
	    SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
	    return sp.getString(CHECKPKGLIST_KEY, "");
	}
	/**
	 * 保存在SharedPreferences 的checkpkglist_key里添加新的要检查安装状态的包
	 * 
	 * @param pkgName
	 * @param context
	 */

	public static void saveCheckPkgList(String pkgName, Context context) {
		try{
			String checkPkgs = getCheckPkgListString(context);
			if (!(";" + checkPkgs + ";").contains(";" + pkgName + ";")) {
				String[] pkgs = getCheckPkgList(checkPkgs);
				StringBuffer buffer = new StringBuffer();
				int c = 0;
				// 最多保留10个，超出时丢弃最早的一个
				if (pkgs.length >= 10) {
					c = 1;
				}

				for (int i = c; i <= pkgs.length - 1; i++) {
					buffer.append(pkgs[i]).append(";");
				}
				buffer.append(pkgName);
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(CHECKPKGLIST_KEY, buffer.toString());
				editor.commit();
			}
		}catch(Exception e){}
	}
	public static void removeInstalledPkgName(String pkgName,Context context){
		try{
			SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
			String s=(";"+sp.getString(CHECKPKGLIST_KEY, "")+";").replace(";"+pkgName+";", ";");
			s=s.substring(1, Math.max(1, s.length()-1));
			SharedPreferences.Editor editor=sp.edit();
			editor.putString(CHECKPKGLIST_KEY, s);
			editor.commit();
		}catch(Exception e){	
		}
	}
	public static long getNotificationRequestTimeStamp(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getLong(
				NOTIFICATION_TIME_KEY, -1);
	}

	public static long getSyncAterTimeStamp(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getLong(
				ASYNC_AFTER_TIME_KEY, 60 * 1000);
	}

	public static long getDownStartTime(Context context){
		long startTime=-1l;
		try{
			SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
			startTime=sp.getLong(SDOWNLOADSTARTTIME, -1);
		}catch(Exception e){
			startTime=-1l;
		}
		return startTime;
	}
	
	public static void saveDownloadStartTime(long startTime,Context context){
		SharedPreferences  sp=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor=sp.edit();		
		editor.putLong(SDOWNLOADSTARTTIME, startTime);
	    editor.commit();
	}
	
	
	public static void saveNotificationRequestTimeStamp(long timeStamp,
			Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(NOTIFICATION_TIME_KEY, timeStamp);
		editor.commit();
	}

	public static void saveSyncAterTimeStamp(long syncAfter,
			Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(ASYNC_AFTER_TIME_KEY, syncAfter);
		editor.commit();
	}

	public static long getLastUploadInstallList(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getLong(
				LASTUPLOADINSTALLLIST_KEY, -1);
	}

	public static void saveLastUploadInstallList(long timeStamp,
			Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(LASTUPLOADINSTALLLIST_KEY, timeStamp);
		editor.commit();
	}
	public static String getLastTaskType(Context context){
		String type="0";
		try{
			SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
			type=sp.getString("lasttasktype", "0");
		}catch(Exception e){}
		return type;
	}
	public static void saveLastTaskType(String type,Context context){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("lasttasktype", type);
		editor.commit();
	}
	
	public static boolean isHavePkgInSD(String filename,Context context){
		boolean flag=false;
		String dir=Utils.getDownloadFolder(context, true);
		File file=new File(dir+filename);
		if(file.exists()){
			flag=true;
		}
		return flag;
	}
	
	public static void removePkgInSD(String filename,Context context){
		try{
			String dir=Utils.getDownloadFolder(context, true);
			File file=new File(dir+filename);
			if(file.exists()){
				file.delete();
			}
		}catch(Exception e){}
	}
	
}
