/*
 * Shows a three-button exit dialog for an activity context. Confirm shows a progress dialog,
 * clears the temp folder on a background thread and then finishes the activity on the UI thread.
 * Exit immediately sends a view intent for a fixed details URI and then finishes. Cancel only
 * closes the dialog.
 */
package com.fenlavan.newhawk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.fenlavan.newhawk.R;

import java.io.File;

public class ExitDialog {

	private Context context;

	public ExitDialog(Context context) {
		super();
		this.context = context;
	}

	public void showDialog() {
		Dialog dialog = new AlertDialog.Builder(context).setMessage(
				R.string.info_exit_b4_delete_cache_dialog_title)
				.setNeutralButton(R.string.txt_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								final ProgressDialog proDialog = new ProgressDialog(
										context);
								proDialog
										.setMessage(context
												.getString(R.string.info_now_delete_cache_progress_dialog_msg));
								proDialog.show();
								// Created inside onClick, which runs on the UI thread, so dismiss
								// and finish run there after the worker thread signals.
								final Handler handler = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										if (proDialog.isShowing()) {
											proDialog.dismiss();
										}
										((Activity) context).finish();
									}
								};
								new Thread() {
									public void run() {
										File tempDir = new File(
												AppConstants.TEMP_DIR);
										// Deletes only the direct entries of TEMP_DIR; a subfolder
										// that still holds files is not removed.
										for (File f : tempDir.listFiles()) {
											f.delete();
										}
										// The message value is not read; any message triggers the
										// dismiss and finish.
										handler.sendEmptyMessage(1);
									};
								}.start();

							}
						})
				.setPositiveButton(R.string.txt_exit_immediately,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								// The activity finishes right after starting the view intent,
								// whichever activity handles it.
								intent.setData(Uri
										.parse("market://details?id=com.fenlavan.yeexm"));
								context.startActivity(intent);
								((Activity) context).finish();
							}
						})
				.setNegativeButton(R.string.txt_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();
		dialog.show();
	}

}
