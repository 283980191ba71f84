/*
 * Asks the user for screen-capture consent and hands the outcome to RecorderController as an
 * intent with action "screen.recorder.SCREEN_RECORD_PERMISSION". onCreate reads the launch extras
 * and listens for ACTION_CLOSE_SYSTEM_DIALOGS. The confirm button checks runtime permissions for
 * the record type, then requestScreenCapture opens the system capture prompt. onActivityResult
 * stores a granted result and finishes. The overridden finish() reports a result on every exit,
 * including the home-key exit. onDestroy may hide the floating overlays and unregisters the
 * receiver.
 */
package com.telrovik.screenrecorder.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.screen.recorder.tio.R;

import unnamed.NotificationIconManager;
import unnamed.PermissionHelper;
import unnamed.RecorderController;
import unnamed.PreferenceHelper;

public class ScreenRecordPermissionPromptActivity extends Activity {

	/**
	 * Stays null until onActivityResult sees request 1002 with RESULT_OK and non-null data;
	 * deliverResultIfNeeded reads it together with resultCode.
	 */
	private Intent projectionData = null;
	private int resultCode = Activity.RESULT_CANCELED;
	/**
	 * Set only after a granted result has been sent, so a later finish() does not send it a second
	 * time.
	 */
	private boolean resultSent = false;
	private long startTime = 0;
	private MediaProjectionManager projectionManager;

	private AlertDialog permissionDialog;

	/**
	 * Comes from the "record_type" extra, default 0, and picks the permission set the confirm
	 * button requires.
	 */
	private int recordType;

	/**
	 * Passed on unchanged as the "in_order_to_live" extra of the result intent.
	 */
	private boolean inOrderToLive = false;

