/*
 * Static factory for dialogs that returns them built but not shown, so the caller must call
 * show(). The two-button dialogs share createDialog, whose buttons call a ZDialogClickListener
 * with the value true. The list dialogs pass the tapped position to a ZDialogListClickListener.
 * The ArrayList overload converts its list to an array and otherwise matches the array version.
 */
package com.privolor.libs.customs.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

public class ZDialogManager 
{  
	public static ProgressDialog getDialogLoading(Context context)
	{
		ProgressDialog pDialog = new ProgressDialog(context);
		// Fixed English text, not taken from string resources.
		pDialog.setTitle("Loading");
		pDialog.setMessage("Please wait...");
		
		return pDialog;
	}
	
	/**
	 * The listener is called without a null check on each button click, so it must be set whenever
	 * a button can be tapped.
	 */
	public static Dialog getDialog(Context context, String title, String message, String btnNegative,
			String btnPositive, Boolean cancelable, final ZDialogClickListener listener)
	{
		AlertDialog.Builder alert = createDialog(context, title, message, btnNegative, btnPositive, cancelable, listener);
    	return alert.create();
	}
	
	public static Dialog getDialogList(Context context, String title, CharSequence[] items,
			final ZDialogListClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which)
		    {
		    	// which is the zero-based position in items.
		    	listener.onDialogClick(which);
		    }
		});
		
		return builder.create();
	}
	
	public static Dialog getDialogList(Context context, String title, ArrayList<String> items,
			final ZDialogListClickListener listener)
	{
		// Keeps the list's order, so position which maps to items.get(which).
		CharSequence[] itemlist = items.toArray(new CharSequence[items.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(itemlist, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which)
		    {
		    	listener.onDialogClick(which);
		    }
		});
		
		return builder.create();
	}
	
	public static Dialog getDialog(Context context, String title, String message, String btnNegative,
			String btnPositive, Boolean cancelable, View view, final ZDialogClickListener listener)
	{
		AlertDialog.Builder alert = createDialog(context, title, message, btnNegative, btnPositive, cancelable, listener);
		// The view goes into the dialog body along with the message.
		alert.setView(view);
		return alert.create();
	}
    
    private static AlertDialog.Builder createDialog(Context context, String title, String message, String btnNegative,
			String btnPositive, Boolean cancelable, final ZDialogClickListener listener)
    {
    	AlertDialog.Builder alert = new AlertDialog.Builder(context);
    	// Unboxed here, so a null cancelable throws NullPointerException; false stops back presses
    	// and outside touches from dismissing the dialog.
    	alert.setCancelable(cancelable);
    	alert.setTitle(title);
    	alert.setMessage(message);
    	alert.setNegativeButton(btnNegative, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton)
    		{
                // Always true; nothing in this class passes false.
                listener.onNegativeButtonClick(true);
    		}
    	});
    	 
    	alert.setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton)
    		{
    			listener.onPositiveButtonClick(true);
    		}
    	});
    	
    	return alert;
    }
    
    public interface ZDialogClickListener
    {
        public abstract void onPositiveButtonClick(Boolean value);
        public abstract void onNegativeButtonClick(Boolean value);
    }
    
    public interface ZDialogListClickListener
    {
        public abstract void onDialogClick(int value);
    }
}
