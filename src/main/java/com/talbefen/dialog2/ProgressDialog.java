/*
 * Modal dialog with no title bar and a transparent window, showing a progress bar and a message
 * from the lib_dialog_progress layout.
 */
package com.talbefen.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbefen.linesangel.R;

public class ProgressDialog extends Dialog implements View.OnClickListener{
	TextView	messageView;
	ProgressBar progressBar;

	public ProgressDialog(Context context, String title) {
		super(context);
		// window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		// content
		setContentView(R.layout.lib_dialog_progress);
		// controls
		progressBar = findViewById(R.id.dialog_progress_progressBar1);
		// The title argument becomes the message text, since the window's own title bar has been
		// removed.
		messageView	= findViewById(R.id.dialog_progress_tv);
		messageView.setText(title);
	}
	
	@Override
	public void dismiss(){
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
	}
}
