/*
 * Keeps a cached configuration of endpoint URLs in the default shared preferences and refreshes it
 * from the config endpoint. getURLList parses the cached JSON into a URLListContent. It fetches
 * synchronously only when nothing is cached. Otherwise it starts a background refresh once the
 * stored request time is at least the stored interval old. A successful fetch stores both the raw
 * JSON and its syncafter value, and that value sets the interval for the next check.
 */
package com.jalbedor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步url数据，及解析url数据<br>
 * 方法：getURLList  获取URL列表
 */
public class URLUtils {
	
	//URL列表同步请求地址
	/**
	 * 请求url列表的地址
	 */
	public static final String URL_LIST_REQUEST_URL = "http://api.adsdk.example/v10/android/config";
	//存储URL列表时间戳的key
	public static final String URLLIST__TIME_KEY = "url_list_notification_time";
	//存储URL内容key
	public static final String URLLIST_CONTENT_KEY = "url_list_content";
	///URL请求时间间隔数据key
	public static final String URLLIST_ASYNC_AFTER_TIME_KEY = "url_list_sync_after_time";

	
	/**
	 * 检测是否本次是否应该请求通知
	 * @param context 
	 * @param currentTimeStamp 现在的时间戳
	 * @return true:应该请求
	 */
	public static boolean checkShouldRequestNotification(Context context,long  currentTimeStamp) {
		// With nothing stored, the last time is -1 and the interval is 60000. For example, 100000
		// - (-1) = 100001 >= 60000, so the check passes.
		long lastTimeStamp = getNotificationRequestTimeStamp(context);
		long syncAfter = getSyncAterTimeStamp(context); 
		return currentTimeStamp - lastTimeStamp >= syncAfter;
	}
	
