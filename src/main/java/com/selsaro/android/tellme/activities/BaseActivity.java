/*
 * Shared UI helpers for the app's activities. A full-screen progress dialog is created on first
 * use and shown or dismissed through runOnUiThread, so callers on any thread can toggle it. Alert
 * dialogs can be built from plain strings or string resource ids, and any failure while building
 * or showing one is logged rather than thrown. The About menu handler reuses the buttonless
 * message box.
 */
package com.selsaro.android.tellme.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;

import com.selsaro.android.tellme.R;
import com.selsaro.android.tellme.utils.log.Logger;
import com.selsaro.android.tellme.views.dialogs.FullScreenProgressDialog;

public class BaseActivity extends ActionBarActivity {

	/** 
	 * Control
	 */
	private FullScreenProgressDialog progress = null;
	
	/**
	 * The dialog is created once and reused, and the isShowing check means repeated calls never
	 * show it twice.
	 */
	protected void showLoading() {
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				if (progress == null) {
					progress = new FullScreenProgressDialog(BaseActivity.this); 
				}
				if (!progress.isShowing()) {
					progress.show();
				}
	        }
		});		
	}

	protected void dismissLoading() {
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				// If showLoading never ran, progress is still null; the exception that causes is
				// swallowed, so the call simply does nothing.
				try {
					if (progress.isShowing()) {
						progress.dismiss();					
					}
				}
				catch (Exception ex) {}
	        }
		});
	}
	
	protected void showMessageBox(int titleResource, int messageResource) {
		showMessageBox(getString(titleResource), getString(messageResource));
	}

	protected void showMessageBox(String title, String message) {
		try {
			AlertDialog msgBox = new AlertDialog.Builder(BaseActivity.this).create();
			msgBox.setTitle(title);
			msgBox.setMessage(message);
			// The single Continue button just closes the dialog; nothing else happens on
			// confirmation.
			msgBox.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.generic_action_continue), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			msgBox.show();
		}
		catch(Exception ex) {
			Logger.e(this.getClass().getName(), ex.getMessage(), ex);
		}
	}
	
	protected void showMessageBoxWithoutButton(int titleResource, int messageResource) {
		showMessageBoxWithoutButton(getString(titleResource), getString(messageResource));
	}

	protected void showMessageBoxWithoutButton(String title, String message) {
		try {
			AlertDialog msgBox = new AlertDialog.Builder(BaseActivity.this).create();
			msgBox.setTitle(title);
			msgBox.setMessage(message);
			// With no buttons, this box can only be closed by cancelling it, for example with the
			// back key.
			msgBox.setCancelable(true);
			msgBox.show();
		}
		catch(Exception ex) {
			Logger.e(this.getClass().getName(), ex.getMessage(), ex);
		}
	}
	
	/**
	 * Menu items handling
	 */
	protected void handleMenuAbout() {
		showMessageBoxWithoutButton(R.string.about_title, R.string.about_message);
	}	
		
}
