/*
 * Several unrelated callback implementations share one class whose only instance state is an
 * integer index fixed at construction. The static initializer builds eighteen shared constants
 * with indexes 0 through 17. h() uses the index to choose which measurement setting to read by its
 * string name, and returns it as a Long, Integer, String or Boolean. The other methods ignore the
 * index and act as small adapters: they copy a config into a new object, unwrap a billing value,
 * rebuild a component list, read package signatures, and handle a response and a failure.
 */
package app.analytics.internal;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.android.gms.internal.measurement.b6_2;
import com.google.android.gms.internal.measurement.d6_2;
import com.google.android.gms.internal.measurement.i5_2;
import com.google.android.gms.internal.measurement.j5_2;
import com.google.android.gms.internal.measurement.k5_2;
import com.google.android.gms.internal.measurement.k6_2;
import com.google.android.gms.internal.measurement.l6_2;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.android.gms.internal.measurement.m6_2;
import com.google.android.gms.internal.measurement.o4_2;
import com.google.android.gms.internal.measurement.t6_2;
import com.google.android.gms.internal.measurement.u5_2;
import com.google.android.gms.internal.measurement.u6_2;
import com.google.android.gms.internal.measurement.v5_2;
import com.google.android.gms.internal.measurement.v6_2;
import com.google.android.gms.internal.measurement.w5_2;
import com.google.firebase.components.ComponentRegistrar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConfigFlag implements s_2, cf.e_2, g6.f_2, g4.g_2, g5.c_2 {
    public static ConfigFlag sharedInstance = null;

    public static final ConfigFlag RECONNECT_MILLIS;
    public static final ConfigFlag MAX_BUNDLES;
    public static final ConfigFlag TEST_INT_FLAG;
    public static final ConfigFlag MAX_ITEM_SCOPED_PARAMS;
    public static final ConfigFlag SDK_ATTRIBUTION_CACHE_TTL;
    public static final ConfigFlag MIN_AD_SERVICES_VERSION;
    public static final ConfigFlag ATTRIBUTION_URI_AUTHORITY;
    public static final ConfigFlag ATTRIBUTION_APP_ALLOWLIST;
    public static final ConfigFlag ATTRIBUTION_QUERY_PARAMS_TO_REMOVE;
    public static final ConfigFlag ATTRIBUTION_MAX_RETRY_DELAY;
    public static final ConfigFlag BUNDLE_FOR_ALL_APPS_ON_BACKGROUND;
    public static final ConfigFlag DEFAULT_FLAG_VALUES;
    public static final ConfigFlag MAX_EVENTS_PER_BUNDLE;
    public static final ConfigFlag BOOLEAN_FLAG_13;
    public static final ConfigFlag BOOLEAN_FLAG_14;
    public static final ConfigFlag BOOLEAN_FLAG_15;
    public static final ConfigFlag AD_ID_CACHE_TIME;
    public static final ConfigFlag BOOLEAN_FLAG_17;

    /**
     * Only h() reads this value. Any value that has no case of its own takes h()'s default branch,
     * which is the same branch index 17 uses.
     */
    public final int index;

    static {
        // Each index from 0 to 16 matches one case in h(), and 17 reaches the default. The
        // constants are final, so a given constant always reads the same setting.
        RECONNECT_MILLIS = new ConfigFlag(0);
        MAX_BUNDLES = new ConfigFlag(1);
        TEST_INT_FLAG = new ConfigFlag(2);
        MAX_ITEM_SCOPED_PARAMS = new ConfigFlag(3);
        SDK_ATTRIBUTION_CACHE_TTL = new ConfigFlag(4);
        MIN_AD_SERVICES_VERSION = new ConfigFlag(5);
        ATTRIBUTION_URI_AUTHORITY = new ConfigFlag(6);
        ATTRIBUTION_APP_ALLOWLIST = new ConfigFlag(7);
        ATTRIBUTION_QUERY_PARAMS_TO_REMOVE = new ConfigFlag(8);
        ATTRIBUTION_MAX_RETRY_DELAY = new ConfigFlag(9);
        BUNDLE_FOR_ALL_APPS_ON_BACKGROUND = new ConfigFlag(10);
        DEFAULT_FLAG_VALUES = new ConfigFlag(11);
        MAX_EVENTS_PER_BUNDLE = new ConfigFlag(12);
        BOOLEAN_FLAG_13 = new ConfigFlag(13);
        BOOLEAN_FLAG_14 = new ConfigFlag(14);
        BOOLEAN_FLAG_15 = new ConfigFlag(15);
        AD_ID_CACHE_TIME = new ConfigFlag(16);
        BOOLEAN_FLAG_17 = new ConfigFlag(17);
    }

    /**
     * Any int is accepted, including negatives. An index with no matching case reads the same
     * Boolean as BOOLEAN_FLAG_17.
     */
    public ConfigFlag(int index) {
        this.index = index;
    }

    @Override
    public g5.d_2 a(g5.b_2 config) {
        // Copies fields a to e of config, in order, into a new h5.h_2. A null config throws
        // NullPointerException on the first field read.
        return new h5.h_2(config.a, config.b, config.c, config.d, config.e);
    }

    @Override
    public Object apply(Object obj) {
        // The cast is unchecked until runtime: an argument of any other type throws
        // ClassCastException, and null throws NullPointerException.
        return ((com.google.android.gms.internal.play_billing.t3_2) obj).b();
    }

    @Override
    public l3.x_2 b() {
        // Builds a fresh l3.p_2 on every call, always from the same constant.
        return new l3.p_2(-9223372036854775807L);
    }

    @Override
    public long c(l3.m_2 input) {
        // Ignores its input and always returns -1.
        return -1L;
    }

    /**
     * Does nothing with the position it is given.
     */
    @Override
    public void d(long position) {
    }

    public Signature[] getPackageSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // Without GET_SIGNATURES, the signatures field of the returned
        // PackageInfo is left null. Throws NameNotFoundException for an unknown package.
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    public boolean isSpecialSequence(CharSequence charSequence) {
        // A null argument yields false, because instanceof is false for null.
        return charSequence instanceof i1.d_2;
    }

    /**
     * Builds a new list with the same order and size as the registrar's list. A component with a
     * null name is added as it is. A named component is rebuilt with all its fields except the
     * sixth constructor argument, which becomes a b.h_2 made from the name, the constant 6 and the
     * original component.
     */
    public List wrapComponents(ComponentRegistrar registrar) {
        List<t9.c_2> components = registrar.getComponents();
        List<t9.c_2> result = new ArrayList<>();

        for (t9.c_2 component : components) {
            String name = component.a;
            if (name != null) {
                b.h_2 wrapper = new b.h_2(name, 6, component);
                component = new t9.c_2(
                        name,
                        component.b,
                        component.c,
                        component.d,
                        component.e,
                        wrapper,
                        component.g
                );
            }
            // Original and rebuilt components both pass through this single add, so no entry is
            // dropped.
            result.add(component);
        }
        return result;
    }

    // Flag access
    @Override
    public Object h() {
        // Each case fetches one setting and converts it to the type that setting is returned as.
        // The default label covers index 17 and every index without a case.
        switch (this.index) {
            case 0: {
                // the unused reads make sure the flag holder classes are loaded
                List flags = b0_2.a;
                m4_2.c.get();
                // The Long is returned as it is, without the narrowing that the int settings
                // apply.
                return (Long) o4_2.a.s(1000L, 37, "measurement.service_client.reconnect_millis").get();
            }
            case 1: {
                List flags = b0_2.a;
                m4_2.c.get();
                // The stored Long is cast to int, which keeps only its low 32 bits. A value of 100
                // passes through unchanged, but 2147483648 comes back as -2147483648.
                return (int) ((Long) o4_2.a.s(100L, 72, "measurement.upload.max_bundles").get()).longValue();
            }
            case 2: {
                List flags = b0_2.a;
                b6_2.c.get();
                return (int) ((Long) d6_2.a.s(-2L, 3, "measurement.test.int_flag").get()).longValue();
            }
            case 3: {
                List flags = b0_2.a;
                m4_2.c.get();
                return (int) ((Long) o4_2.a.s(27L, 23, "measurement.upload.max_item_scoped_custom_parameters").get()).longValue();
            }
            case 4: {
                List flags = b0_2.a;
                m4_2.c.get();
                return (Long) o4_2.a.s(604800000L, 66, "measurement.sdk.attribution.cache.ttl").get();
            }
            case 5: {
                List flags = b0_2.a;
                m4_2.c.get();
                return (int) ((Long) o4_2.a.s(7L, 25, "measurement.rb.attribution.client.min_ad_services_version").get()).longValue();
            }
            case 6: {
                List flags = b0_2.a;
                m4_2.c.get();
                // The result of get() is cast to String, so a stored value of any other type
                // throws ClassCastException here.
                return (String) o4_2.a.t(61, "measurement.rb.attribution.uri_authority", "google-analytics.com").get();
            }
            case 7: {
                List flags = b0_2.a;
                m4_2.c.get();
                return (String) o4_2.a.t(31, "measurement.rb.attribution.app_allowlist", "").get();
            }
            case 8: {
                List flags = b0_2.a;
                m4_2.c.get();
                return (String) o4_2.a.t(64, "measurement.rb.attribution.query_parameters_to_remove", "").get();
            }
            case 9: {
                List flags = b0_2.a;
                m4_2.c.get();
                return (int) ((Long) o4_2.a.s(16L, 59, "measurement.rb.attribution.max_retry_delay_seconds").get()).longValue();
            }
            case 10: {
                List flags = b0_2.a;
                m4_2.c.get();
                // The Boolean cast passes a null from get() through unchanged instead of failing.
                return (Boolean) o4_2.a.o("measurement.config.bundle_for_all_apps_on_backgrounded", 2, true).get();
            }
            case 11: {
                List flags = b0_2.a;
                m4_2.c.get();
                return (Boolean) o4_2.a.o("measurement.config.default_flag_values", 10, true).get();
            }
            case 12: {
                List flags = b0_2.a;
                m4_2.c.get();
                return (int) ((Long) o4_2.a.s(1000L, 75, "measurement.upload.max_events_per_bundle").get()).longValue();
            }
            case 13: {
                List flags = b0_2.a;
                // Cases 13 to 15 pass no setting name. Each returns the get() result of a static
                // holder field, after a cast that throws ClassCastException if the holder's type
                // differs.
                v5_2 flagSource = (v5_2) u5_2.c.b.b;
                return (Boolean) w5_2.a.get();
            }
            case 14: {
                List flags = b0_2.a;
                u6_2 flagSource = (u6_2) t6_2.c.b.b;
                return (Boolean) v6_2.a.get();
            }
            case 15: {
                List flags = b0_2.a;
                j5_2 flagSource = (j5_2) i5_2.c.b.b;
                return (Boolean) k5_2.b.get();
            }
            case 16: {
                List flags = b0_2.a;
                m4_2.c.get();
                return (Long) o4_2.a.s(10000L, 0, "measurement.ad_id_cache_time").get();
            }
            default: {
                l6_2 flagSource = (l6_2) k6_2.c.b.b;
                // The value is unboxed and then reboxed. A null from get() would throw
                // NullPointerException at the unboxing, unlike in the other branches.
                boolean booleanValue = (Boolean) m6_2.b.get();
                return new Boolean(booleanValue);
            }
        }
    }

    // http callback
    @Override
    public void j(cf.w_2 response) throws IOException {
        // Only field h is touched. When h is null, nothing happens and nothing is thrown.
        cf.y_2 body = response.h;
        if (body != null) {
            body.t();
        }
    }

    @Override
    public void q(IOException e) {
        // The message is read and then discarded, so the exception is neither logged nor rethrown.
        e.getMessage();
    }
}
