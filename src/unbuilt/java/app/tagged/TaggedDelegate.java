/*
 * Serves as one class for many unrelated callback and helper roles, where the constructor fixes an
 * int kind and most methods cast target to the one type their role needs, so a method only works
 * on an instance built or given the matching target. Constructors either create target themselves
 * (a content builder, a view helper, a latch, a concurrent collection, a thread pool, an intern
 * map) or accept one through TaggedDelegate(int, Object). The roles cover content info building,
 * bottom sheet insets, app set ID task recovery, latch release, level-based log routing, profile
 * result handling, string interning, product list checks, crash settings parsing and deferred deep
 * link responses. Only the two profile callbacks read kind at run time.
 */
package app.tagged;

import actions.ActivityRunnable;

import adapter.ContentInfoHelper;

import air.StrelkaSD.API.ProfileCallback;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.AboutProActivity;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.ProfileActivity;
import air.StrelkaSD.Settings.SettingsClass;

import android.content.ClipData;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.d0_2;
import androidx.fragment.app.g0_2;
import androidx.fragment.app.r_2;
import androidx.fragment.app.t;

import api.ApiError;

import appset.AppSetIdClient;

import appsetstore.AppSetIdStore;

import bus.EventBus;

import checks.Assertions;

import com.google.android.gms.internal.measurement.m7_2;
import com.google.android.gms.internal.measurement.v4_2;
import com.google.android.gms.internal.play_billing.o_2;
import com.google.android.gms.internal.play_billing.s_2;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import common.LegacyViewHelper;
import common.ProductEntry;
import common.TaggedTask;

import component.CoreComponent;

import equivalence.KeyEquivalence;

import events.DataChangedEvent;

import expr.Constant;
import expr.Negation;
import expr.Numeric;
import expr.Quantity;

import format.TextJoin;

import http.HttpCallback;
import http.HttpResponse;
import http.ResponseBody;

import interning.ConfigHolder;
import interning.EntryFactory;
import interning.InternEntry;
import interning.InternMap;
import interning.KeyStrength;
import interning.Placeholder;
import interning.StrongKeyStrength;
import interning.WeakKeyStrength;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import profile.ProfileResponse;

import remote.RemoteCall;

import requests.ParcelableRequest;

import result.ResultCallback;
import result.ResultData;

import results.TaskResults;

import service.ServiceClient;
import service.ServiceProxy;

import settings.CrashSettings;
import settings.SettingsParser;

import sheet.EdgeToEdgeCallback;
import sheet.SheetDialog;

import strings.MessageFormatter;

import tasks.CanceledListener;
import tasks.FailureListener;
import tasks.SuccessListener;
import tasks.TaskContinuation;
import tasks.TaskImpl;
import tasks.TaskSource;

import threads.ThreadMaker;

import timing.EventTimeline;
import timing.TimeSource;

import ui.ResultRunnable;

import util.AnalyticsCore;
import util.AppConfig;
import util.ConfigState;
import util.DeepLinkFetcher;
import util.DeepLinkManager;
import util.DefaultSettingsTransform;
import app.analytics.internal.ErrorCallback;
import util.EventLogger;
import util.FeatureFlags;
import util.Listener;
import util.LogDispatcher;
import util.Loggers;
import util.MeasurementRunner;
import util.MessageLogger;
import util.ResponseSink;
import util.SettingsTransform;

import viewcompat.ContentBuilder;
import viewcompat.ContentInfoWrapper;
import viewcompat.InsetsListener;
import viewcompat.ViewHelper;
import viewcompat.WindowInsetsInfo;

import wrap.ValueWrapper;

/**
 * Multi-purpose delegate: {@code kind} selects the behaviour and {@code target} holds the wrapped object.
 */
