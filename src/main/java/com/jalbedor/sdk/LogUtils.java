package com.jalbedor.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *处理sdk上报日志的工具类
 */
public class LogUtils {

	public static final boolean DDBG = true;
	public static final boolean IDBG = true;
	public static final boolean VDBG = true;
	public static final boolean WDBG = true;
	public static final boolean EDBG = true;
	public static final String ADTAG = "AD_LOG_TAG";
	
	/**日志达到type 初始化广告*/
	public static final String LOG_INIT="Init";
	/**日志达到type 点击执行动作播放动画时*/
	public static final String LOG_CLICK_LOADING="ClickLoding";
	/**日志达到type 点击执行动作播放完动画*/
	public static final String LOG_CLICK_LOADFINISH="ClickLoadFinish";
	/**日志结果type 点击广告执行类型*/
	public static final String LOG_CLICK="Click";
	/**日志结果type 点击广告下载广告开始时*/
	public static final String LOG_DOWNLOAD_START="DownloadStart";
	/**日志结果type 点击广告下载广告完成时*/
	public static final String LOG_DOWNLOAD_FINISHED="DownloadFinished";
	/**日志结果type 点击广告安装广告开始时*/
	public static final String LOG_INSTALL_START="InstallStart";
	/**日志结果type 点击广告安装广告完成时*/
	public static final String LOG_INSTALL_FINISHED="InstallFinished";
	/** 点击广告后  加载网页的URL*/
	public static final String LOG_POP_UP_WEB_LOAD_URL="Pop_Up_Web_Load_URL";
	/** 非点击 广告后  加载网页的URL*/
	public static final String LOG_WEB_LOAD_URL="Web_Load_URL";
	//关闭banner
	public static final String LOG_CLOSE_BANNER="close_banner";
	
	
	
	
	public static void d(String tag, String msg) {
		if (DDBG)
			android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (EDBG)
			android.util.Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (IDBG)
			android.util.Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (VDBG)
			android.util.Log.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (WDBG)
			android.util.Log.w(tag, msg);
	}
	
	
	
	/**
	 * 构造日志的详细信息
	 */
	public static String buildLogDetail(String lid,String adp,String clickType,String url){
		JSONObject jsonObject=new JSONObject();
		String detail=null;
		try {
			if(!TextUtils.isEmpty(lid)){
				jsonObject.put("lid",lid);
			}
			if(!TextUtils.isEmpty(adp)){
				jsonObject.put("ADP", adp);
			}
			if(!TextUtils.isEmpty(clickType)){
				jsonObject.put("clickType", clickType);
			}
			if(!TextUtils.isEmpty(url)){
				jsonObject.put("url", url);
			}
			detail=jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  detail;
	}
	
	/**
	 * 通过handler发送验证结果的消息
	 *@param what 1表示成功，0表示失败
	 *@param callBack 初始化回调
	 */
	static void sendMsg(SdkHandler handler, int what, InitCallBack callBack) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = callBack;
		handler.sendMessage(msg);
	}
	
	
	private static String byteTOHexString(byte[] b){
		StringBuffer buffer = new StringBuffer();
		try {
			for (int i = 0; i < b.length; i++) {
				String hex = Integer.toHexString(b[i] & 0xFF);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				buffer.append(hex.toUpperCase());
			}
		} catch (Exception e) {
		}
		return buffer.toString();
	}
	


	/**
	 * 从服务器获取oid
	 *@param context
	 *@param baseurl 请求的url
	 *@return 空串或oid
	 */

