/*
 * Runs one of three deferred start-up tasks chosen by id. Id 4 syncs the app's chosen locales with
 * the platform on API 33 and later, pushing stored language tags when the platform has none, and
 * then marks the check as done. Id 5 moves work to a background thread by running a new instance
 * with id 6. Any other id, 6 included, starts the SDK through SdkInitializer.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import app.adapter.AlertBuilder;
import collection.CompactSetIterator;
import compat.ActivityDelegate;
import compat.ActivityDelegateImpl;
import compat.AlertParams;
import locale.LocaleListHolder;
import locale.LocaleManagerHelper;
import locale.PlatformLocaleList;
import sdk.SdkInitializer;
import storage.LocaleStorage;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DelayedActionRunnable implements Runnable {
  public final int id;
  public final Context context;

  public DelayedActionRunnable(Context context, int id) {
    this.id = id;
    this.context = context;
  }

  @Override
  public final void run() {
    switch (this.id) {
      case 4:
        {
          // Platform-managed per-app locales exist from API 33; below that, only the done flag is
          // set.
          int sdkInt = Build.VERSION.SDK_INT;
          if (sdkInt >= 33) {
            Context context = this.context;
            ComponentName component =
                new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
            // The holder service is enabled below, so later runs skip the
            // whole sync until that state changes.
            if (context.getPackageManager().getComponentEnabledSetting(component) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
              LocaleListHolder locales;
              if (sdkInt >= 33) {
                // Take the locale service from the first live delegate that still has a context
                Object localeManager = null;
                // Delegates are held through weak references, so ones already collected come back
                // null and are skipped.
                CompactSetIterator iterator =
                    new CompactSetIterator(ActivityDelegate.activeDelegates);
                while (iterator.hasNext()) {
                  ActivityDelegate delegate =
                      (ActivityDelegate) ((WeakReference) iterator.next()).get();
                  if (delegate == null) {
                    continue;
                  }
                  Context delegateContext = ((ActivityDelegateImpl) delegate).context;
                  if (delegateContext == null) {
                    continue;
                  }
                  localeManager = delegateContext.getSystemService(Context.LOCALE_SERVICE);
                  break;
                }
                // With no live delegate context there is no locale service, so the list counts as
                // empty and the stored tags are pushed below.
                if (localeManager != null) {
                  locales =
                      new LocaleListHolder(
                          new PlatformLocaleList(
                              LocaleManagerHelper.getApplicationLocales(localeManager)));
                } else {
                  locales = LocaleListHolder.EMPTY;
                }
              } else {
                locales = ActivityDelegate.requestedLocales;
                if (locales == null) {
                  locales = LocaleListHolder.EMPTY;
                }
              }

              // Hand the stored app locales to the platform when it has none yet
              if (locales.impl.localeList.isEmpty()) {
                // LocaleList.forLanguageTags reads the stored value as comma-separated tags; for
                // example, "en-US,fr" gives two locales.
                String storedTags = LocaleStorage.readStoredLocales(context);
                // Here the service comes from this runnable's own context, not from a delegate.
                Object localeManager = context.getSystemService(Context.LOCALE_SERVICE);
                if (localeManager != null) {
                  LocaleManagerHelper.setApplicationLocales(
                      localeManager, LocaleList.forLanguageTags(storedTags));
                }
              }
              // DONT_KILL_APP keeps the app running. The service is enabled even when nothing was pushed,
              // which marks the sync as done.
              context.getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
          }
          // Set on every run of id 4, including below API 33 and when the holder service was
          // already enabled.
          ActivityDelegate.localesSyncChecked = true;
          return;
        }
      case 5:
        (new ThreadPoolExecutor(
                0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()))
            .execute(new DelayedActionRunnable(this.context, 6));
        return;
      default:
        {
          com.yandex.div.core.dagger.b_2 callback = new com.yandex.div.core.dagger.b_2(2);
          SdkInitializer.initialize(this.context, callback, SdkInitializer.defaults, false);
          return;
        }
    }
  }
}