public final class TaggedDelegate implements ErrorCallback, MeasurementRunner, Listener, HttpCallback, ResultCallback, ProfileCallback, RemoteCall, SuccessListener, TaskContinuation, CanceledListener, EventTimeline, InsetsListener, ContentBuilder, FailureListener {
    /**
     * Fixed per instance; onProfileError and onProfileLoaded treat 9 as the about-pro screen and
     * any other value as the profile screen.
     */
    public final int kind;
    /**
     * Not final: setProductList replaces it after construction, and TaggedDelegate(int, boolean)
     * leaves it null.
     */
    public Object target;

    /**
     * Kind 25: target is the ContentInfo.Builder that build and the set methods below cast back.
     */
    public TaggedDelegate(ClipData clipData, int flags) {
        this.kind = 25;
        this.target = ContentInfoHelper.newBuilder(clipData, flags);
    }

    /**
     * Timeline with a single event at time 0 (see eventCount and eventTimeAt): a negative time
     * such as -5 has event 0 still ahead and gets 0, while any time at or after 0 gets -1 because
     * no event remains.
     */
    @Override
    public int nextEventIndex(long timeUs) {
        return timeUs < 0L ? 0 : -1;
    }

    /**
     * Writes the interface token, then a presence marker (0 for a null request, 1 followed by the
     * request's own fields), and sends transaction 1 with the one-way flag and no reply parcel, so
     * nothing is read back and the task result is simply null. The finally returns the parcel to
     * the pool even when transact throws; in that case the RemoteException propagates and
     * setResult is not reached.
     */
    @Override
    public void accept(Object client, Object source) throws RemoteException {
        TaskSource taskSource = (TaskSource) source;
        m7_2 proxy = (ServiceProxy) ((ServiceClient) client).getService();
        ParcelableRequest request = (ParcelableRequest) this.target;
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(proxy.g);
        if (request == null) {
            data.writeInt(0);
        } else {
            data.writeInt(1);
            request.writeToParcel(data, 0);
        }
        try {
            proxy.f.transact(1, data, null, 1);
        } finally {
            data.recycle();
        }
        taskSource.setResult(null);
    }

    @Override
    public ContentInfoWrapper build() {
        return new ContentInfoWrapper(new ValueWrapper(((ContentInfo.Builder) this.target).build()));
    }

    /**
     * Removes the sheet's previous edge-to-edge callback from the behavior's list before creating
     * one for the new insets, so repeated inset passes never leave stale callbacks registered; the
     * contains check keeps the new one from being added twice. The insets are returned unchanged.
     */
    @Override
    public WindowInsetsInfo applyWindowInsets(View view, WindowInsetsInfo insets) {
        SheetDialog sheetDialog = (SheetDialog) this.target;
        EdgeToEdgeCallback oldCallback = sheetDialog.edgeCallback;
        if (oldCallback != null) {
            sheetDialog.behavior.b0.remove(oldCallback);
        }
        EdgeToEdgeCallback newCallback = new EdgeToEdgeCallback(sheetDialog.sheetView, insets);
        sheetDialog.edgeCallback = newCallback;
        newCallback.attach(sheetDialog.getWindow());
        BottomSheetBehavior behavior = sheetDialog.behavior;
        EdgeToEdgeCallback currentCallback = sheetDialog.edgeCallback;
        ArrayList callbacks = behavior.b0;
        if (!callbacks.contains(currentCallback)) {
            callbacks.add(currentCallback);
        }
        return insets;
    }

    /**
     * Recovers app set ID failures by status code only when task.g() is false, the task is not
     * canceled and its exception is an ApiError. Code 15 and 43000 become failed tasks with
     * readable messages; 17 and 43001 to 43003 start a TaggedTask of kind 11 on the store's
     * executor and return the task of a fresh TaskSource instead. Any other code, any other
     * exception type, or a canceled task returns the original task untouched.
     */
    @Override
    public Object then(Task task) {
        AppSetIdClient client = (AppSetIdClient) this.target;
        if (!task.g() && !((TaskImpl) task).canceled) {
            Exception exception = task.d();
            if (exception instanceof ApiError) {
                switch (((ApiError) exception).status.statusCode) {
                    case 15:
                        return TaskResults.forException(new Exception("The operation to get app set ID timed out. Please try again later."));
                    case 17:
                    case 43001:
                    case 43002:
                    case 43003:
                        AppSetIdStore store = (AppSetIdStore) client.store;
                        TaskSource taskSource = new TaskSource();
                        ((ExecutorService) store.executor).execute(new TaggedTask(store, 11, taskSource));
                        return taskSource.task;
                    case 43000:
                        return TaskResults.forException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                }
            }
        }
        return task;
    }

