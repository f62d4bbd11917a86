/*
 * Component caching the device's UTC offset in minutes and a lowercase language-country tag taken
 * from the default locale. refreshLocale fills both fields and returns false. Both getters call
 * ensureInitialized before reading, so reads pass through the component's initialization check
 * first.
 */
package app.analytics.internal;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class LocaleInfo extends InitializableComponent {
    public long offsetMinutes;
    public String locale;

    @Override
    public final boolean refreshLocale() {
        Calendar calendar = Calendar.getInstance();
        TimeUnit unit = TimeUnit.MINUTES;
        // The zone and DST offsets in ms are summed and become minutes, so +05:30 gives 330.
        this.offsetMinutes = unit.convert(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET), TimeUnit.MILLISECONDS);
        Locale locale = Locale.getDefault();
        // Lowercasing with the English locale avoids locale-specific case rules; Locale.US gives
        // "en-us", and an empty country still leaves a trailing hyphen, as in "en-".
        String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
        int languageLength = String.valueOf(language).length();
        int countryLength = String.valueOf(country).length();
        this.locale = (new StringBuilder(languageLength + 1 + countryLength)).append(language).append('-').append(country).toString();
        return false;
    }

    public final long getOffsetMinutes() {
        this.ensureInitialized();
        return this.offsetMinutes;
    }

    public final String getLocale() {
        this.ensureInitialized();
        return this.locale;
    }

    public LocaleInfo(MeasurementService service) {
        super(service);
    }
}
