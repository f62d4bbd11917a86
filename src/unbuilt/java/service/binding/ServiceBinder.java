/*
 * Wraps bindService and unbindService, tracking ordinary ServiceConnection objects in a map while
 * DirectServiceConnection instances bypass it. getInstance lazily creates one shared binder. bind
 * forwards to bindInternal with the caller's class name as the reason and no executor.
 * bindInternal adds the map entry and drops it again if binding fails; unbind removes it after
 * unbinding.
 */
package service.binding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import common.DirectServiceConnection;
import common.Preconditions;

import util.Packages;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ServiceBinder {
    /**
     * Volatile, so a thread that reads a non-null reference outside the lock also sees a fully
     * constructed binder.
     */
    public static volatile ServiceBinder instance;

    /**
     * Each tracked connection maps to itself. A key is present while a binding made through this
     * binder is in place or being attempted.
     */
    public final ConcurrentHashMap connections = new ConcurrentHashMap<>();

    public static final Object lock = new Object();

    public static ServiceBinder getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ServiceBinder();
                }
            }
        }

        ServiceBinder current = instance;
        Preconditions.checkNotNull(current);
        return current;
    }

    public final boolean bind(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        // With a null executor, bindInternal always takes the three-argument bindService path.
        return this.bindInternal(context, context.getClass().getName(), intent, serviceConnection, flags, null);
    }

    public final void unbind(Context context, ServiceConnection serviceConnection) {
        // Direct connections and connections not in the map go straight to unbindService. The
        // listed exceptions are swallowed, so unbinding something never bound does not throw.
        if (serviceConnection instanceof DirectServiceConnection || !connections.containsKey(serviceConnection)) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            }
        } else {
            try {
                // The stored value is the object that was actually bound, so it is unbound instead
                // of the argument, which may only be equal to it.
                ServiceConnection currentServiceConnection = (ServiceConnection) connections.get(serviceConnection);

                try {
                    context.unbindService(currentServiceConnection);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                }

            } finally {
                // The entry is dropped in finally, so it disappears even if unbindService throws
                // an exception not caught above.
                connections.remove(serviceConnection);
            }
        }
    }

    /**
     * Returns false without binding when the target package is flagged stopped; an unknown package
     * name falls through, and binding is attempted. Direct connections return through
     * isServiceBound, and all others return from inside the try block.
     */
    public final boolean bindInternal(Context context, String reason, Intent intent, ServiceConnection serviceConnection, int flag, Executor executor) {
        boolean isServiceBound = false;

        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // A stopped package's service is not bound.
                if ((Packages.packageManager(context).getApplicationInfo(0, packageName).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        if (serviceConnection instanceof DirectServiceConnection) {
            // The executor overload of bindService is used only from API 29 with a non-null
            // executor; otherwise the three-argument form is used.
            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                isServiceBound = context.bindService(intent, flag, executor, serviceConnection);
            } else {
                isServiceBound = context.bindService(intent, serviceConnection, flag);
            }
        } else {
            // putIfAbsent keeps the first entry. The result differs from serviceConnection only
            // when an equal but distinct object was stored first, and such a binding is refused.
            ServiceConnection value = (ServiceConnection) connections.putIfAbsent(serviceConnection, serviceConnection);
            if (value != null && serviceConnection != value) {
                throw new IllegalArgumentException(String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, reason, intent.getAction()));
            }

            // bound stays false if bindService throws, so the finally block also undoes the map
            // entry in that case.
            boolean bound = false;
            try {
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    bound = context.bindService(intent, flag, executor, serviceConnection);
                } else {
                    bound = context.bindService(intent, serviceConnection, flag);
                }

                return bound;
            } finally {
                if (!bound) {
                    // The two-argument remove deletes the entry only while it still maps to this
                    // object.
                    connections.remove(serviceConnection, serviceConnection);
                }
            }
        }

        return isServiceBound;
    }
}