    /**
     * Success, failure and cancel all count down the same latch, so a thread waiting on it wakes
     * whichever way the task ends; with the count of 1 that kind 18 creates, the first of these
     * opens it.
     */
    @Override
    public void onSuccess(Object obj) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public void onFailure(Exception exception) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Kind 26: from API 30 on it uses ViewHelper and sets its view field again after construction;
     * below 30 it falls back to LegacyViewHelper over the same view.
     */
    public TaggedDelegate(View view) {
        this.kind = 26;
        if (Build.VERSION.SDK_INT >= 30) {
            ViewHelper viewHelper = new ViewHelper(29, view);
            viewHelper.view = view;
            this.target = viewHelper;
        } else {
            this.target = new LegacyViewHelper(29, view);
        }
    }

    @Override
    public void onCanceled() {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Picks a logger from level - 1: level 1 gives verbose, 2 the error family, 4 debug, 5 the
     * warning family, and any other level (3, 6, 0...) info. Within the error and warning families
     * internal wins over reported, so internal=true ignores reported. The list size picks the
     * overload; with 0 or more than 3 entries only the message is logged and the args are dropped.
     * Example: level 5, internal false, reported true, two args goes to
     * warning.messageWithTwoArgs.
     */
    public void logEvent(int level, String message, List args, boolean internal, boolean reported) {
        MessageLogger logger;
        CoreComponent component = (LogDispatcher) this.target;
        Loggers loggers = ((AnalyticsCore) component.core).loggers;
        AnalyticsCore.requireLogger(loggers);
        // requireLogger runs before any branch, so a missing loggers object fails here even when
        // no message would be written.
        int index = level - 1;
        if (index != 0) {
            if (index == 1) {
                if (internal) {
                    logger = loggers.internalError;
                } else if (!reported) {
                    logger = loggers.unreportedError;
                } else {
                    logger = loggers.error;
                }
            } else if (index != 3) {
                if (index != 4) {
                    logger = loggers.info;
                } else if (internal) {
                    logger = loggers.internalWarning;
                } else if (!reported) {
                    logger = loggers.unreportedWarning;
                } else {
                    logger = loggers.warning;
                }
            } else {
                logger = loggers.debug;
            }
        } else {
            logger = loggers.verbose;
        }
        int size = args.size();
        // The one-argument overload takes the argument before the message, unlike the two- and
        // three-argument forms.
        if (size == 1) {
            logger.messageWithArg(args.get(0), message);
            return;
        }
        if (size == 2) {
            logger.messageWithTwoArgs(message, args.get(0), args.get(1));
        } else if (size != 3) {
            logger.message(message);
        } else {
            logger.messageWithThreeArgs(message, args.get(0), args.get(1), args.get(2));
        }
    }

    @Override
    public int eventCount() {
        return 1;
    }

    /**
     * Kind 9 holds an AboutProActivity and only hides its loading state; every other kind is
     * assumed to hold a ProfileActivity.
     */
    @Override
    public void onProfileError(int code) {
        switch (this.kind) {
            case 9:
                AboutProActivity aboutProActivity = (AboutProActivity) this.target;
                aboutProActivity.hideLoading();
                break;
            default:
                ProfileActivity.showRequestError((ProfileActivity) this.target);
                break;
        }
    }

    /**
     * Both branches copy the profile into settings on success and clear it otherwise, then
     * diverge.
     */
    @Override
    public void onProfileLoaded(ProfileResponse response) {
        switch (this.kind) {
            case 9: {
                AboutProActivity aboutProActivity = (AboutProActivity) this.target;
                SettingsClass settings = aboutProActivity.settings;
                aboutProActivity.hideLoading();
                if (response.success) {
                    settings.setAccount(response.account);
                    settings.setStatus(response.status);
                    settings.setSubscription(response.subscriptionStart, response.subscriptionEnd);
                    settings.setPeriod(response.periodStart, response.periodEnd);
                } else {
                    settings.clearProfile();
                }
                // On the about-pro screen, a pro account on a still-live activity clears the
                // reminder, saves and closes the screen; otherwise ActivityRunnable 2 runs on the
                // UI thread. Settings are saved here only on the pro path.
                if (settings.isPro() && !aboutProActivity.isFinishing() && !aboutProActivity.isDestroyed()) {
                    settings.proReminder = false;
                    settings.save();
                    aboutProActivity.finish();
                } else {
                    aboutProActivity.runOnUiThread(new ActivityRunnable(aboutProActivity, 2));
                }
                break;
            }
            default: {
                ProfileActivity profileActivity = (ProfileActivity) this.target;
                SettingsClass settings = profileActivity.settings;
                // Read before the update so the reminder is cleared and saved only on a change
                // from non-pro to pro, not on every refresh of an existing pro account.
                boolean wasPro = settings.isPro();
                if (response.success) {
                    settings.setAccount(response.account);
                    settings.setStatus(response.status);
                    settings.setSubscription(response.subscriptionStart, response.subscriptionEnd);
                    settings.setPeriod(response.periodStart, response.periodEnd);
                } else {
                    settings.clearProfile();
                }
                if (!wasPro && settings.isPro()) {
                    settings.proReminder = false;
                    settings.save();
                }
                // The UI update is posted only while ProfileActivity.isActive is set; the settings
                // above are updated either way.
                if (ProfileActivity.isActive) {
                    profileActivity.runOnUiThread(new ResultRunnable(this, 4, response));
                }
                break;
            }
        }
    }

    /**
     * These three setters pass straight to ContentInfoHelper on the builder made by the ClipData
     * constructor.
     */
    @Override
    public void setContentFlags(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.target, flags);
    }

