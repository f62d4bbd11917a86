/*
 * Declares the measurement operations callers can invoke: logging events by origin, name and
 * parameter bundle, setting user and default parameters, and reading app ids, screen names and
 * user properties. It holds no state; threading and storage are up to implementations.
 */
package app.analytics.internal;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface AppMeasurementApi {
    String getAppInstanceId();

    void logEventInternal(String origin, String name, Bundle params);

    long getLastEventTime();

    String getGmpAppId();

    void setDefaultEventParameters(Bundle params);

    void setUserId(String userId);

    void endAdUnitExposure(String adUnitId);

    void logEvent(String origin, String name, Bundle params);

    List getConditionalUserProperties(String name, String prefix);

    int getMaxUserProperties(String origin);

    String getCurrentScreenClass();

    String getCurrentScreenName();

    Map getUserProperties(String origin, String name, boolean includeInternal);
}