	/**
	 * Acts only on ACTION_CLOSE_SYSTEM_DIALOGS whose "reason" extra equals "homekey"; other
	 * reasons are ignored. It hides the overlays and calls finish(), which also reports the
	 * result.
	 */
	class HomeKeyReceiver extends BroadcastReceiver {
		final String reasonKey = "reason";
		final String homeKeyValue = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra(reasonKey);
				if (!TextUtils.isEmpty(reason)) {
					if (homeKeyValue.equals(reason)) {
						onHomeKeyPressed();
						ScreenRecordPermissionPromptActivity.this.finish();
					}
				}
			}
		}
	}

	private HomeKeyReceiver receiver;

	void onHomeKeyPressed() {
		hideFloatingWindow();
	}

	private void hideFloatingWindow() {
		RecorderController.getInstance(getApplicationContext()).hideFloatingButton();
		RecorderController.getInstance(getApplicationContext()).hideFloatingMenu();
		// The cast expects a Boolean stored under this key. The notification icon state changes
		// only when the preference is true; the floating button and menu are hidden in every case.
		boolean hideSuspension = (boolean) PreferenceHelper.get(getApplicationContext(), "pref_hide_suspension_key", false);
		if (hideSuspension) {
			NotificationIconManager.getInstance(getApplicationContext()).updateState(0);
		}
	}

	@Override
	public void finish() {
		// Delivering before super.finish() means every finish path reports a result, whether it
		// comes from the home key or from onActivityResult.
		deliverResultIfNeeded();
		super.finish();
	}

	// Hides the overlays if the screen capture prompt was left within 800 ms while not recording.
	private void hideOverlayOnQuickReturn() {
		long now = System.currentTimeMillis();
		// With a launch at t=10000 and destroy at t=10500 (500 ms) while not recording, the
		// overlays are hidden; at t=11200 (1200 ms) they stay. If capture was never requested,
		// startTime is 0, the difference is huge and nothing is hidden.
		if (now - startTime < 800 && !RecorderController.getInstance(getApplicationContext()).isRecording()) {
			hideFloatingWindow();
		}
	}

	private void registerHomeKeyReceiver() {
		// Reuses one receiver instance across registrations.
		if (receiver == null) {
			receiver = new HomeKeyReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(receiver, filter);
	}

	private void unregisterHomeKeyReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void requestScreenCapture() {
		try {
			startTime = System.currentTimeMillis();
			projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
			// Request code 1002 must match the check in onActivityResult, or the grant is never
			// stored.
			startActivityForResult(
					projectionManager.createScreenCaptureIntent(),
					1002);
		} catch (Exception e) {
			// Any exception from getting the manager or launching the prompt ends here: a
			// not-supported toast is shown and the activity stays open.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getString(R.string.tip_device_not_support), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Data is the projection intent, or null when cancelled. Delivery is left to
	 * RecorderController.dispatchIntent.
	 */
	private void sendPermissionResult(int resultCode, Intent data) {
		Intent intent = new Intent();
		intent.setAction("screen.recorder.SCREEN_RECORD_PERMISSION");
		intent.putExtra("data", data);
		intent.putExtra("result_code", resultCode);
		intent.putExtra("in_order_to_live", inOrderToLive);
		RecorderController.getInstance(getApplicationContext()).dispatchIntent(getApplicationContext(), intent);
	}


	private void deliverResultIfNeeded() {
		if (!resultSent) {
			// Counts as granted only when both fields were set by onActivityResult; otherwise
			// RESULT_CANCELED is sent with null data.
			if (resultCode == Activity.RESULT_OK && projectionData != null) {
				resultSent = true;
				sendPermissionResult(resultCode, projectionData);
			} else {
				sendPermissionResult(Activity.RESULT_CANCELED, null);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, a refusal or null data leaves the cancelled defaults in place.
		if (requestCode == 1002
				&& resultCode == Activity.RESULT_OK && data != null) {
			projectionData = data;
			this.resultCode = resultCode;
		}
		setResult(Activity.RESULT_OK, projectionData);
		this.finish();
	}

	@Override
	public void onBackPressed() {
		// Back does not close the activity; it relaunches the capture prompt.
		requestScreenCapture();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_screen_record_permission_prompt);
		registerHomeKeyReceiver();

		Intent startIntent = getIntent();

		if (startIntent != null) {
			inOrderToLive = startIntent.getBooleanExtra("in_order_to_live", false);
			recordType = startIntent.getIntExtra("record_type", 0);
		}

		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 needs audio and storage, and if they are missing the explanation dialog
				// is shown. Type 1 needs storage only, and does nothing when it is missing. Other
				// types are ignored.
				switch (recordType) {
					case 0:
						if (PermissionHelper.hasPermissions(ScreenRecordPermissionPromptActivity.this,
								new String[]{"android.permission.RECORD_AUDIO",
										"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
							requestScreenCapture();
						} else {
							showPermissionDialog();
						}
						break;
					case 1:
						if (PermissionHelper.hasPermissions(ScreenRecordPermissionPromptActivity.this,
								new String[]{"android.permission.READ_EXTERNAL_STORAGE",
										"android.permission.WRITE_EXTERNAL_STORAGE"})) {
							requestScreenCapture();
						}
						break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy() and measures against the startTime set when the prompt was
		// launched.
		hideOverlayOnQuickReturn();
		unregisterHomeKeyReceiver();
		inOrderToLive = false;
	}

	private void showPermissionDialog() {
		// Built once and reused on later calls; if inflation yields null, nothing is shown.
		if (permissionDialog == null) {
			View content = View.inflate(getApplicationContext(), R.layout.permission_request, null);
			if (content == null) {
				return;
			}
			TextView title = content.findViewById(R.id.tv_title);
			TextView desc = content.findViewById(R.id.tv_desc);
			TextView grant = content.findViewById(R.id.tv_grant);
			title.setText(getString(R.string.request_permission_record_dialog_title));
			desc.setText(getString(R.string.request_permission_record_dialog_des));
			grant.setText(getString(R.string.request_permission_record_dialog_grant));
			grant.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					permissionDialog.cancel();
					// When "pref_record_key" is true, the settings dialog opens instead of the
					// runtime request; otherwise the three permissions are requested with request
					// code 5.
					boolean denied = (boolean) PreferenceHelper.get(getApplicationContext(), "pref_record_key", false);
					if (denied) {
						PermissionHelper.showPermissionSettingsDialog(ScreenRecordPermissionPromptActivity.this, getString(R.string.request_permission_record_dialog_des));
					} else {
						String[] permissions = {"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
								"android.permission.WRITE_EXTERNAL_STORAGE"};
						PermissionHelper.requestPermissions(ScreenRecordPermissionPromptActivity.this, 5, permissions);
					}
				}
			});
			permissionDialog = PermissionHelper.createDialog(this, content, R.style.activity_dialog);
		}

		permissionDialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