    @Override
    public void setContentUri(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.target, uri);
    }

    @Override
    public void setExtras(Bundle extras) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.target, extras);
    }

    /**
     * Only index 0 is valid for this single-event timeline; any other index fails the argument
     * check.
     */
    @Override
    public long eventTimeAt(int index) {
        Assertions.checkArgument(index == 0);
        return 0L;
    }

    /**
     * Before time 0 there are no cues; from 0 on the whole target list is shown, so this role
     * needs a List in target.
     */
    @Override
    public List cuesAt(long timeUs) {
        return timeUs >= 0L ? (List) this.target : Collections.EMPTY_LIST;
    }

    /**
     * Kind 23: claims the holder's key equivalence for EQUALS and throws if one was already set,
     * so a holder can feed only one such map. An unset key strength counts as strong; strong
     * selects the STRONG entry factory, weak the WEAK one, and any other strength is an
     * AssertionError.
     */
    public TaggedDelegate(ConfigHolder configHolder) {
        this.kind = 23;
        KeyEquivalence equals = KeyEquivalence.EQUALS;
        KeyEquivalence current = (KeyEquivalence) configHolder.keyEquivalence;
        boolean unset = current == null;
        if (!unset) {
            throw new IllegalStateException(MessageFormatter.format("key equivalence was already set to %s", current));
        }
        configHolder.keyEquivalence = equals;
        KeyStrength keyStrength = (WeakKeyStrength) configHolder.keyStrength;
        StrongKeyStrength strong = KeyStrength.STRONG;
        if ((keyStrength != null ? keyStrength : strong) == strong) {
            this.target = new InternMap(configHolder, EntryFactory.STRONG);
        } else {
            if ((keyStrength == null ? strong : keyStrength) != KeyStrength.WEAK) {
                throw new AssertionError();
            }
            this.target = new InternMap(configHolder, EntryFactory.WEAK);
        }
    }

    /**
     * Kind 18 gets a one-count latch for the task listeners above, 20 a copy-on-write list, and
     * every other kind a concurrent map with initial capacity 16.
     */
    public TaggedDelegate(int kind) {
        this.kind = kind;
        switch (kind) {
            case 18:
                this.target = new CountDownLatch(1);
                break;
            case 20:
                this.target = new CopyOnWriteArrayList();
                break;
            default:
                this.target = new ConcurrentHashMap(16);
                break;
        }
    }

    /**
     * Kind 19: no core threads, no thread limit and a SynchronousQueue, so each task goes straight
     * to an idle thread or a new one from threadMaker; idle threads end after 60 seconds.
     */
    public TaggedDelegate(ThreadMaker threadMaker) {
        this.kind = 19;
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadMaker);
    }

    public TaggedDelegate(EditText editText) {
        this.kind = 13;
        this.target = new ConfigHolder(editText);
    }

    /**
     * Generic form for roles whose target is built elsewhere, such as the latch, logger, activity
     * and response sink roles.
     */
    public TaggedDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns the canonical instance of an equal string. A found entry with a live key wins; a
     * null key, as a weak entry can have, counts as absent. Otherwise it tries to insert str with
     * a placeholder value; a non-null result means another caller inserted first, so the loop
     * looks up again and returns that key. Example: two threads interning equal "a" strings both
     * miss, one insert succeeds and returns its own string, and the other loops and returns the
     * first one's instance.
     */
    public Object internString(String str) {
        InternMap internMap = (InternMap) this.target;
        do {
            InternEntry entry;
            if (str == null) {
                entry = null;
            } else {
                int hash = internMap.hash(str);
                entry = internMap.segmentFor(hash).getEntry(hash, str);
            }
            if (entry != null) {
                Object key = entry.getKey();
                if (key != null) {
                    return key;
                }
            }
        } while (internMap.putIfAbsent(str, Placeholder.VALUE) != null);
        return str;
    }

    /**
     * Requires setProductList to have run first, since target starts null only in this role's
     * setup.
     */
    public ValueWrapper buildProductList() {
        if (this.target == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }
        return new ValueWrapper(this);
    }

    /**
     * Takes the oldest pending launch record; with none waiting, or no fragment found for the
     * record's who key, the result is dropped. Otherwise the fragment receives the stored request
     * code with the result's code and data.
     */
    @Override
    public void onActivityResult(Object result) {
        ResultData resultData = (ResultData) result;
        g0_2 fragmentManager = (g0_2) this.target;
        d0_2 launchedInfo = (d0_2) fragmentManager.C.pollFirst();
        if (launchedInfo == null) {
            return;
        }
        String who = launchedInfo.b;
        int requestCode = launchedInfo.c;
        r_2 fragment = fragmentManager.c.r(who);
        if (fragment == null) {
            return;
        }
        fragment.p(requestCode, resultData.resultCode, resultData.data);
    }

    /**
     * Constants pass through unchanged; anything else is wrapped with the negated numeric value of
     * target, so a target of 2.5 gives Negation(-2.5, quantity).
     */
    public Quantity negate(Quantity quantity) {
        return quantity instanceof Constant ? quantity : new Negation(-((Numeric) this.target).numericValue(), quantity);
    }

    /**
     * Rejects a null or empty list, then requires one product type across all entries, ignoring
     * "play_pass_subs": ["subs", "play_pass_subs"] passes, ["subs", "inapp"] throws.
     */
    public void setProductList(List list) {
        if (list == null || list.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet productTypes = new HashSet();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ProductEntry productEntry = (ProductEntry) it.next();
            if (!"play_pass_subs".equals(productEntry.productType)) {
                productTypes.add(productEntry.productType);
            }
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        o_2 productList;
        // A list already of type o_2 is reused through e(), and copied into a new s_2 list only
        // when f() is true; any other list is copied after a null check.
        if (list instanceof o_2) {
            productList = ((o_2) list).e();
            if (productList.f()) {
                Object[] items = productList.toArray(o_2.b);
                productList = s_2.p(items.length, items);
            }
        } else {
            Object[] items = list.toArray();
            int length = items.length;
            // Every element is checked before copying, so a null at index 1 throws a
            // NullPointerException naming index 1 and target keeps its old value.
            for (int i = 0; i < length; i++) {
                if (items[i] == null) {
                    throw new NullPointerException(TextJoin.prefixed(i, "at index "));
                }
            }
            productList = s_2.p(length, items);
        }
        this.target = productList;
    }

    /**
     * Forwards the whole response unchanged to the ResponseSink in target.
     */
    @Override
    public void onNetworkResponse(String str, int statusCode, Throwable error, byte[] body, Map headers) {
        ((ResponseSink) this.target).handleResponse(str, statusCode, error, body, headers);
    }

    /**
     * Only settings_version 3 uses SettingsTransform; any other version logs an error and falls
     * back to DefaultSettingsTransform. getInt throws JSONException when the key is missing or not
     * a number, so such JSON never reaches a transform. target supplies the TimeSource passed to
     * parse.
     */
    public CrashSettings parseSettings(JSONObject json) throws JSONException {
        int version = json.getInt("settings_version");
        SettingsParser settingsJsonTransform;
        if (version != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
            settingsJsonTransform = new DefaultSettingsTransform(29);
        } else {
            settingsJsonTransform = new SettingsTransform(29);
        }
        return settingsJsonTransform.parse((TimeSource) this.target, json);
    }

    public void refreshHost() {
        ((t) this.target).h.M();
    }

    /**
     * The boolean is not read; this form differs from TaggedDelegate(int) only by leaving target
     * null.
     */
    public TaggedDelegate(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Accepts only calls with an empty origin and throws for any other. The event is logged as
     * "_err" under origin "auto" with both the wall-clock time and elapsed realtime taken at the
     * moment of the call.
     */
    @Override
    public void logErrorEvent(String origin, String eventName, Bundle bundle) {
        EventLogger eventLogger = (EventLogger) this.target;
        if (!TextUtils.isEmpty(origin)) {
            throw new IllegalStateException("Unexpected call on client side");
        }
        long currentTimeMillis = System.currentTimeMillis();
        eventLogger.logEventInternal("auto", "_err", bundle, true, true, currentTimeMillis, SystemClock.elapsedRealtime());
    }

    /**
     * Handles the deferred deep link reply. Only status 200, 204 or 304 with no error is
     * processed; any other status, or one of those with an error, logs the same warning with the
     * status and error.
     */
    @Override
    public void onFailure2(int statusCode, Throwable error, byte[] body) {
        CoreComponent component = (DeepLinkFetcher) this.target;
        if (statusCode == 200 || statusCode == 204 || statusCode == 304) {
            if (error == null) {
                AnalyticsCore analyticsCore = (AnalyticsCore) component.core;
                ConfigState configState = analyticsCore.configState;
                AppConfig appConfig = analyticsCore.appConfig;
                Loggers loggers = analyticsCore.loggers;
                DeepLinkManager deepLinkManager = analyticsCore.deepLinkManager;
                AnalyticsCore.requireInitialized(configState);
                // Marked before the body is read, so an empty or unparsable reply still counts as
                // a completed check.
                configState.deepLinkChecked.set(true);
                if (body == null || body.length == 0) {
                    AnalyticsCore.requireLogger(loggers);
                    loggers.verbose.message("Deferred Deep Link response empty.");
                    return;
                }
                // Decoded with the platform default charset.
                String responseText = new String(body);
                try {
                    JSONObject json = new JSONObject(responseText);
                    String deepLink = json.optString("deeplink", "");
                    if (TextUtils.isEmpty(deepLink)) {
                        AnalyticsCore.requireLogger(loggers);
                        loggers.verbose.message("Deferred Deep Link is empty.");
                        return;
                    }
                    String gclid = json.optString("gclid", "");
                    String gbraid = json.optString("gbraid", "");
                    String adSource = json.optString("gad_source", "");
                    // A missing timestamp becomes 0.0 and is saved as such below.
                    double timestamp = json.optDouble("timestamp", 0.0d);
                    Bundle bundle = new Bundle();
                    AnalyticsCore.requireInitialized(deepLinkManager);
                    // A deep link that fails validation is never saved; it can still send a "_cmp"
                    // event with campaign params added with false, but only when the campaign
                    // feature flag is on and the app ID supports campaigns.
                    if (!deepLinkManager.isValidDeepLink(deepLink)) {
                        AnalyticsCore.requireLogger(loggers);
                        loggers.warning.messageWithThreeArgs("Deferred Deep Link validation failed. gclid, gbraid, deep link", gclid, gbraid, deepLink);
                        v4_2.a();
                        if (!appConfig.isEnabled((String) null, FeatureFlags.DEEP_LINK_CAMPAIGN_PARAMS) || !DeepLinkManager.isCampaignSupported(analyticsCore.idInfo().appId())) {
                            return;
                        }
                        deepLinkManager.addCampaignParams(bundle, Uri.parse(deepLink), false);
                        bundle.putString("_cis", "ddp");
                        EventLogger eventLogger = analyticsCore.eventLogger;
                        AnalyticsCore.requireActive(eventLogger);
                        eventLogger.logEvent("auto", "_cmp", bundle);
                        return;
                    }
                    // gbraid and gad_source are added only when non-empty, while gclid is always
                    // put, even as an empty string.
                    if (!TextUtils.isEmpty(gbraid)) {
                        bundle.putString("gbraid", gbraid);
                    }
                    if (!TextUtils.isEmpty(adSource)) {
                        bundle.putString("gad_source", adSource);
                    }
                    bundle.putString("gclid", gclid);
                    bundle.putString("_cis", "ddp");
                    v4_2.a();
                    if (appConfig.isEnabled((String) null, FeatureFlags.DEEP_LINK_CAMPAIGN_PARAMS) && DeepLinkManager.isCampaignSupported(analyticsCore.idInfo().appId())) {
                        deepLinkManager.addCampaignParams(bundle, Uri.parse(deepLink), true);
                    }
                    EventLogger eventLogger2 = analyticsCore.eventLogger;
                    AnalyticsCore.requireActive(eventLogger2);
                    eventLogger2.logEvent("auto", "_cmp", bundle);
                    // Saved only after the "_cmp" event is logged, so a requireActive failure just
                    // above leaves the deep link unsaved.
                    deepLinkManager.saveDeepLink(deepLink, timestamp);
                    return;
                } catch (JSONException e) {
                    Loggers parseLoggers = analyticsCore.loggers;
                    AnalyticsCore.requireLogger(parseLoggers);
                    parseLoggers.error.messageWithArg(e, "Failed to parse the Deferred Deep Link response. exception");
                    return;
                }
            }
            Loggers failureLoggers = ((AnalyticsCore) component.core).loggers;
            AnalyticsCore.requireLogger(failureLoggers);
            failureLoggers.warning.messageWithTwoArgs("Network Request for Deferred Deep Link failed. response, exception", Integer.valueOf(statusCode), error);
            return;
        }
        Loggers failureLoggers = ((AnalyticsCore) component.core).loggers;
        AnalyticsCore.requireLogger(failureLoggers);
        failureLoggers.warning.messageWithTwoArgs("Network Request for Deferred Deep Link failed. response, exception", Integer.valueOf(statusCode), error);
    }
}
