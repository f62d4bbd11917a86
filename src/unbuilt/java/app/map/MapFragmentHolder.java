/*
 * Connects a SupportMapFragment to a remotely created map fragment delegate and queues work until
 * that delegate exists. onCreate either runs a PendingAction at once or queues it, merges saved
 * state and tries initializeMap. initializeMap needs an activity, a lifecycle listener and no
 * delegate yet. It creates the delegate, installs it through the UpdateListener and flushes the
 * queued map-ready callbacks to it. The fields are shared across these calls, so activity must be
 * set before initialization can succeed.
 */
package app.map;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.fragment.app.q_2;

import com.google.android.gms.maps.SupportMapFragment;

import dynamic.ObjectHolder;
import dynamic.PendingAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

import app.dispatch.UpdateListener;

import mapdelegates.CreatorLoader;
import mapdelegates.CreatorProxy;
import mapdelegates.FragmentDelegateProxy;

import mapfragment.FragmentMapDelegate;

import playservices.ServicesUnavailableException;

public final class MapFragmentHolder {

	public final Object creationCallback;
	/**
	 * MapReadyCallback objects waiting for a delegate; emptied once each has been passed to
	 * requestMap.
	 */
	public final ArrayList pendingMapCallbacks;
	public final Object fragment;
	public Object delegate;
	public Object savedState;
	/**
	 * A LinkedList of PendingAction, created lazily by onCreate and trimmed from its tail.
	 */
	public Serializable pendingActions;
	public Object lifecycleDelegate;
	public Object activity;

	public MapFragmentHolder(SupportMapFragment fragment) {
		creationCallback = new UpdateListener(28, this);
		pendingMapCallbacks = new ArrayList<>();
		this.fragment = fragment;
	}

	/**
	 * Pops actions from the tail while their state is at least state; e.g. states 1, 2, 4 with
	 * state 2 leave only 1. onCreate must have created the list first.
	 */
	public void removePendingActions(int state) {
		while (!((LinkedList) pendingActions).isEmpty()
				&& ((PendingAction) ((LinkedList) pendingActions).getLast()).getState() >= state) {
			((LinkedList) pendingActions).removeLast();
		}
	}

	public void onCreate(Bundle savedInstanceState, PendingAction action) {

		if (delegate != null) {
			action.run();
			return;
		}

		if (pendingActions == null) {
			pendingActions = new LinkedList<>();
		}
		((LinkedList) pendingActions).add(action);

		// The first saved bundle is cloned, so later keys added to the caller's bundle do not
		// reach savedState. Later bundles are merged in, and their keys override earlier ones.
		if (savedInstanceState != null) {
			Bundle state = (Bundle) savedState;
			if (state == null) {
				savedState = (Bundle) savedInstanceState.clone();
			} else {
				state.putAll(savedInstanceState);
			}
		}

		// Marks that a lifecycle listener is present, which initializeMap requires.
		lifecycleDelegate = creationCallback;
		initializeMap();
	}

	public void initializeMap() {

		Activity currentActivity = (Activity) activity;
		// Does nothing when no activity is attached yet or a delegate already exists, so repeated
		// calls stop once the delegate is set.
		if (currentActivity != null && lifecycleDelegate != null && delegate == null) {

			try {
				if (false) {
					throw (ServicesUnavailableException) null;
				}
				// Locks on MapsSetup.class so that concurrent calls to MapsSetup.initialize do not
				// overlap.
				synchronized (MapsSetup.class) {
					MapsSetup.initialize(currentActivity);
				}
				CreatorProxy creator = CreatorLoader.load(currentActivity);
				FragmentDelegateProxy createdDelegate = creator.newFragmentDelegate(new ObjectHolder(currentActivity));

				if (createdDelegate != null) {

					((UpdateListener) lifecycleDelegate).replaceHandler(
							new FragmentMapDelegate((SupportMapFragment) fragment, createdDelegate));

					ArrayList callbacks = this.pendingMapCallbacks;
					int mapCallbacksCount = callbacks.size();
					for (int i = 0; i < mapCallbacksCount; i++) {
						MapReadyCallback callback = (MapReadyCallback) callbacks.get(i);
						((FragmentMapDelegate) delegate).requestMap(callback);
					}

					// Cleared after flushing so that no callback is requested twice.
					callbacks.clear();
					return;
				}

			} catch (RemoteException thrown) {
				// Remote errors become q_2, while ServicesUnavailableException is swallowed,
				// leaving delegate null so a later call can retry.
				throw new q_2(thrown, 13);
			} catch (ServicesUnavailableException unused) {
			}
		}
	}

	// Alternative constructor that stores plain values in the shared fields.
	public MapFragmentHolder(String delegate, String savedState, ArrayList pendingMapCallbacks, String pendingActions,
			String creationCallback, String lifecycleDelegate, String fragment, FragmentMapDelegate activity) {
		this.delegate = delegate;
		this.savedState = savedState;
		this.pendingMapCallbacks = pendingMapCallbacks;
		this.pendingActions = pendingActions;
		this.creationCallback = creationCallback;
		this.lifecycleDelegate = lifecycleDelegate;
		this.fragment = fragment;
		this.activity = activity;
	}
}
