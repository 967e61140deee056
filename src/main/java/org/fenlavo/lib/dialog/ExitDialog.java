/*
 * A two-button dialog built from a layout resource. onCreate inflates the layout and finds the
 * title, the two labels and the two button frames; the three setters then fill in text, typeface
 * and click handling. The views are only looked up in onCreate, so the setters must run after the
 * dialog has been created, for example after show(). Called earlier, they hit null fields and
 * throw a NullPointerException.
 */
package org.fenlavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import photoeditor.collagemaker.blur.R;

public class ExitDialog extends Dialog {
	private FrameLayout okButton;
   	private FrameLayout cancelButton;
   	private TextView titleText;
   	private TextView okText;
   	private TextView cancelText;

    public ExitDialog(Context context) {
		super(context, R.style.dialog);
	}
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.pcb_dialog_exit);
		
		titleText = (TextView) findViewById(R.id.txt_exit_title);
		cancelText = (TextView) findViewById(R.id.txt_exit_cancel);
		okText = (TextView) findViewById(R.id.txt_exit_ok);

		okButton = (FrameLayout)findViewById(R.id.btn_exit_ok);
		cancelButton = (FrameLayout)findViewById(R.id.btn_exit_cancel);
		
		// Ripple backgrounds are applied only on API 21 and above; older devices keep the
		// background defined in the layout.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			cancelButton.setBackgroundResource(R.drawable.pcb_ripple_bg);
			okButton.setBackgroundResource(R.drawable.pcb_ripple_bg);
		}
	}
    
    public void setTitleText(int id,Typeface tf){
    	titleText.setText(id);
    	titleText.setTypeface(tf);
    }
    /**
     * The listener goes on the FrameLayout rather than the label, so the whole button area
     * responds to taps. The dialog does not close on its own, so the listener has to dismiss it if
     * that is wanted.
     */
    public void setOkAction(int id,Typeface tf,View.OnClickListener action){
    	okText.setText(id);
    	okText.setTypeface(tf);
    	okButton.setOnClickListener(action);
    }
    public void setCancelAction(int id,Typeface tf,View.OnClickListener action){
    	cancelText.setText(id);
    	cancelText.setTypeface(tf);
    	cancelButton.setOnClickListener(action);
    }
	
}
