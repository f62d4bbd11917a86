/*
 * Answers binder calls for one of two map interfaces, chosen by the constructor and stored in
 * kind: 0 for the map-ready callback, 1 for the info window adapter. handleTransaction branches on
 * kind, then on the transaction code. It reads the incoming map or marker binder, checks the
 * request parcel, calls into the listener and writes a no-exception reply. Unknown codes return
 * false and write nothing.
 */
package app.map;

import air.StrelkaSD.TripActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.q_2;

import binder.BinderStub;

import com.google.android.gms.internal.measurement.m7_2;

import common.Checks;

import dynamic.ObjectHolder;

import gmap.MapHandle;

import java.util.Objects;

import mapbinder.MarkerDelegate;
import mapbinder.MarkerDelegateBinder;
import mapbinder.MarkerDelegateProxy;
import mapbinder.ParcelHelper;

import mapdelegates.MapDelegateProxy;

import mapfragment.FragmentMapDelegate;

import app.tagged.TaggedDelegate;

/**
 * Binder stub delivering the ready map to a {@code MapReadyCallback}, or building
 * info window views for markers.
 */
public final class MapCallbackStub extends BinderStub {

	/**
	 * 0 means listener is a MapReadyCallback and 1 a TaggedDelegate; only the constructors set it.
	 */
	public final int kind;
	public final Object listener;

	public MapCallbackStub(FragmentMapDelegate mapDelegate, MapReadyCallback listener) {
		super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 3);
		this.kind = 0;
		this.listener = listener;
	}

	@Override
	public final boolean handleTransaction(int code, Parcel parcel, Parcel reply) {

		switch (kind) {

			case 0: {
				boolean handled = true;
				if (code == 1) { // onMapReady

					IBinder binder = parcel.readStrongBinder();
					MapDelegateProxy mapDelegate;
					if (binder == null) {
						mapDelegate = null;
					} else {
						// A binder from this process is used directly as its local interface;
						// otherwise it is wrapped in a new MapDelegateProxy. A null binder gives a
						// MapHandle around null.
						IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
						mapDelegate = localInterface instanceof MapDelegateProxy ? (MapDelegateProxy) localInterface
								: new MapDelegateProxy(binder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 4);
					}
					ParcelHelper.checkFullyRead(parcel);

					MapHandle map = new MapHandle(mapDelegate);
					MapReadyCallback onMapReadyCallback = (MapReadyCallback) listener;
					onMapReadyCallback.onMapReady(map);

					// The no-exception header is written only after the callback returns, so if
					// onMapReady throws, no reply is written here.
					reply.writeNoException();
				} else {
					handled = false;
				}
				return handled;
			}

			default: {
				TaggedDelegate adapter = (TaggedDelegate) listener;
				boolean handled = true;
				// Code 1 asks for a whole window view and code 2 for its contents; any other code
				// is unhandled.
				if (code != 1) {
					if (code != 2) {
						handled = false;
					} else { // getInfoContents

						MarkerDelegate marker = MarkerDelegateBinder.fromBinder(parcel.readStrongBinder());

						ParcelHelper.checkFullyRead(parcel);
						Checks.checkNotNull(marker);

						// Requires the delegate's target to be a TripActivity, whose application
						// context builds the views.
						Context context = ((TripActivity) adapter.target).getApplicationContext();
						LinearLayout layout = new LinearLayout(context);
						layout.setOrientation(LinearLayout.VERTICAL);

						TextView txtTitle = new TextView(context);
						txtTitle.setTextColor(Color.BLACK);
						txtTitle.setGravity(Gravity.CENTER);
						txtTitle.setTypeface(null, Typeface.BOLD);
						String title;
						try {
							// The marker must be a MarkerDelegateProxy; transaction 6 on it
							// returns the title string, and the reply parcel is recycled once
							// read.
							m7_2 markerProxy = (MarkerDelegateProxy) marker;
							Parcel result = markerProxy.b(markerProxy.I(), 6);
							title = result.readString();
							result.recycle();
						} catch (RemoteException e) {
							// Remote failures surface as q_2 rather than as a checked exception to
							// the binder caller.
							throw new q_2(e, 13);
						}
						txtTitle.setText(title);

						TextView txtSnippet = new TextView(context);
						txtSnippet.setTextColor(Color.GRAY);
						String snippet;
						try {
							m7_2 markerProxy = (MarkerDelegateProxy) marker;
							// Same call pattern as the title, using transaction 8 for the snippet
							// text.
							Parcel result = markerProxy.b(markerProxy.I(), 8);
							snippet = result.readString();
							result.recycle();
						} catch (RemoteException e) {
							throw new q_2(e, 13);
						}
						txtSnippet.setText(snippet);

						layout.addView(txtTitle);
						layout.addView(txtSnippet);

						// The layout goes back wrapped in an ObjectHolder binder, written after
						// the no-exception header.
						ObjectHolder holder = new ObjectHolder(layout);
						reply.writeNoException();
						ParcelHelper.writeBinder(reply, holder);
					}
				} else { // getInfoWindow

					MarkerDelegate marker = MarkerDelegateBinder.fromBinder(parcel.readStrongBinder());

					ParcelHelper.checkFullyRead(parcel);
					Checks.checkNotNull(marker);

					// Always replies with a holder around null, so this adapter supplies no custom
					// whole-window view.
					ObjectHolder holder = new ObjectHolder(null);
					reply.writeNoException();
					ParcelHelper.writeBinder(reply, holder);
				}
				return handled;
			}
		}
	}

	public MapCallbackStub(MapHandle mapView, TaggedDelegate listener) {
		super("com.google.android.gms.maps.internal.IInfoWindowAdapter", 3);
		this.kind = 1;
		this.listener = listener;
		// Throws NullPointerException when the map handle is null.
		Objects.requireNonNull(mapView);
	}
}
