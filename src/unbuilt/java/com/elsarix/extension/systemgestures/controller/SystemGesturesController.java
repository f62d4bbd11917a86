/*
 * Holds the extension context it was built with and has no behaviour beyond storing it; dispose
 * does nothing.
 */
package com.elsarix.extension.systemgestures.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;

public class SystemGesturesController extends ActivityStateListener
{
    public static final String TAG = SystemGesturesController.class.getSimpleName();


    private IExtensionContext _extContext;



    public SystemGesturesController (IExtensionContext extensionContext)
    {
        this._extContext = extensionContext;
    }



    public void dispose ()
    {

    }


}
