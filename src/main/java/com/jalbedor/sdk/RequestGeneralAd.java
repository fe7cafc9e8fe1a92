/*
 * Turns the ad server's JSON reply into an AdResponse. parse is the entry point: when
 * ResponseAction is "ra" it first calls a third-party endpoint described in the reply, posts that
 * endpoint's answer to a back URL, and then reads the back URL's JSON the same way as a direct
 * reply. Both paths end in parseBannerURL, which copies the Detail fields, optional activity
 * settings and download/install tracking URLs. parse then adds the PVID and stores a positive
 * SyncAfter value through BannerInformationCache.
 */
package com.jalbedor.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete RequestAd that yields AdResponse objects; all parsing state is local to each call
 * except locationID and the inherited input stream.
 */
public class RequestGeneralAd extends RequestAd<AdResponse> {

    /**
     * Only read when building the user agent for the back-URL upload; it stays null when either of
     * the other constructors is used, and string concatenation then writes "null" into the header.
     */
    private String locationID;
    

    public RequestGeneralAd(String locationID) {
        super();
        this.locationID = locationID;
    }

    /**
     * Stores the given stream in the inherited is field and logs whether it is null; locationID is
     * left unset.
     */
    public RequestGeneralAd(InputStream is2) {

        this.is = is2;
        Log.d("Parse is null" + (is == null));
    }

    public RequestGeneralAd() {
        super();
    }

    /**
     * 广告内容请求成功解析返回的ResponseBanner(数据封装类)的页面
     * 
     * @param jsonObj
     * @param ctx
     * @return
     * @throws RequestException
     */
    private AdResponse parseBannerURL(JSONObject jsonObj, Context ctx) throws RequestException {
        // Every failure below, including a missing Detail object, is turned into a
        // RequestException, so callers never get a half-filled result from this method.
        AdResponse objReturn = new AdResponse();
        try {
            // optJSONObject returns null when Detail is absent, and the next call then throws a
            // NullPointerException that the outer catch reports as "Cannot parse Response".
            JSONObject jsonShowDetail = jsonObj.optJSONObject("Detail");
            objReturn.setIsShowCloseButton(jsonShowDetail.optString("IsShowCloseButton"));
            objReturn.setIsShow(jsonShowDetail.optInt("IsShow"));
            objReturn.setIsSmartShow(jsonShowDetail.optInt("IsSmartShow"));
            objReturn.setUrl(jsonShowDetail.optString("Url"));
            objReturn.setProverb(jsonShowDetail.optString("Proverb"));
			objReturn.setSyncAfter(jsonShowDetail.optInt("SyncAfter"));
            objReturn.setType(5);
            
            // Any NavigateType other than exactly "InApp", including a missing one read as an
            // empty string, falls back to "Browser".
            if(jsonShowDetail.optString("NavigateType").equals("InApp"))
            	objReturn.setClickType("InApp");
            else
            	objReturn.setClickType("Browser");
            
            objReturn.setClickUrl("http://www.baidu.com");     
            objReturn.setCloseButtonLocation(jsonShowDetail.optString("CloseLocation"));
            objReturn.setBannerHeight(jsonShowDetail.optInt("height"));
            objReturn.setBannerWidth(jsonShowDetail.optInt("Width"));

            // 广告页activity的属性
            JSONObject webviewActivity = jsonObj.optJSONObject("activity");
            // The activity block is optional; without it the WebView activity settings keep
            // whatever defaults AdResponse has.
            if (webviewActivity != null) {
                objReturn.setWebViewActivityCloseButtonLocation(webviewActivity.optString("CloseButtonLocation"));
                objReturn.setWebViewActivityHasHead(webviewActivity.optInt("IsHaveHead"));
            }
            
          //动态跟踪链接
            try{
            // This inner try makes tracking optional: if TrackingEvents is missing or an entry
            // lacks eventtype or tracking, the message is printed, the remaining events are
            // skipped, and the ad is still returned with the fields set so far.
            JSONArray jsonTrackingEvents = jsonObj.getJSONArray("TrackingEvents");
            String[] strTrackingEventTypes = new String[jsonTrackingEvents.length()];
            JSONArray[] jsonArrayTrackingUrls = new JSONArray[jsonTrackingEvents.length()];
            for (int i = 0; i < jsonTrackingEvents.length(); i++) {
                JSONObject jsontrackingEvent = jsonTrackingEvents.getJSONObject(i);
                strTrackingEventTypes[i] =  jsontrackingEvent.getString("eventtype");
                jsonArrayTrackingUrls[i] =  jsontrackingEvent.getJSONArray("tracking");
                // Unknown event types are ignored. A repeated type resets its field to "" and so
                // replaces the earlier URLs rather than adding to them.
                switch(strTrackingEventTypes[i]){
                case "downloadstart":
                	try{
                		int n =0;
                		// URLs are joined with a full-width tilde after each one, so ["a","b"]
                		// becomes "a～b～" and an empty tracking array leaves "".
                		objReturn.downloadstart = "";
                		while(n < jsonArrayTrackingUrls[i].length()){
                		objReturn.downloadstart += jsonArrayTrackingUrls[i].getString(n)+"～";
                		n++;
                		}
                	}catch(Exception e){
                		// If reading one URL fails, "zz～" is appended to what was collected, e.g.
                		// "a～zz～", marking an incomplete list instead of dropping it.
                		objReturn.downloadstart += "zz～";
                		e.printStackTrace();
                	}
                	System.out.println("下载监控链接"+"downloadstartobjReturn.downloadstart[i]"+"-----"+objReturn.downloadstart);
                	break;
                case "downloadcomplete":
                	try{
                		int n =0;
                		objReturn.downloadcomplete = "";
                		while(n < jsonArrayTrackingUrls[i].length()){
                		objReturn.downloadcomplete += jsonArrayTrackingUrls[i].getString(n)+"～";
                		n++;
                		}
                	}catch(Exception e){
                		objReturn.downloadcomplete += "zz～";
                		e.printStackTrace();
                	}
                	System.out.println("下载监控链接"+"objReturn.downloadcomplete"+"-----"+objReturn.downloadcomplete);
                	break;
                case "installstart":
                	try{
                		int n =0;
                		objReturn.installstart = "";
                		while(n < jsonArrayTrackingUrls[i].length()){
                			objReturn.installstart += jsonArrayTrackingUrls[i].getString(n)+"～";
                		n++;
                		}
                	}catch(Exception e){
                		objReturn.installstart += "zz～";
                		e.printStackTrace();
                	}
                	System.out.println("下载监控链接"+"objReturn.installstart"+"-----"+objReturn.installstart);
                	break;
                case "installcomplete":
                	try{
                		int n =0;
                		objReturn.installcomplete = "";
                		while(n < jsonArrayTrackingUrls[i].length()){
                			objReturn.installcomplete += jsonArrayTrackingUrls[i].getString(n)+"～";
                		n++;
                		}
                	}catch(Exception e){
                		objReturn.installcomplete += "zz～";
                		e.printStackTrace();
                	}
                	System.out.println("下载监控链接"+"  objReturn.installcomplete"+"-----"+objReturn.installcomplete);
                	break;
               }
            }
        }catch(Exception e){
        	System.out.println(e.getMessage());
        }
            
        } catch (Exception e) {
            // Wraps the parse failure with its cause so parse can pass it straight to the caller.
            throw new RequestException("Cannot parse Response", e);
        } catch (Throwable e) {
            throw new RequestException("Cannot read Response", e);
        }

        return objReturn;
    }

