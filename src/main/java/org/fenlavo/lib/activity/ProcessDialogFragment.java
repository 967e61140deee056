/*
 * Dialog fragment that shows a platform ProgressDialog whose message comes from the "text"
 * argument, as set by showProcessDialog. On API 14 and later the screen behind is not dimmed, and
 * touching outside the dialog does not close it.
 */
package org.fenlavo.lib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ProcessDialogFragment extends DialogFragment {
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be present; without them getArguments() returns null and this line
        // throws.
        String text = getArguments().getString("text");
        
        ProgressDialog progressDialog = new ProgressDialog(getContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			progressDialog.getWindow().setDimAmount(0.0f);
		}
		progressDialog.setMessage(text);
		progressDialog.setCanceledOnTouchOutside(false);
	    return progressDialog;
    }
	
	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
    }

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);
	}
}
