package com.cyvelix.internet;

import android.content.Context;

import com.zaldarix.api.FileDownLoadCallBack;
import com.zaldarix.model.Upload;
import com.cyvelix.internet.subscriber.Subscriber;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import android.support.v4.util.ArrayMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpRequestManager {
	private static volatile HttpRequestManager instance;
	private static OkHttpClient httpClient;

	private HttpRequestManager() {
	};

	/**
	 * Double-checked creation under the class lock. The Context passed on the first call is the
	 * one kept by HttpInterceptor; later Contexts are ignored until reset.
	 */
	public static HttpRequestManager getInstance(Context context) {
		if (instance == null) {
			synchronized (HttpRequestManager.class) {
				if (instance == null) {
					HttpLoggingInterceptor headInterceptor = new HttpLoggingInterceptor();
					// Logging is built in but set to NONE, so no request or response content is
					// logged.
					headInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
					httpClient = new OkHttpClient.Builder()
							.addInterceptor(headInterceptor)
							.connectTimeout(15, TimeUnit.SECONDS)
							.addNetworkInterceptor(new HttpInterceptor(context))
							.build();
					instance = new HttpRequestManager();
				}
			}
		}
		return instance;
	}

	/**
	 * A non-null requestParams map is modified in place: the common user parameters are added to
	 * it and overwrite caller entries with the same key.
	 */
	private Param[] buildParams(Map<String, String> requestParams,
			Context context) {

		Map<String, String> params;
		if (requestParams == null) {
			params = new ArrayMap<String, String>();
		} else {
			params = requestParams;
		}

		params.putAll(HttpRequestParams.getParamMap(context));
		Param[] paramsArray = new Param[params.size()];
		int i = 0;
		// Entries are copied in the map's iteration order, so the form field order follows the map
		// type.
		for (Entry<String, String> entry : params.entrySet()) {
			paramsArray[i] = new Param(entry.getKey(), entry.getValue());
			i++;
		}
		return paramsArray;
	}

	private void getWithParams(Context context, String url,
			HttpRequestCallBack requestCallBack) {
		// Appends with "&", so the url must already contain a "?" query part. For example
		// "…?page=1" becomes "…?page=1&appid=…&version=3…".
		url = url + "&" + HttpRequestParams.getQueryString(context);
		Request request = new Request.Builder().url(url).build();
		enqueue(request, requestCallBack);
	}

	private void postForm(Context context, String url,
			Map<String, String> requestParams,
			HttpRequestCallBack requestCallBack) {

		Param[] params = buildParams(requestParams, context);
		Request request = buildFormRequest(url, params);
		enqueue(request, requestCallBack);
	}

	private void uploadWithParams(Context context, String url, String fileKey,
			File file, Upload upload, String uploadTag) {

		Param[] multiParams = buildParams(null, context);
		Request multiRequest = buildMultipartRequest(url, fileKey, file,
				multiParams);
		enqueueUpload(file, multiRequest, upload, uploadTag);
	}

	private Request buildFormRequest(String url, Param[] params) {
		params = nonNullParams(params);
		FormBody.Builder formBuilder = new FormBody.Builder();

		for (Param param : params) {
			formBuilder.add(param.name, param.value);
		}
		FormBody multiBody = formBuilder.build();

		Request request = new Request.Builder().url(url).post(multiBody)
				.build();
		return request;
	}

	private Request buildMultipartRequest(String url, String fileKey,
			File file, Param[] params) {

		params = nonNullParams(params);
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		for (Param p : params) {
			// Each plain parameter becomes its own form-data part with a null media type.
			String s = "form-data; name=\"" + p.name + "\"";
			builder.addPart(
					Headers.of("Content-Disposition", s),
					RequestBody.create(null, p.value));
		}

		// A null file sends only the parameter parts.
		if (file != null) {
			String fileName = file.getName();
			RequestBody fileBody = RequestBody.create(
					MediaType.parse(guessContentType(fileName)), file);
			// The file part's name is not quoted, unlike the parameter parts.
			String filed = "form-data; name= " + fileKey + ";  filename=\""
					+ fileName + "\"";
			builder.addPart(Headers.of("Content-Disposition", filed),
					fileBody);
		}
		MultipartBody multiBody = builder.build();
		return new Request.Builder().url(url).post(multiBody).build();
	}

	private Param[] nonNullParams(Param[] params) {
		if (params == null) {
			params = new Param[0];
		}
		return params;
	}

	private String guessContentType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String filelContentType = fileNameMap.getContentTypeFor(fileName);
        // Unknown extensions fall back to a generic binary type; "x.amr", if not in the platform
        // map, is sent as application/octet-stream.
        if(filelContentType == null) {
        	filelContentType = "application/octet-stream";
        }
        return filelContentType;
    }

	private void enqueue(Request request,
			final HttpRequestCallBack requestCallBack) {
		// onStart fires synchronously on the caller's thread before the call is queued.
		if (requestCallBack != null) {
			requestCallBack.onStart();
		}
		Call call = httpClient.newCall(request);
		call.enqueue(new HttpRequestManager$3(this, requestCallBack));

	}

	private void enqueueUpload(final File file, Request request,
			final Upload upload, final String uploadTag) {

		Call call = httpClient.newCall(request);
		call.enqueue(new HttpRequestManager$4(this, file, uploadTag, upload));

	}

	/**
	 * Not synchronized; a call made after reset but before getInstance would use a null client.
	 */
	public static void reset() {
		httpClient = null;
		instance = null;
	}
	


	public void getPagedList(Context context, int page, int count,
			HttpRequestCallBack requestCallBack) {
		getWithParams(context, NewSDKInterface.getPagedListUrl(context, page, count),
				requestCallBack);
	}

	public void getPagedListRx(Context context, int page, int count,
			Subscriber subscriber) {
		getWithParams(context, NewSDKInterface.getPagedListRxUrl(context, page, count),
				subscriber);
	}

	public void getDetailPage(Context context, int page, int count,
			HttpRequestCallBack requestCallBack) {
		getWithParams(context, NewSDKInterface.getDetailPageUrl(context, page, count),
				requestCallBack);
	}

	public void getTypePage(Context context, String type, int page, int count,
			HttpRequestCallBack requestCallBack) {
		getWithParams(context,
				NewSDKInterface.getTypePageUrl(type, page, count, context), requestCallBack);
	}
	public void getChildPage(Context context, String type, int page, int count,
			HttpRequestCallBack requestCallBack) {
		getWithParams(context,
				NewSDKInterface.getChildPageUrl(type, page, count, context), requestCallBack);
	}

	public void getSearchPage(Context context, String keyword, int page,
			int count, HttpRequestCallBack requestCallBack) {
		getWithParams(context,
				NewSDKInterface.getSearchPageUrl(keyword, page, count, context),
				requestCallBack);
	}
	public void getFeedBackPage(Context context, int page,
			int count, HttpRequestCallBack requestCallBack) {
		getWithParams(context,
				NewSDKInterface.getFeedBackPageUrl(context, page, count),
				requestCallBack);
	}

	public void getByKeyword(Context context, String keyword,
			HttpRequestCallBack requestCallBack) {
		// The keyword is encoded here with the platform default charset; the other search methods
		// pass their strings unencoded.
		getWithParams(
				context,
				NewSDKInterface.getKeywordUrl(URLEncoder.encode(keyword), context),
				requestCallBack);
	}

	public void getByFeedBack(Context context, String keyword,
			HttpRequestCallBack requestCallBack) {
		getWithParams(
				context,
				NewSDKInterface.getFeedBackUrl(context, keyword),
				requestCallBack);
	}

	public void getByType(Context context, String id,
			HttpRequestCallBack requestCallBack) {
		getWithParams(context,
				NewSDKInterface.getTypeUrl(id, context), requestCallBack);
	}

	public void postToFeedBack(Context context,
			Map<String, String> requestParams,
			HttpRequestCallBack requestCallBack) {
		postForm(context, NewSDKInterface.getPostToFeedBackUrl(context),
				requestParams, requestCallBack);
	}

	public void postToType(Context context, Map<String, String> requestParams,
			HttpRequestCallBack requestCallBack) {
		postForm(context, NewSDKInterface.getPostToTypeUrl(context),
				requestParams, requestCallBack);
	}

	public void postWithParams(Context context,
			Map<String, String> requestParams,
			HttpRequestCallBack requestCallBack) {
		postForm(context, NewSDKInterface.getPostWithParamsUrl(context),
				requestParams, requestCallBack);
	}



	public void getInfo(Context context, HttpRequestCallBack requestCallBack) {
		postForm(context, NewSDKInterface.getInfoUrl(context), null,
				requestCallBack);
	}

	public void getChatPage(Context context, int page, int count,
			HttpRequestCallBack requestCallBack) {
		getWithParams(context, NewSDKInterface.getChatPageUrl(context, page, count),
				requestCallBack);
	}


	/**
	 * 语音文件上传
	 */
	public void uploadVoice(Context context, final File file,
			final String uploadTag) {
		// Voice upload bypasses enqueueUpload so that its callback can rename the file rather than
		// delete it.
		Param[] multiParams = buildParams(null, context);
		Request multiRequest = buildMultipartRequest(
				NewSDKInterface.getUploadFileUrl(context), "filename", file, multiParams);
		Call call = httpClient.newCall(multiRequest);
		call.enqueue(new HttpRequestManager$1(this, uploadTag, file));
	}

	public void uploadFile(Context context, File file, Upload upload,
			String uploadTag) {
		uploadWithParams(context, NewSDKInterface.getUploadFileUrl(context),
				"filename", file, upload, uploadTag);
	}

	public void uploadFileWithCallBack(Context context, File file,
			HttpRequestCallBack requestCallBack) {
		Param[] multiParams = buildParams(null, context);
		Request multiRequest = buildMultipartRequest(
				NewSDKInterface.getUploadWithCallBackUrl(context), "upload", file, multiParams);
		enqueue(multiRequest, requestCallBack);
	}

	public void getUnreadCount(Context context,
			HttpRequestCallBack requestCallBack) {
		getWithParams(context, NewSDKInterface.getUnreadCountUrl(context),
				requestCallBack);
	}

	public void getFieldList(Context context,
			HttpRequestCallBack requestCallBack) {
		postForm(context, NewSDKInterface.getFieldListUrl(context), null,
				requestCallBack);
	}

	public void getSettings(Context context, HttpRequestCallBack requestCallBack) {
		postForm(context, NewSDKInterface.getSettingsUrl(context), null,
				requestCallBack);
	}

	/**
	 * 下载文件
	 */
	public void downloadFile(String uri, final String newPath,
			final String fileName,
			final FileDownLoadCallBack mCall) {

		final Request request = new Request.Builder().url(uri).build();
		Call call = httpClient.newCall(request);
		call.enqueue(new HttpRequestManager$2(this, newPath, fileName, mCall));
	}

}
