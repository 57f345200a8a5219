package com.cyvelix.internet;

import com.zaldarix.model.FilePath;
import com.zaldarix.model.SocketConnectMessage;
import com.cyvelix.utils.MD5Utils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Voice-upload callback. Both outcomes post a status-2100 message carrying upload_tag, so
 * listeners can match it to the request.
 */
class HttpRequestManager$1 implements Callback {
	private final String uploadTag;
	private final File file;

	HttpRequestManager$1(HttpRequestManager _pHttpRequestManager,
			String paramString, File paramFile) {
		this.uploadTag = paramString;
		this.file = paramFile;
	}

	@Override
	public void onFailure(Call paramCall, IOException paramIOException) {
		int what = 2100;
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("upload_tag", this.uploadTag);
			// error -1 marks a network failure, as opposed to a server JSON body.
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
				// On success the recording is moved to VOICE_PATH under the MD5 of the returned
				// url plus ".amr", so it can later be found by url. The delete afterwards removes
				// the original only when the rename failed.
				if ((data.has("url")) && (data.has("type"))) {
					String fileReportId = data.getString("url");
					File fileMp3 = new File(FilePath.VOICE_PATH,
							MD5Utils.getMD5(fileReportId) + ".amr");
					this.file.renameTo(fileMp3);
					this.file.delete();
				}
			}
			// The server JSON is forwarded with upload_tag added, whether or not it held data.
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
