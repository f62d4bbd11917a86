/*
 * Extension entry point that returns a new BluetoothExtensionContext for each createContext call
 * without keeping a reference; initialize and dispose do nothing.
 */
package ru.welrolor.bluetoothextension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class BluetoothExtension implements FREExtension
{
	@Override
	public FREContext createContext(String contextType)
	{
		return new BluetoothExtensionContext();
	}
	
	@Override
	public void dispose()
	{
	}

	@Override
	public void initialize() { }
}
