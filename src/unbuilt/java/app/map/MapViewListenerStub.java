/*
 * Turns camera binder callbacks into MapView state updates. kind 1 listens for camera idle and any
 * other kind for camera-move start, and the interface name passed to the superclass follows the
 * same choice. A move start with reason 1 flags the view as moving and posts one CameraMoveEvent
 * per movement. An idle while moving recomputes the view's radius and center from the map's
 * visible region and reschedules its update task.
 */
package app.map;

import air.StrelkaSD.Views.MapView;

import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.fragment.app.q_2;

import binder.BinderStub;

import com.google.android.gms.internal.measurement.m7_2;
import com.google.android.gms.maps.model.LatLng;

import eventbus.EventDispatcher;

import events.CameraMoveEvent;

import gmap.MapHandle;

import app.hud.AppUtils;

import mapbinder.ParcelHelper;

import mapdelegates.MapDelegateProxy;
import mapdelegates.ProjectionDelegateProxy;

import mapmodel.VisibleArea;

import tasks.DelayedTask;

import app.analytics.internal.ClockUtil;

public final class MapViewListenerStub extends BinderStub {

	public final int kind;
	public final MapView mapView;

	public MapViewListenerStub(MapHandle map, MapView mapView, int kind) {
		super(kind == 1
				? "com.google.android.gms.maps.internal.IOnCameraIdleListener"
				: "com.google.android.gms.maps.internal.IOnCameraMoveStartedListener", 3);
		this.kind = kind;
		this.mapView = mapView;
	}

	@Override
	public final boolean handleTransaction(int code, Parcel parcel, Parcel reply) {

		int currentKind = kind;
		boolean handled = false;
		MapView mapView = this.mapView;

		switch (currentKind) {

			case 0:
				if (code == 1) { // onCameraMoveStarted

					// Only reason 1 changes state; other reasons are still acknowledged.
					int reason = parcel.readInt();

					ParcelHelper.checkFullyRead(parcel);
					if (reason == 1) {
						// The event is posted only on the change to moving, so further starts with
						// reason 1 just refresh lastMoveTime.
						if (!mapView.isMoving) {
							mapView.isMoving = true;
							EventDispatcher.getDefault().post(new CameraMoveEvent());
						}
						mapView.lastMoveTime = ClockUtil.now();
					}
					reply.writeNoException();
					handled = true;
				}
				return handled;

			default:
				if (code == 1) { // onCameraIdle

					DelayedTask task = mapView.updateTask;
					Handler handler = mapView.handler;

					// Nothing is recomputed unless a qualifying move start set isMoving and the
					// view has a map.
					if (mapView.isMoving) {
						MapHandle map = mapView.map;
						if (map != null) {
							Parcelable parcelable;
							m7_2 projection;
							// Fetch the projection delegate from the map delegate.
							try {
								m7_2 mapDelegate = (MapDelegateProxy) map.delegate;
								// Transaction 26 on the map delegate returns the projection
								// binder; a local interface is reused, otherwise a
								// ProjectionDelegateProxy wraps it.
								Parcel result = mapDelegate.b(mapDelegate.I(), 26);
								IBinder binder = result.readStrongBinder();
								parcelable = null;
								if (binder == null) {
									projection = null;
								} else {
									IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
									if (localInterface instanceof ProjectionDelegateProxy) {
										projection = (ProjectionDelegateProxy) localInterface;
									} else {
										projection = new ProjectionDelegateProxy(binder,
												"com.google.android.gms.maps.internal.IProjectionDelegate", 4);
									}
								}
								result.recycle();
							} catch (RemoteException e) {
								throw new q_2(e, 13);
							}

							VisibleArea visibleArea;
							try {
								// Transaction 3 returns the visible area: a leading nonzero int
								// means a VisibleArea follows, and zero means null.
								Parcel result = projection.b(projection.I(), 3);
								Parcelable.Creator<VisibleArea> creator = VisibleArea.CREATOR;
								int loaded = ParcelHelper.LOADED;
								visibleArea = (VisibleArea) (result.readInt() != 0
										? (Parcelable) creator.createFromParcel(result)
										: parcelable);
								result.recycle();
							} catch (RemoteException e) {
								throw new q_2(e, 13);
							}

							LatLng farCorner = visibleArea.farCorner;
							LatLng nearCorner = visibleArea.nearCorner;
							// The radius is half the distance between the two corners from
							// AppUtils.distanceMeters, capped at 1000000; e.g. 30000 gives 15000,
							// and 3000000 gives 1000000.
							mapView.radius = Math.min(1000000, AppUtils.distanceMeters(
									farCorner.latitude, farCorner.longitude,
									nearCorner.latitude, nearCorner.longitude) / 2);
							mapView.centerLatitude = mapView.map.cameraPosition().target.latitude;
							mapView.centerLongitude = mapView.map.cameraPosition().target.longitude;
							mapView.lastMoveTime = ClockUtil.now();
							// Removing the task before posting keeps one pending run, because each
							// idle restarts the 750 ms delay, so a burst of idles triggers the
							// task once.
							handler.removeCallbacks(task);
							handler.postDelayed(task, 750L);
						}
					}
					// The call is acknowledged whether or not anything was recomputed.
					reply.writeNoException();
					handled = true;
				}
				return handled;
		}
	}
}
