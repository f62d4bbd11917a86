/*
 * Places a phone call to the number given as the first argument, and shows a short toast if
 * anything fails.
 */
package ru.welrolor.watchdogextension;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class MakeSOSCallFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, final FREObject[] args)
	{
		try
		{  
			// The argument is used unchanged after the "tel:" scheme; a missing argument throws
			// and leads to the toast.
			String tel3 = "tel:" + args[0].getAsString();  
			Intent in = new Intent(Intent.ACTION_CALL);
			in.setData(Uri.parse(tel3));
			// ACTION_CALL dials immediately; without the call permission, startActivity throws a
			// SecurityException, which is also caught below.
			context.getActivity().startActivity(in);
		}  
		catch (Exception ex)
		{  
	    	Toast.makeText(context.getActivity(), "Call failed, please try again later!",  Toast.LENGTH_SHORT).show();
		}  
		
		// Always returns null, so the caller is not told whether the call succeeded or failed.
		return null;
	}
}