    // 解析第三方：
    private AdResponse parseBannnerURLWithThirdParty(JSONObject jsonObj, Context ctx) throws RequestException {
            // Makes two requests with one client: first to the third-party url built from prms,
            // then a form post of that body to backurl.
            try {
                JSONObject jsonShowDetail = jsonObj.optJSONObject("Detail");
                String backurl = jsonShowDetail.optString("backurl");
                String method = jsonShowDetail.optString("method");
                // 请求第三方
                JSONArray prms = jsonShowDetail.optJSONArray("prms");
                List<NameValuePair> list = new LinkedList<NameValuePair>();
                // A missing prms array gives null here, and the resulting NullPointerException
                // ends up as a RequestException.
                for (int i = 0; i < prms.length(); i++) {
                    JSONObject tempObj = prms.getJSONObject(i);

                    String key = tempObj.optString("pname");
                    String value = tempObj.optString("pvalue");
                    list.add(new BasicNameValuePair(key, value));
                }
                
                HttpUriRequest httpUriRequest = null;
                String url = jsonShowDetail.optString("url");

                // Only the lowercase values "get" and "post" are handled; anything else leaves
                // httpUriRequest null, execute then throws, and the caller receives a
                // RequestException.
                if (method != null && method.equals("get")) {
                    String param = "";
                    if (list.size() > 0) {
                        // For GET the pairs are URL-encoded as UTF-8 and appended, e.g. pname "a",
                        // pvalue "b c" gives url + "?a=b+c".
                        String paramString = URLEncodedUtils.format(list, "utf-8");
                        param = "?" + paramString;
                    }

                    httpUriRequest = new HttpGet(url + param);
                } else if (method != null && method.equals("post")) {
                    httpUriRequest = new HttpPost(url);
                    // This form entity is built without a charset argument, unlike the UTF-8
                    // upload further down.
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list);
                    ((HttpPost) httpUriRequest).setEntity(entity);
                }
                
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // Both the connect and the read timeout are 10000 ms, and they apply to the
                // third-party call and to the back-URL call.
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
                HttpResponse response = httpClient.execute(httpUriRequest);
                InputStream is = new BufferedInputStream(response.getEntity().getContent());
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int byteLen = 1024;
                byte[] bt = new byte[1024];
                // read returns -1 at end of stream, which ends the loop; the whole body is
                // collected before it is decoded as UTF-8.
                while (true) {
                    byteLen = is.read(bt);
                    if (byteLen <= 0) break;
                    buffer.write(bt, 0, byteLen);
                }
                byte[] b = buffer.toByteArray();
                String s = new String(b, "utf-8");
                buffer.close();
                LogUtils.i(LogUtils.ADTAG, "third party response" + s);
                
                //第三方结果上传
                if(!TextUtils.isEmpty(s)){
                // The third-party body is forwarded unchanged as the single form field "ra",
                // encoded as UTF-8.
                HttpPost httpPost = new HttpPost(backurl);
                List<NameValuePair> basicNVP = new ArrayList<NameValuePair>();
                basicNVP.add(new BasicNameValuePair("ra", s));
                UrlEncodedFormEntity uefe=new UrlEncodedFormEntity(basicNVP,"UTF-8");
                httpPost.setEntity(uefe);
                
                // The user agent is set only now, so the third-party request above goes out with
                // the client's default agent. Its value is the default agent, APP_KEY and
                // locationID joined by "||".
                HttpProtocolParams.setUserAgent(httpClient.getParams(),Utils.getDefaultUserAgentString(ctx)+"||"+Utils.APP_KEY+"||"+locationID);
                HttpResponse resp = httpClient.execute(httpPost);
                InputStream is2 = new BufferedInputStream(resp.getEntity().getContent());
                ByteArrayOutputStream buffer2 = new ByteArrayOutputStream();
                while (true) {
                    byteLen = is2.read(bt);
                    if (byteLen <= 0) break;
                    buffer2.write(bt, 0, byteLen);
                }
                byte[] b2 = buffer2.toByteArray();
                String s2 = new String(b2, "utf-8");
                LogUtils.i(LogUtils.ADTAG, "third party response uploaded result" + s2);
                buffer2.close();
                // The back URL has to answer with JSON in the same shape as a direct ad reply,
                // because it goes through the same parser.
                jsonObj = new JSONObject(s2); 
                return parseBannerURL(jsonObj, ctx);
                }
                // An empty third-party body returns null, so parse skips PVID and SyncAfter and
                // its caller receives null.
                return null;
            } catch (Exception e) {
                throw new RequestException("Cannot parse Response", e);
            } catch (Throwable e) {
                throw new RequestException("Cannot read Response", e);
            }
    }

    /**
     * 把返回数据进行处理
     * 
     * @param result
     * @param isCaching
     * @param ctx
     */
    @Override
    public AdResponse parse(String result, boolean isCaching, Context ctx) throws RequestException {
        JSONObject jsonObj = null;
        AdResponse objReturn = null;
        
        try {
            // Invalid JSON is only printed; jsonObj stays null and the method returns null rather
            // than throwing.
            jsonObj = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        if (jsonObj != null) {
            String tempStr = jsonObj.optString("ResponseAction");
            // optString never returns null, so this test only matters for the value; "ra" is the
            // one action that triggers the third-party path.
            if (tempStr != null && tempStr.equals("ra")) {
                LogUtils.i(LogUtils.ADTAG, "ad start parse with third party");
                objReturn = parseBannnerURLWithThirdParty(jsonObj, ctx);
            } else {
                LogUtils.i(LogUtils.ADTAG, "ad start parse no third party");
                objReturn = parseBannerURL(jsonObj, ctx);
                System.out.println("json--------->"+jsonObj);
            }
            
            if (objReturn != null) {
                try {
                    // PVID is always read from the first reply, even when the ad itself came from
                    // the back URL.
                    objReturn.setPVID(jsonObj.optString("PVID"));
                } catch (Exception e) {

                }

                // Zero or a missing SyncAfter, read as 0, leaves the cached timestamp unchanged.
                if (objReturn.getSyncAfter() > 0) {
                    LogUtils.i(LogUtils.ADTAG, "save cache,syncAfter " + objReturn.getSyncAfter());
                    BannerInformationCache.saveSyncAterTimeStamp(objReturn.getSyncAfter(), ctx);
                }
            }

        }

        return objReturn;
    }

	/**
	 * Always returns null, so this class offers no test data.
	 */
	@Override
	AdResponse parseTestString() throws RequestException {
		return null;
	}

}
