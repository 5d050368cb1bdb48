/*
 * Shows a title-less dialog built from the dialog_progress layout, with the caller's message in
 * its text view. Nothing in this class changes the progress bar after it is looked up, and clicks
 * do nothing.
 */
package com.talbefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbefen.linesangel.R;

public class ProgressDialog extends Dialog implements View.OnClickListener {
	ProgressBar progressBar;
	TextView messageView;

	public ProgressDialog(Context context,String msg) {
		super(context);
		// requestWindowFeature has to come before setContentView, because Android refuses window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);
		
		progressBar = findViewById(R.id.dialog_progress_progressBar1);
		messageView = findViewById(R.id.dialog_progress_tv);
		messageView.setText(msg);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
	}
}
