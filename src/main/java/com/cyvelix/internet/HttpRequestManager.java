/*
 * Builds and sends the SDK's HTTP requests through one shared OkHttp client. Each public method
 * picks a URL from NewSDKInterface. GET requests get the user's common fields appended as a query
 * string, while POST forms and multipart uploads carry them as fields taken from
 * HttpRequestParams.getParamMap. Plain requests report to an HttpRequestCallBack through
 * RequestCallback; file and voice uploads post a SocketConnectMessage on the default EventBus, and
 * downloads write to disk and then notify a FileDownLoadCallBack. getInstance must run before any
 * request method, and reset discards the client so that the next getInstance rebuilds it.
 */
package com.cyvelix.internet;

import android.content.Context;

import com.zaldarix.api.FileDownLoadCallBack;
import com.zaldarix.model.Upload;
import com.cyvelix.internet.subscriber.Subscriber;
import com.cyvelix.utils.MD5Utils;
import com.zaldarix.model.FilePath;
import com.zaldarix.model.SocketConnectMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HttpRequestManager {
	/**
	 * Both fields are static so that reset can drop them. volatile lets the double-checked null
	 * test in getInstance see a fully built instance.
	 */
	private static volatile HttpRequestManager instance;
	private static OkHttpClient httpClient;

	private HttpRequestManager() {
	};

	/**
	 * Only the Context of the first call, or of the first call after reset, reaches
	 * HttpInterceptor; later contexts are ignored. The client logs nothing (level NONE) and allows
	 * 15 seconds to connect, with the other timeouts left at OkHttp's defaults.
	 */
	public static HttpRequestManager getInstance(Context context) {
		if (instance == null) {
			synchronized (HttpRequestManager.class) {
				if (instance == null) {
					HttpLoggingInterceptor headInterceptor = new HttpLoggingInterceptor();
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
	 * Merges the stored user fields into the caller's map and flattens the result into an array.
	 * putAll writes into the very map the caller passed, and a caller key that matches a common
	 * one, such as appid, is overwritten by the stored value. A null map becomes an empty
	 * ArrayMap, so the result then holds only the common fields.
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
		for (Entry<String, String> entry : params.entrySet()) {
			paramsArray[i] = new Param(entry.getKey(), entry.getValue());
			i++;
		}
		return paramsArray;
	}

	private void getWithParams(Context context, String url,
			HttpRequestCallBack requestCallBack) {
		// The query string is joined with '&', so the URL from NewSDKInterface must already carry
		// a '?' query part. For example, base?page=1 becomes base?page=1&appid=...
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

	/**
	 * FormBody URL-encodes names and values when it builds the body, so the raw values from the
	 * map go in unchanged.
	 */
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

	/**
	 * Each parameter becomes its own form-data part with no media type. When a file is given, it
	 * is added last under fileKey, with a type guessed from its name. With a null file, only the
	 * parameter parts are sent.
	 */
	private Request buildMultipartRequest(String url, String fileKey,
			File file, Param[] params) {

		params = nonNullParams(params);
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		for (Param p : params) {
			String s = "form-data; name=\"" + p.name + "\"";
			builder.addPart(
					Headers.of("Content-Disposition", s),
					RequestBody.create(null, p.value));
		}

		if (file != null) {
			String fileName = file.getName();
			RequestBody fileBody = RequestBody.create(
					MediaType.parse(guessContentType(fileName)), file);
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

	/**
	 * Looks the name up in the platform's file-name table. Any name the table has no entry for
	 * falls back to application/octet-stream.
	 */
	private String guessContentType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String filelContentType = fileNameMap.getContentTypeFor(fileName);
        if(filelContentType == null) {
        	filelContentType = "application/octet-stream";
        }
        return filelContentType;
    }

	/**
	 * onStart runs synchronously on the caller's thread before the call is queued. onSuccess or
	 * onFailure arrive later on an OkHttp worker thread through RequestCallback, so any callback
	 * that touches views must hand off to the main thread itself.
	 */
	private void enqueue(Request request,
			final HttpRequestCallBack requestCallBack) {
		if (requestCallBack != null) {
			requestCallBack.onStart();
		}
		Call call = httpClient.newCall(request);
		call.enqueue(new RequestCallback(this, requestCallBack));

	}

	/**
	 * This upload path makes no onStart call. FileUploadCallback posts the outcome to EventBus
	 * instead of returning it to a caller.
	 */
	private void enqueueUpload(final File file, Request request,
			final Upload upload, final String uploadTag) {

		Call call = httpClient.newCall(request);
		call.enqueue(new FileUploadCallback(this, file, uploadTag, upload));

	}

	/**
	 * Call getInstance again after this. The request methods use the static client, which stays
	 * null until getInstance rebuilds it.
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

	/**
	 * The Subscriber is passed where an HttpRequestCallBack is expected, so it receives onStart,
	 * onSuccess and onFailure like any other callback.
	 */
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
		// The keyword is URL-encoded here with the one-argument URLEncoder.encode, which uses the
		// platform's default charset.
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



	/**
	 * Sends only the common fields, because the null map makes buildParams start from an empty
	 * ArrayMap. getFieldList and getSettings send their requests the same way.
	 */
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
		// Built the same way as uploadFile, with the file under the part name filename. The reply
		// goes to VoiceUploadCallback, which posts status 2100 instead of 1600 and keeps the
		// recording under a new name.
		Param[] multiParams = buildParams(null, context);
		Request multiRequest = buildMultipartRequest(
				NewSDKInterface.getUploadFileUrl(context), "filename", file, multiParams);
		Call call = httpClient.newCall(multiRequest);
		call.enqueue(new VoiceUploadCallback(this, uploadTag, file));
	}

	public void uploadFile(Context context, File file, Upload upload,
			String uploadTag) {
		uploadWithParams(context, NewSDKInterface.getUploadFileUrl(context),
				"filename", file, upload, uploadTag);
	}

	public void uploadFileWithCallBack(Context context, File file,
			HttpRequestCallBack requestCallBack) {
		// Uses the part name upload and a separate URL, and goes through enqueue. The caller's
		// HttpRequestCallBack therefore gets onStart and the raw response text rather than an
		// EventBus message.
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

		// The URI is requested exactly as given, and no common fields are added.
		final Request request = new Request.Builder().url(uri).build();
		Call call = httpClient.newCall(request);
		call.enqueue(new DownloadCallback(this, newPath, fileName, mCall));
	}

	/**
	 * Reports a voice upload as a SocketConnectMessage with status 2100. Its object is JSON text
	 * that carries upload_tag, which ties the result to the tag passed to uploadVoice.
	 */
	static class VoiceUploadCallback implements Callback {
		private final String uploadTag;
		private final File file;

		VoiceUploadCallback(HttpRequestManager _pHttpRequestManager,
				String paramString, File paramFile) {
			this.uploadTag = paramString;
			this.file = paramFile;
		}

		@Override
		public void onFailure(Call paramCall, IOException paramIOException) {
			// The failure payload is {"upload_tag": tag, "error": -1}.
			int what = 2100;
			try {
				JSONObject jobj = new JSONObject();
				jobj.put("upload_tag", this.uploadTag);
				jobj.put("error", -1);
				SocketConnectMessage sMessage = new SocketConnectMessage();
				sMessage.setStatus(what);
				sMessage.setObject(jobj.toString());
				EventBus.getDefault().post(sMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onResponse(Call paramCall, Response response) {
			int what = 2100;
			try {
				String str = response.body().string();
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.has("data")) {
					JSONObject data = jsonObject.getJSONObject("data");
					// When the server returns data.url and data.type, the recording moves to
					// VOICE_PATH, named with the MD5 of the returned url plus .amr. The File
					// object keeps its old path, so after a successful rename delete finds nothing
					// to remove; it removes the original only if the rename failed.
					if ((data.has("url")) && (data.has("type"))) {
						String fileReportId = data.getString("url");
						File fileMp3 = new File(FilePath.VOICE_PATH,
								MD5Utils.getMD5(fileReportId) + ".amr");
						this.file.renameTo(fileMp3);
						this.file.delete();
					}
				}
				// The success payload is the server's own JSON with upload_tag added. It is posted
				// even when data lacks url or type.
				jsonObject.put("upload_tag", this.uploadTag);
				SocketConnectMessage sMessage = new SocketConnectMessage();
				sMessage.setStatus(what);
				sMessage.setObject(jsonObject.toString());
				EventBus.getDefault().post(sMessage);
			} catch (Exception e) {
				e.printStackTrace();
				// A body that can't be read or isn't JSON ends here. onFailure then reports it
				// with the same error -1 payload as a network failure.
				onFailure(paramCall, new IOException(e));
			}
		}
	}

	static class DownloadCallback implements Callback {
		private final String newPath;
		private final String fileName;
		private final FileDownLoadCallBack mCall;

		DownloadCallback(HttpRequestManager _pHttpRequestManager,
				String paramString1, String paramString2,
				FileDownLoadCallBack paramString3) {
			this.newPath = paramString1;
			this.fileName = paramString2;
			this.mCall = paramString3;
		}

		/**
		 * Network failures are dropped here; mCall hears only of a finished download.
		 */
		@Override
		public void onFailure(Call paramCall, IOException paramIOException) {
		}

		/**
		 * Writes the body to newPath/fileName in 2048-byte chunks without checking the status
		 * code, then calls onDownloadFinished with the bare file name. Any exception is printed,
		 * and the callback is not called.
		 */
		@Override
		public void onResponse(Call paramCall, Response response) {
			InputStream is = null;
			byte[] buf = new byte[2048];
			int len = 0;
			FileOutputStream fos = null;
			try {
				is = response.body().byteStream();
				File file = new File(this.newPath, this.fileName);
				// Parent folders are created when the file does not exist yet. For an existing
				// file, createNewFile returns false and FileOutputStream truncates it, so a repeat
				// download overwrites the old content.
				if (!file.exists()) {
					File parentFile = file.getParentFile();
					parentFile.mkdirs();
				}
				file.createNewFile();
				fos = new FileOutputStream(file);
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
				fos.flush();
				if (this.mCall != null) {
					this.mCall.onDownloadFinished(this.fileName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Replaces a missing part of the bundled help-desk SDK: the okhttp callback of HttpRequestManager.enqueue.
	/**
	 * Hands the response body to onSuccess, or a network failure or non-2xx status to onFailure. A
	 * null callback is allowed.
	 */
	static class RequestCallback implements Callback {
	    private final HttpRequestCallBack requestCallBack;

	    RequestCallback(HttpRequestManager manager, HttpRequestCallBack requestCallBack) {
	        this.requestCallBack = requestCallBack;
	    }

	    @Override
	    public void onFailure(Call call, IOException e) {
	        if (requestCallBack != null) {
	            // e.getMessage() can be null, and it is passed on as it is.
	            requestCallBack.onFailure(e.getMessage());
	        }
	    }

	    @Override
	    public void onResponse(Call call, Response response) throws IOException {
	        // string() reads and closes the body. It runs before the null check, so the connection
	        // is released even when there is no callback.
	        String body = response.body().string();
	        if (requestCallBack == null) {
	            return;
	        }
	        if (response.isSuccessful()) {
	            requestCallBack.onSuccess(body);
	        } else {
	            // An empty error body is replaced by the status line. For example, code 404 with
	            // message Not Found gives "404 Not Found".
	            requestCallBack.onFailure(body.isEmpty() ? response.code() + " " + response.message() : body);
	        }
	    }
	}

	/**
	 * Reports a general file upload as status 1600 on EventBus and records the server's url on the
	 * Upload object. Every path that reaches the end of onResponse or onFailure deletes the local
	 * file.
	 */
	static class FileUploadCallback implements Callback {
		private final File file;
		private final String uploadTag;
		private final Upload upload;

		FileUploadCallback(HttpRequestManager _pHttpRequestManager, File paramFile,
				String paramString, Upload paramUpload) {
			this.file = paramFile;
			this.uploadTag = paramString;
			this.upload = paramUpload;
		}

		@Override
		public void onFailure(Call paramCall, IOException paramIOException) {
			int what = 1600;
			try {
				if (this.file != null) {
					this.file.delete();
				}
				JSONObject jobj = new JSONObject();
				// The failure payload is {"error": -1, "upload_tag": tag}, the same shape that
				// voice uploads post under 2100.
				jobj.put("error", -1);
				jobj.put("upload_tag", this.uploadTag);
				SocketConnectMessage sMessage = new SocketConnectMessage();
				sMessage.setStatus(what);
				sMessage.setObject(jobj.toString());
				EventBus.getDefault().post(sMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onResponse(Call paramCall, Response response) {
			int what = 1600;
			try {
				String str = response.body().string();
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.has("data")) {
					JSONObject data = jsonObject.getJSONObject("data");
					if ((data.has("url")) && (data.has("type"))) {
						String fileReportId = data.getString("url");
						String type = data.getString("type");
						// Either value being non-empty is enough. For example, url "" with type
						// "image" still calls setUrl("").
						if ((!TextUtils.isEmpty(fileReportId))
								|| (!TextUtils.isEmpty(type))) {
							if (this.upload != null) {
								upload.setUrl(fileReportId);
							}
						}
					}
				}
				// Deletion happens after the response parses; a JSON error is reported as a failure,
				// which also deletes the file.
				if (this.file != null) {
					this.file.delete();
				}
				jsonObject.put("upload_tag", this.uploadTag);
				SocketConnectMessage sMessage = new SocketConnectMessage();
				sMessage.setStatus(what);
				sMessage.setObject(jsonObject.toString());
				EventBus.getDefault().post(sMessage);
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(paramCall, new IOException(e));
			}
		}
	}
}