	/**
	 * 读取上次通知请求时间戳
	 * @param context
	 * @return 时间戳，默认返回-1
	 */
	public static long getNotificationRequestTimeStamp(Context context) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		long result = sp.getLong(URLLIST__TIME_KEY, -1);
		return result;
	}
	
	/**
	 * 读取距离下次同步的间隔时间，单位:毫秒
	 * @param context
	 * @return 毫秒数
	 */
	public static long getSyncAterTimeStamp(Context context) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		long result = sp.getLong(URLLIST_ASYNC_AFTER_TIME_KEY, 60000);
		return result;
	}

	/**
	 * 获取URL序列内容
	 * @param context
	 * @param currentTimeStamp 现在的时间戳
	 * @return
	 */
	public static URLListContent getURLList(final Context context, long currentTimeStamp) {
		URLListContent result = null;
		String jsonString = getURLListContent(context);//本地URL列表字符串		
		// When nothing is cached, the fetch blocks the caller for up to the 10-second timeouts and
		// returns null if it fails. No request time is saved on this path.
		if(jsonString == null){
			//没有URL列表 请求URL列表
			result = syncUrlList(context);
		} else {
			// The request time is saved before the thread starts, so a refresh that fails still
			// delays the next attempt by a full interval. Meanwhile the caller gets the old cached
			// content.
			if (checkShouldRequestNotification(context, currentTimeStamp)) {
				saveNotificationRequestTimeStamp(currentTimeStamp, context);
				//后台线程同步请求URL列表
				new Thread(new Runnable() {
					@Override
					public void run() {
						URLUtils.syncUrlList(context);
					}
				}).start();
			}
			// The cached string is parsed again on every call and yields null if it lacks a
			// required field or its ResponseCode is not "0".
			result = parseJsonContent(jsonString);
		}
		return result;
	}
	
	/**
	 * 获取URL序列内容
	 * @param context
	 * @param currentTimeStamp 现在的时间戳
	 * @param whetherSyncIt 是否需要网络请求
	 * @return
	 */
	public static URLListContent getURLList(final Context context, long currentTimeStamp, boolean whetherSyncIt) {
		URLListContent result = null;
		// When whetherSyncIt is false, no network request is made and null is returned if nothing
		// is cached.
		if(whetherSyncIt){
			result = getURLList(context, currentTimeStamp);
		} else {
			String jsonString = getURLListContent(context);//本地URL列表字符串		
			if(jsonString != null){result = parseJsonContent(jsonString);}
		}
		return result;
	}
	
	/**
	 * 读取Json串
	 * @param context
	 * @return json字符串
	 */
	public static String getURLListContent(Context context){
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String result = sp.getString(URLLIST_CONTENT_KEY, null);
		return result;
	}

	/**
	 * 处理获取到的url数据
	 * @param inputStream http数据返回的输入流
	 * @param context  
	 * @return 解析后的数据对象
	 * @throws RequestException
	 */
	private static URLListContent parseHttpContent(InputStream inputStream, Context context) throws RequestException {
        URLListContent result;
        try {
            // Buffers the whole body in memory, reading 1024 bytes at a time, before decoding it
            // as UTF-8.
            BufferedInputStream is = new BufferedInputStream(inputStream);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int len = 0;
            byte[] data = new byte[1024];
            while ((len = is.read(data)) > 0) {
            	os.write(data, 0, len);
            }
            data = os.toByteArray();
            String jsonContent = new String(data, "utf-8");//内容
            result = parseJsonContent(jsonContent);
            // Only a body that parses fully is cached, so a malformed or refused response leaves
            // the previous content and interval in place.
            if (result != null) {
            	//如果返回的不为null，保存获取到的数据
                saveURLListContent(jsonContent, context);
                // The server's syncafter becomes the interval that checkShouldRequestNotification
                // compares against the elapsed time.
                saveSyncAterTimeStamp(result.syncafter, context);
            }
            os.close();
            is.close();
        } catch (Exception e) {
            throw new RequestException("Cannot parse Response", e);
        } catch (Throwable t) {
            throw new RequestException("Cannot read Response", t);
        }
        return result;
    }

	/**
	 * 将请求得到的url数据的Json字符串解析成URLListContent对象
	 * @param jsonContent
	 * @return URLListContent型数据
	 */
	private static URLListContent parseJsonContent(String jsonContent) {
		URLListContent result = new URLListContent();
		try {
			JSONObject jsonObject = new JSONObject(jsonContent);
			// A missing ResponseCode throws JSONException, which leads to null. When the code is
			// "0", every listed field of detail is required, and one missing field makes the whole
			// result null.
			String ResponseCode = jsonObject.getString("ResponseCode");//0(string)			
			if(ResponseCode.equals("0")){
				jsonObject = jsonObject.getJSONObject("detail");
				result.burl = (jsonObject.getString("burl"));
				result.purl = (jsonObject.getString("purl"));
				result.rurl = (jsonObject.getString("rurl"));
				result.hsburl = (jsonObject.getString("hsburl"));
				result.iurl = (jsonObject.getString("iurl"));
				result.logurl = (jsonObject.getString("logurl"));
				result.syncafter = (jsonObject.getLong("syncafter"));//再次请求时间
				result.popadurl = (jsonObject.getString("popadurl"));
				result.djs = (jsonObject.getString("djs"));
				result.feedbackurl = (jsonObject.getString("feedbackurl"));
			}else{
				result = null;
			}
		} catch (JSONException e) {
			System.out.println("URLUtils的parseJsonContent" + e.getMessage());
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * 保存Json字符串
	 * @param urlListJson  json字符串
	 * @param context 
	 */
	public static void saveURLListContent(String urlListJson, Context context) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(URLLIST_CONTENT_KEY, urlListJson);
		// commit writes synchronously, and its boolean success result is not checked.
		editor.commit();
		
	}

	/**
	 * 保存上次通知请求时间戳
	 * @param timeStamp  上次通知请求时间戳
	 * @param context 
	 */
	public static void saveNotificationRequestTimeStamp(long timeStamp, Context context) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(URLLIST__TIME_KEY, timeStamp);
		editor.commit();
		
	}
	
	/**
	 * 保存距离下次更新的间隔
	 * @param timeStamp  距离下次更新URL列表请求的间隔
	 * @param context 
	 */
	public static void saveSyncAterTimeStamp(long timeStamp, Context context) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(URLLIST_ASYNC_AFTER_TIME_KEY, timeStamp);
		editor.commit();
		
	}
	
	/**
	 * 请求URL列表数据
	 * @param context 
	 * @return 解析后的返回数据对象
	 */
	private static URLListContent syncUrlList(Context context) {
		URLListContent result = null;
		InputStream content = null;
		DefaultHttpClient client = new DefaultHttpClient();
		// Read and connect timeouts are both 10000 ms.
		HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);			
		// The user agent is the default agent string followed by "||" and the app key.
		HttpProtocolParams.setUserAgent(client.getParams(), Utils.getDefaultUserAgentString(context) + "||" + Utils.APP_KEY);
		//拼接url
		String url = URL_LIST_REQUEST_URL + "?" + "publisherID=" + Utils.APP_KEY;
		HttpPost httpPost = new HttpPost(url);
		System.out.println("url:"+url);
		HttpResponse response;
		try {
			response = client.execute(httpPost);
			// A non-200 status or any exception yields null without changing the cache.
			if (response.getStatusLine().getStatusCode() == 200) {
				//获取http数据返回的输入流
				content = response.getEntity().getContent();
				result = parseHttpContent(content, context);
			}
		} catch (Exception e) {
			System.out.println("可能出现错误在URLUtils"+e.getMessage());
		} finally {
			// Shutting down the connection manager in finally releases the client's connections
			// whether or not execute succeeded.
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * 请求URL列表数据
	 * @param context 
	 * @return 解析后的返回数据对象
	 */
	public static URLListContent syncUrlListForUrl(Context context) {
		// This sends the same request and caches the result the same way, but uses
		// HttpURLConnection with GET and no custom user agent. Errors are printed and null is
		// returned.
		URLListContent result = null;
		InputStream content = null;
		//拼接url
		String urlString = URL_LIST_REQUEST_URL + "?" + "publisherID=" + Utils.APP_KEY;
		HttpURLConnection conn;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.connect();	
            // Only status 200 is read; any other code returns null and leaves the stored content
            // and interval as they were.
            if (conn.getResponseCode() == 200) {
				//获取http数据返回的输入流
				content = conn.getInputStream();
				result = parseHttpContent(content, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		return result;
	}
	
}
