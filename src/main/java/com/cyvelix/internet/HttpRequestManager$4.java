package com.cyvelix.internet;

import android.text.TextUtils;

import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.model.Upload;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Generic file-upload callback; it posts status 1600 with upload_tag. The local file is deleted on
 * both success and failure.
 */
class HttpRequestManager$4 implements Callback {
	private final File file;
	private final String uploadTag;
	private final Upload upload;

	HttpRequestManager$4(HttpRequestManager _pHttpRequestManager, File paramFile,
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
					// The url is stored if either url or type is non-empty, so an empty url can
					// still be set when type is present.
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
