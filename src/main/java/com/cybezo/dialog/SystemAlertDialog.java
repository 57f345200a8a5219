/*
 * Shows a standalone alert as an activity whose text and buttons come from a serializable
 * MessageBoxFactory.Creater stored under one key. onCreate restores the creater from saved state
 * or, failing that, from the launching intent, then binds the views and sets up the sub content
 * and both buttons. onNewIntent repeats that with the new intent's creater, and
 * onSaveInstanceState writes it back so a recreated activity shows the same alert. Both buttons
 * close it through the overridden finish, which suppresses the exit animation.
 */
package com.cybezo.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cybezo.pousheng.R;

/**
 * 弹出独立的alertDialog
 */
public class SystemAlertDialog extends AppCompatActivity {
	/**
	 * The same key is used for the intent extra and the saved-state bundle, so both sources are
	 * read the same way.
	 */
	private static final String KEY_PRM_MDT = "creater";

	protected TextView contentView, subContentView, okButton, cancelButton;
	public MessageBoxFactory.Creater creater;

	/**
	 * The passed string, which is the creater's mTitle in both callers, becomes the main content
	 * text. This must run after setContentView, because the lookups search the current layout.
	 */
	protected void bindViews(String content) {
		contentView = (TextView) findViewById(R.id.content);
		subContentView = (TextView) findViewById(R.id.sub_content);
		cancelButton = (TextView) findViewById(R.id.cancel);
		okButton = (TextView) findViewById(R.id.ok);
		contentView.setText(content);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	public void finishWithSlideOut() {
		super.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.activity_fade_out);
	}

	public void setupSubContent() {
		if (creater.content != null) {
			subContentView.setText(creater.content);
			subContentView.setVisibility(View.VISIBLE);
		} else {
			subContentView.setVisibility(View.GONE);
		}
	}

	protected void setupOkButton() {
		if (creater.okText != null) {
			okButton.setText(creater.okText);
			okButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			okButton.setVisibility(View.GONE);
		}
	}

	public void setupCancelButton() {
		if (creater.cancelText != null) {
			cancelButton.setText(creater.cancelText);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

		} else {
			cancelButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the intent, so after recreation the alert shown is the last one
		// delivered, including one that arrived through onNewIntent.
		if (null != savedInstanceState) {
			creater = (MessageBoxFactory.Creater) savedInstanceState.getSerializable(KEY_PRM_MDT);
		}
		if (null == creater) {
			creater = (MessageBoxFactory.Creater) getIntent().getSerializableExtra(KEY_PRM_MDT);
		}

		setContentView(R.layout.simple_dialog_layout);
		bindViews(creater.mTitle);
		setupSubContent();
		setupOkButton();
		setupCancelButton();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		creater = (MessageBoxFactory.Creater) intent.getSerializableExtra(KEY_PRM_MDT);
		// content and buttons come from the creater, so set them again every invoke
		bindViews(creater.mTitle);
		setupSubContent();
		setupOkButton();
		setupCancelButton();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_PRM_MDT, creater);
	}
}
