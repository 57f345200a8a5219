/*
 * Warns that continuing on mobile data uses traffic and, on OK, starts whichever transfer the
 * fragment arguments describe. onCreate sets the creater's title, button texts and non-cancelable
 * flag, createContentView supplies the bold warning text, and onCreateView attaches the OK handler
 * after the base class has built the view.
 */
package com.cybezo.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;
import com.renvanix.TransportManagerNew;

import java.util.ArrayList;

/**
 * 提示使用移动网络会消耗流量的对话框
 */
public class WifyOnlyDialog extends BaseTextViewMessageBox {

	@Override
	public View createContentView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.simple_dialog_tips, null);
		TextView bold = (TextView) root.findViewById(R.id.boldText);
		if (bold != null) {
			bold.setText(getString(R.string.tips_network_cost_mobile_traffic));
		}
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creater = new MessageBoxFactory.Creater();

		creater.mTitle = getString(R.string.tips);
		creater.okText = getString(R.string.still_continue);
		creater.cancelText = getString(R.string.cancel);
		creater.cancelable = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 继续下载或上传
				Bundle bundle = getArguments();
				FragmentActivity activity=getActivity();
				// Argument keys are checked in a fixed order and only the first one present is
				// handled. A local item is re-downloaded or restarted depending on "flag", which
				// is false if absent; a file item is queued for download; a file list is uploaded.
				if (bundle.containsKey("LocalContentItem")) {
					LocalItem localContent = (LocalItem) bundle.getSerializable("LocalContentItem");
					boolean reDown = bundle.getBoolean("flag");
					if (reDown) {
						TransportManagerNew.getInstance(activity).startDownload(localContent);
					} else {
						TransportManagerNew.getInstance(activity).restartItem(localContent);
					}
				} else if (bundle.containsKey("ItemInfo")) {
					FileItem item = (FileItem) bundle.getSerializable("ItemInfo");
					TransportManagerNew.getInstance(activity).addDownloadTask(item);
				} else if (bundle.containsKey("fileList")) {
					ArrayList fileLists = (ArrayList) bundle.getSerializable("fileList");
					long folderId = bundle.getLong("FolderID", -1);
					// A missing "FolderID" reads as -1, which skips the upload, as does an absent
					// or empty list.
					if (folderId >= 0 && fileLists != null && fileLists.size() > 0) {
						TransportManagerNew.getInstance(activity).addUploadTasks(UploadFileBeen.build(fileLists), folderId);
					}
				}
				// Runs even when no key matched or the upload was skipped, so OK closes the
				// warning in those cases too.
				dismiss();
			}
		});
		return root;
	}
}
