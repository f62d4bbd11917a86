/*
 * Wraps a delegate so that its get runs at most once and the result is cached, using
 * double-checked locking on volatile fields. of returns an existing SingleInstanceProvider
 * unchanged rather than wrapping it twice. The UNINITIALIZED sentinel marks an empty cache, so a
 * null result is cached as well. After the first successful get, the delegate is dropped.
 */
package app.lazy;

import app.lazy.b_2;

public final class SingleInstanceProvider implements ScopedProvider {
    public static final Object UNINITIALIZED = new Object();
    public volatile b_2 delegate;
    public volatile Object value;

    public static ScopedProvider of(b_2 delegate) {
        if (delegate instanceof SingleInstanceProvider) {
            return (ScopedProvider) delegate;
        }
        SingleInstanceProvider provider = new SingleInstanceProvider();
        provider.value = UNINITIALIZED;
        provider.delegate = delegate;
        return provider;
    }

    @Override
    public final Object get() {
        Object result2;
        Object result = this.value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.value;
                if (result == UNINITIALIZED) {
                    result = this.delegate.get();
                    // Re-reads the cache after calling the delegate. A recursive get on the same
                    // thread may already have stored a value, and a different one means a circular
                    // dependency, so it throws.
                    result2 = this.value;
                    if (result2 != UNINITIALIZED && result2 != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + result2 + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    this.value = result;
                    // Clearing the delegate lets it be garbage-collected once the value is cached.
                    this.delegate = null;
                }
            }
        }
        return result;
    }
}
