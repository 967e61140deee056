/*
 * Dialog fragment that shows a LoadingDialog with no dimming behind it, which does not close on an
 * outside touch. Arguments must be set before it is shown, because onCreateDialog reads
 * getArguments() without a null check.
 */
package org.fenlavo.lib.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class LoadDialogFragment extends DialogFragment {
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String text = getArguments().getString("text");
        
        Dialog progressDialog = new LoadingDialog(getContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// A dim amount of zero leaves the screen behind the dialog at full brightness.
			progressDialog.getWindow().setDimAmount(0.0f);
		}
		progressDialog.setCanceledOnTouchOutside(false);
	    return progressDialog;
    }
	
	/**
	 * Both show overloads only delegate to DialogFragment.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
    }

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);
	}
}
