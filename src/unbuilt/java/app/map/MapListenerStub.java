/*
 * Serves binder calls for either the marker-click or the info-window-close listener, picked by
 * whichever constructor set kind. Each handled call reads the marker binder, checks the request,
 * invokes the listener and writes a no-exception reply. Unknown codes return false and write no
 * reply.
 */
package app.map;

import android.os.Parcel;

import binder.BinderStub;

import common.Checks;

import gmap.MapHandle;

import mapbinder.MarkerDelegate;
import mapbinder.MarkerDelegateBinder;
import mapbinder.ParcelHelper;

import mapmodel.MapMarker;

/**
 * Binder stub forwarding marker clicks or info window closes to the given listener.
 */
public final class MapListenerStub extends BinderStub {

	public final int kind;
	public final Object listener;

	public MapListenerStub(MapHandle map, InfoWindowCloseListener listener) {
		super("com.google.android.gms.maps.internal.IOnInfoWindowCloseListener", 3);
		this.kind = 1;
		this.listener = listener;
	}

	@Override
	public final boolean handleTransaction(int code, Parcel parcel, Parcel reply) {

		switch (kind) {

			case 0: {
				boolean handled = true;
				if (code == 1) { // onMarkerClick

					MarkerDelegate marker = MarkerDelegateBinder.fromBinder(parcel.readStrongBinder());

					ParcelHelper.checkFullyRead(parcel);
					MapMarker mapMarker = new MapMarker(marker);
					// The listener's boolean goes back as an int after the no-exception header, 1
					// for true and 0 for false, and the caller reads them in that order.
					int result = ((MarkerClickListener) listener).onMarkerClick(mapMarker) ? 1 : 0;
					reply.writeNoException();
					reply.writeInt(result);
				} else {
					handled = false;
				}
				return handled;
			}

			default: {
				boolean handled = true;
				if (code == 1) { // onInfoWindowClose

					MarkerDelegate marker = MarkerDelegateBinder.fromBinder(parcel.readStrongBinder());

					ParcelHelper.checkFullyRead(parcel);
					// A null marker fails here before the listener is called; the listener itself
					// receives no marker.
					Checks.checkNotNull(marker);
					((InfoWindowCloseListener) listener).onInfoWindowClose();
					reply.writeNoException();
				} else {
					handled = false;
				}
				return handled;
			}
		}
	}

	public MapListenerStub(MapHandle map, MarkerClickListener listener) {
		super("com.google.android.gms.maps.internal.IOnMarkerClickListener", 3);
		this.kind = 0;
		this.listener = listener;
	}
}