	public static  String sendHttpRequestForOid(Context context,String baseurl) {
		String strResult = "";
		HttpURLConnection connection = null;
		StringBuffer buffer = null;

		try {
			URL url = new URL(baseurl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.connect();
			if (connection.getResponseCode() == 200) {
				InputStream inStream = connection.getInputStream();
				buffer = new StringBuffer();
				BufferedReader bfReader = new BufferedReader(new InputStreamReader(
						inStream));
				String temp = null;

				while ((temp = bfReader.readLine()) != null) {
					buffer.append(temp);
				}

				bfReader.close();
				strResult = buffer.toString();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	/**
	 * 向广告服务器发送请求
	 *@param context
	 *@param params 请求参数
	 *@return null或响应的第一行
	 */
	
	public static String sendRequestJsonForAd(Context context,String baseurl, String params) {
		System.out.println("url \u8bf7\u6c42\u6570\u636e\u7684url" + baseurl);
		StringBuffer buffer=null;
		HttpURLConnection con;
		try {
			URL url = new URL(baseurl);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			String encodedParams = URLEncoder.encode(params, "UTF-8");
			String content = "requestJson=" + encodedParams;
			con.setUseCaches(false);
			con.setRequestProperty("Conent-Type",
					"application/x-www-form-urlencoded");
			con.setRequestProperty("Content-Length",
					String.valueOf(content.length()));
			con.setDoOutput(true);
			OutputStream outputStream = con.getOutputStream();
			outputStream.write(content.getBytes());
			
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = con.getInputStream();
				BufferedReader reafer = new BufferedReader(
						new InputStreamReader(inputStream));
				buffer = new StringBuffer();
				String tempString = reafer.readLine();
				if(tempString != null){
					buffer.append(tempString);
				}
				reafer.close();
			} else {
				buffer = null;
			}
		} catch (Exception e) {
			System.out.println("我写的可能也会错在问题"+e.getMessage());
			e.printStackTrace();
		}
		return buffer == null ? null : buffer.toString();
	}
	
	
	/**
	 *上报sdk日志，附带设备信息，加密后在新线程中发送
	 *@param context
	 *@param action 对应LogType
	 *@param detail 对应LogDetail
	 */
	public static void sendLog(Context context, String action, String detail) {
		if (context == null || TextUtils.isEmpty(action)) {
			return;
		}
		try {
			final JSONObject json = new JSONObject();
			json.put("LogType", action);
			if (!TextUtils.isEmpty(detail)) {
				json.put("LogDetail", detail);
			}
			if(!TextUtils.isEmpty(Utils.expandDataOne)){
				json.put("expandDataOne", Utils.expandDataOne);
			}
			if(!TextUtils.isEmpty(Utils.expandDataTwo)){
				json.put("expandDataTwo", Utils.expandDataTwo);
			}
			json.put("packagename", Utils.getPackageName(context));
			json.put("vCode", Utils.getClientVersionCode(context));
			json.put("vName", Utils.getClientVersionDescription(context));
			json.put("MAC", Utils.getMACAddress(context));
			json.put("IMEI",Utils.getIMEI(context));
			json.put("IMSI",Utils.getIMSI(context));
			json.put("brand", Utils.getDeviceBrand());
			json.put("model", Utils.getDeviceModel());
			json.put("manufacturer", Utils.getDeviceManufacturer());
			json.put("androidVersion", Utils.getVersionString());
			json.put("language", Utils.getClientLanguage());
			json.put("resolution", Utils.getClientResolution(context));
			json.put("density", Utils.getClientDensity(context));
			json.put("netWork", Utils.getConnectionType(context));
			json.put("androidId", Utils.getAndroidId(context));
			if(Utils.APP_KEY!=null){
				json.put("appKey", Utils.APP_KEY);
			}
			json.put("sdkVersion", 203);
			
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						byte[] jsonByte = json.toString().getBytes("utf-8");
						String encryptJson = Utils.toHexString(Utils.encryptInternal("app$nmi*", jsonByte));
						sendLogHTTPRequest(context, encryptJson);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
				
			}).start();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		
	}
	

	public static void sendLogWithoutDeviceInfo(Context context,List<NameValuePair> params){
		try{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			
			String ua = Utils.getDefaultUserAgentString(context);
			if(Utils.APP_KEY!=null){
				ua=ua+"||"+Utils.APP_KEY;
			}
			HttpProtocolParams.setUserAgent(httpClient.getParams(), ua);
			
			URLListContent urlList = URLUtils.getURLList(context, System.currentTimeMillis());
			if (urlList == null || TextUtils.isEmpty(urlList.logurl))
				return;
			String url = urlList.logurl;
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params));		
			HttpResponse response = httpClient.execute(httpPost);
			response.getStatusLine().getStatusCode();			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void sendActionLogByThread(final Context context,final String action,final String detailKey,final String detailValue){
		new Thread(new Runnable() {
			public void run() {
				try{
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action",action));
					params.add(new BasicNameValuePair(detailKey,detailValue));
					LogUtils.sendLogWithoutDeviceInfo(context.getApplicationContext(), params);
				}catch(Exception e){			
				}
			}
		}).start();
	}

	public static void sendLogHTTPRequest(Context context,String detail) {
		URLListContent urlList = URLUtils.getURLList(context, System.currentTimeMillis());
		if (urlList == null || TextUtils.isEmpty(urlList.logurl))
			return;
		String url = urlList.logurl;
		sendRequestJson(context, url, detail);
	}
	
	public static void sendReportHttpRequest(Context context,String url){
		try{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			
			String ua = Utils.getDefaultUserAgentString(context);
			if(Utils.APP_KEY!=null){
				ua=ua+"||"+Utils.APP_KEY;
			}
			HttpProtocolParams.setUserAgent(httpClient.getParams(), ua);
			HttpResponse response = httpClient.execute(new HttpGet(url));
			response.getStatusLine().getStatusCode();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public static String  sendRequestJson(Context context,String url,String jsonBody){
		String flag = "";
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			
			String ua = Utils.getDefaultUserAgentString(context);
			if(Utils.APP_KEY!=null){
				ua=ua+"||"+Utils.APP_KEY;
			}
			HttpProtocolParams.setUserAgent(httpClient.getParams(), ua);
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("requestJson",jsonBody));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response;
			response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				BufferedInputStream bis=new BufferedInputStream(response.getEntity().getContent());
				
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				byte[] buf=new byte[1024];
				int len=-1;
				while ((len=bis.read(buf))>0) {
					baos.write(buf,0,len);
				}
				byte[] data=baos.toByteArray();
				flag=new String(data,"utf-8");
				baos.close();
			}
		} catch (Exception e) {
			System.out.println("网络错误"+e.getMessage());
			e.printStackTrace();
		}
		return flag;
	}
	

	public static String getMD5String(String intext) {
		// 获取数字签名 MD5 计算摘要
		String md5String = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(intext.getBytes());
			md5String = byteTOHexString(md5.digest());

		} catch (Exception e) {

			e.printStackTrace();

		}
		return md5String;
	}
	@SuppressLint("SimpleDateFormat")
	static void sendReportXml(String appId,String sdkId,String signKey,String apiId){
		StringBuffer buffer = new StringBuffer();
		String sign=LogUtils.getMD5String(appId+"$"+sdkId+"$"+signKey);
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
		String calltime=simpleDateFormat.format(new Date(System.currentTimeMillis()));
		buffer.append("<sdk_data_upld_req>");
		buffer.append("<app_id>").append(appId).append("</app_id>");
		buffer.append("<sdk_id>").append(sdkId).append("</sdk_id>");
		buffer.append("<sign>").append(sign).append("</sign >");
		buffer.append("<api_list>");
		buffer.append("<api_detail>");				  
		buffer.append("<api_id>").append(apiId).append("</api_id>");
		buffer.append("<call_time>").append(calltime).append("</call_time>");
		buffer.append("<call_result >").append("0").append("</call_result >");
		buffer.append("</api_detail>");
		buffer.append("</api_list>");
		buffer.append("</sdk_data_upld_req>");
		String xml=buffer.toString();
		try {
			byte[] entity = xml.getBytes("UTF-8");
			String urlpath="http://203.0.113.5/emp-ws/Enabler/sdk_data_upld";
			URL url = new URL(urlpath);
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			con.setConnectTimeout(5000);
			con.setRequestMethod("POST");
			con.setReadTimeout(5000);
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
			con.setRequestProperty("Content-Length", String.valueOf(entity.length));
			OutputStream outputStream=con.getOutputStream();
			outputStream.write(entity);
			outputStream.flush();
			outputStream.close();
			if (con.getResponseCode() == 200) {
			   con.getInputStream();		
			}
		 } catch (Exception e) {
			System.out.println("电信的接口上报："+e.getMessage());
			e.printStackTrace();
		 }
	}
	static void sendHttpForVerify(final Context context,final String appId,final String appSecret,final InitCallBack initCallBack){
		final SdkHandler handler = new SdkHandler(); 
		Thread thread = new Thread() {
			@Override
			public void run() {
				String pswd=appId+"$"+appSecret;
				String sign = LogUtils.getMD5String(pswd);
				StringBuffer buffer = new StringBuffer();
				buffer.append("<sdk_app_ req>");
					buffer.append("<app_id>").append(appId).append("</app_id>");
					buffer.append("<sign>").append(sign).append("</sign>");
				buffer.append("</sdk_app_ req>");
				String xml=buffer.toString();
				try {
					byte[] entity = xml.getBytes("UTF-8");
					String urlpath="http://203.0.113.5/emp-ws/Enabler/app_verify";
					URL url = new URL(urlpath);
					HttpURLConnection con = (HttpURLConnection)url.openConnection();
					con.setConnectTimeout(5000);
					con.setRequestMethod("POST");
					con.setReadTimeout(5000);
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
					con.setRequestProperty("Content-Length", String.valueOf(entity.length));
					OutputStream outputStream=con.getOutputStream();
					outputStream.write(entity);
					outputStream.flush();
					outputStream.close();
					if (con.getResponseCode() == 200) {
					   con.getInputStream();	
					   LogUtils.sendMsg(handler, 1, initCallBack);
					}
				 } catch (Exception e) {
					System.out.println("电信"+e.getMessage());
					LogUtils.sendMsg(handler, 0, initCallBack);
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
}
