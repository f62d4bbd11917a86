/*
 * Holds the app's user settings as one shared instance that mirrors the "app_settings" shared
 * preferences and a list of Bluetooth devices read from devices.json. The constructor seeds
 * defaults, and getInstance then loads the stored values once an application context exists,
 * re-checks the CRC hashes stored beside the user token, rating, pro flags and purchase token, and
 * turns legacy per-category alert flags into per-type notification modes. Most getters load lazily
 * on first use. Many feature getters return the stored value only for a pro user or a device
 * judged to be outside Russia, and a fixed default otherwise. Setters change a field and then
 * rewrite every persisted key through saveSettings.
 */
package air.StrelkaSD.Settings;

import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.hud.AppUtils;

import bluetooth.BluetoothDevice;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

public final class SettingsClass
{
	/**
	 * Built during class initialisation, so MainApplication.context may still be null when the
	 * constructor runs; the constructor handles that by starting with an empty device list.
	 */
	public static final SettingsClass instance =
			new SettingsClass();
	/**
	 * Set to true only at the end of a loadSettings call that finishes; the getters check it and
	 * load on first use.
	 */
	public boolean loaded = false;

	public boolean onBoardingCompleted = false;

	public boolean backgroundModeAutoStart = false;

	public String dataBaseCountry = "ru";

	public boolean speakOut = true;

	public boolean speakDistance = true;

	public boolean onlyHighRank = true;

	public boolean onlyNonNewbie = false;

	public boolean databaseAutoUpdate = true;

	public boolean ambushesAutoUpdate = true;

	public boolean ambushesHeatAlert = true;

	public boolean showBumpsBeta = false;

	public boolean showBumpsLarge = true;

	public boolean onlyCriticalBumps = true;

	public boolean uiModeMap = false;

	public boolean showPopup = true;

	public boolean showPopupButton = true;

	/**
	 * Used only by getBackgroundWindowScale, which returns 100 in place of this value unless the
	 * user is pro or outside Russia.
	 */
	public int backgroundWindowScale = 100;

	public boolean showCarAutoNotifications = true;

	public boolean autoStart = false;

	public boolean autoStartBluetooth = false;

	public boolean autoBackgroundStart = false;

	public boolean autoStartHomeScreen = false;

	/**
	 * Saves at once; saveSettings writes every field, so calling this before the settings are
	 * loaded replaces the stored values with the in-memory initial ones.
	 */
	public final void setAutoTurnOffTimeout(int timeout) {
		this.autoTurnOffTimeout = timeout;
		saveSettings();
	}

	public int autoTurnOffTimeout = 0;

	public float speedCalibration = 1.05f;

	public String navigatorLaunch = "NAVIGATOR_NONE";

	public boolean navigatorSplitMode = false;

	public boolean alertAlways = true;

	public boolean alertNearestTruckCam = false;

	public boolean alertAverageSpeed = true;

	public boolean alertNoCams = true;

	public boolean alertGpsStatus = true;

	public boolean gpsShowInfoAlways = false;

	public boolean gpsUseNetworkProvider = true;

	public boolean gpsUseGpsProvider = true;

	/**
	 * Besides being loaded and saved, this is reassigned by setDataBaseCountry, so picking a
	 * database country also resets the threshold.
	 */
	public int alertSpeedingThreshold = 10;

	public int alertDistance = 0;

	public final void setAlertDistance(int alertDistance) {
		this.alertDistance = alertDistance;
		saveSettings();
	}

	// 1 = kat_rus, 2 = danil_rus
	public int speaker = 1;

	/**
	 * setVehicleMode accepts only 1, 2 or 3; loadSettings narrows the stored int to a byte without
	 * checking it.
	 */
	public byte vehicleMode = 1;

	/**
	 * Holds the same twelve codes that setDataBaseCountry accepts; any other code is ignored
	 * there.
	 */
	public static final String[] countryCodes =
			{"ru", "az", "am", "by", "de", "ge", "es", "kz", "rs", "tr", "uz", "ua"};

	/**
	 * Filled only in the constructor from devices.json; loadSettings and saveSettings never touch
	 * it.
	 */
	public final BluetoothDeviceStore devices;

	/**
	 * The constructor creates its keys, and setNotificationMode only replaces values under keys
	 * that are already present, so the key set stays fixed for the instance's life. The
	 * LinkedHashMap keeps the insertion order for getNotificationTypeIds.
	 */
	public final LinkedHashMap<Integer, NotificationMode> notificationModes =
			new LinkedHashMap<>();

	public boolean anonymizedTelemetry = true;

	public boolean drawRays = false;

	public boolean developerMode = false;

	public boolean useBetaServer = false;

	public boolean hudModeMaxBrightness = true;

	public float relativeVolume = 0.0f;

	public byte hudColor = 1;

	public byte soundChannel = 1;

	public boolean requestAudioFocus = false;

	// Read by the radar (RadarAlertManager); the roads-API key and its expiry (ms) come from the
	// roads-API state reply (Statistics.TripManager). Not in loadSettings/saveSettings.
	public boolean beeperDisabled = false;
	public String roadsApiKey = "";
	/**
	 * Milliseconds since the epoch; with the initial 0, isRoadsApiKeyOutdated reports the key as
	 * outdated until a later expiry is stored.
	 */
	public long roadsApiKeyExpires = 0L;

	public final boolean isBeeperDisabled() { return beeperDisabled; }

	public final String getRoadsApiKey() { return roadsApiKey; }

	/**
	 * Compares against the current wall-clock time, so the key counts as outdated from the exact
	 * millisecond after its expiry.
	 */
	public final boolean isRoadsApiKeyOutdated() { return roadsApiKeyExpires < System.currentTimeMillis(); }

	/**
	 * The four onboard computer slot ids, indexed 0 to 3 by getOnboardComputerSlot and
	 * setOnboardComputerSlot, and stored as names through OnboardSlots.
	 */
	public int firstSlot;
	public int secondSlot;
	public int thirdSlot;
	public int fourthSlot;

	public boolean menuAutoOpen;

	public boolean deviceSpecificInstruction = false;
	/**
	 * Created once by loadSettings when empty, then mixed into every hash check, so a changed id
	 * makes all stored hashes stop matching.
	 */
	public String appID = "";
	public String appID128 = "";

	/**
	 * Each value below that has a matching hash field is only read back through its getter when
	 * the stored hash equals the CRC of the value plus device info plus the app id.
	 */
	public String userName;
	public String userToken;
	public String userTokenHash;
	public int userRating;
	public String userRatingHash;

	public boolean userHasHudSpeedPro;
	public boolean userHasGpsAntiradarPro;
	public String userAppProFlagsHash;

	public boolean userHasHudSpeedProInPast;
	public boolean userHasAntiradarProInPast;

	public String inAppPurchaseToken;
	public String inAppPurchaseHash;

	/**
	 * The notification loop reads exactly the first 42 entries of AppUtils.cameraTypeIds; if any
	 * of them are equal, the map holds fewer than 42 keys because put replaces an existing key.
	 */
	public SettingsClass()
	{
		for(int i = 0; i < 42; i++)
		{
			notificationModes.put(
					AppUtils.cameraTypeIds[i],
					NotificationMode.overspeed);
		}

		// Default onboard computer slots
		this.firstSlot = 7;
		this.secondSlot = 8;
		this.thirdSlot = 6;
		this.fourthSlot = 1;

		this.menuAutoOpen = true;

		this.userName = "";
		this.userToken = "";
		this.userTokenHash = "";
		this.userRating = 0;
		this.userRatingHash = "";

		this.userHasHudSpeedPro = false;
		this.userHasGpsAntiradarPro = false;
		this.userHasAntiradarProInPast = false;
		this.userHasHudSpeedProInPast = false;
		this.userAppProFlagsHash = "";

		this.inAppPurchaseToken = "";
		this.inAppPurchaseHash = "";

		// Check existed devices.json in the data folder
		BluetoothDeviceStore localDevices = new BluetoothDeviceStore();
		localDevices.deviceList = new ArrayList<BluetoothDevice>();
		// With no context there is no files directory to read, so the device list stays empty.
		if(MainApplication.context == null)
		{
			localDevices.deviceList = new ArrayList<BluetoothDevice>();
		}
		else
		{
			final File deviceFile = new File(MainApplication.context.getFilesDir(), "devices.json");
			if(deviceFile.exists())
			{
				final String json = AppUtils.readFile(deviceFile);
				final Gson mapper = new Gson();
				try
				{
					Type type = new TypeToken<ArrayList<BluetoothDevice>>(){}.getType();
					// Gson returns null for an empty or "null" file; the size call on the next
					// line then throws, and the catch below replaces the list.
					localDevices.deviceList = mapper.fromJson(json, type);
					// Throws on a null result so that the fallback below applies
					localDevices.deviceList.size();
				}
				catch(Exception ex)
				{
					Log.e("HUD_Speed", "... local devices.json is corrupted... " + ex.getMessage());
					// Any parse error, or the null result, leaves an empty list instead of failing
					// the whole settings object.
					localDevices.deviceList = new ArrayList<BluetoothDevice>();
				}
			}
			else
			{
				localDevices.deviceList = new ArrayList<BluetoothDevice>();
			}
		}

		this.devices = localDevices;
	}


	/**
	 * Returns the single instance in every case, but loads and runs the checks below only while it
	 * is unloaded and a context exists. If loadSettings throws, loaded stays false and the next
	 * call tries again.
	 */
	public static SettingsClass getInstance()
	{
		// Get the settings
		if(!instance.loaded && MainApplication.context != null)
		{
			// Loading must come first: the hash checks below read the stored values and call
			// getAppId, which would otherwise load by itself.
			instance.loadSettings();

			// Check the hash fields
			if(instance.loaded)
			{
				// An empty hash skips the check. On a match against build info, setUserToken
				// stores the token again and recomputes the hash with getDeviceInfo through
				// OnboardSlots.newHashBuilder; on a mismatch the old hash stays as it is.
				if(!instance.userTokenHash.isEmpty()) {
					String against = instance.userToken + AppUtils.getDeviceBuildInfo() + instance.getAppId();
					if(instance.userTokenHash.equals(
							AppUtils.crc32Hex(against)))
					{
						instance.setUserToken(instance.userToken);
					}
				}

				// Same pattern for the rating: a hash that matches build info is rewritten by
				// setUserRating using getDeviceInfo, which is the form getUserRating checks
				// against.
				if(!instance.userRatingHash.isEmpty()) {
					String against = instance.userRating+ AppUtils.getDeviceBuildInfo() + instance.getAppId();
					if(instance.userRatingHash.equals(
							AppUtils.crc32Hex(against)))
					{
						instance.setUserRating(instance.userRating);
					}
				}

				// The flags are joined as text, for example true and false give "truefalse",
				// followed by build info and the app id before the CRC is taken.
				if(!instance.userAppProFlagsHash.isEmpty()) {
					String against = (instance.userHasHudSpeedPro ? "true" : "false") + (instance.userHasGpsAntiradarPro ? "true" : "false") + AppUtils.getDeviceBuildInfo() + instance.getAppId();
					if(instance.userAppProFlagsHash.equals(
							AppUtils.crc32Hex(against)))
					{
						instance.setUserProFlags(instance.userHasHudSpeedPro, instance.userHasGpsAntiradarPro);
					}
				}

				if(!instance.inAppPurchaseHash.isEmpty())
				{
					String against = instance.inAppPurchaseToken + AppUtils.getDeviceBuildInfo() + instance.getAppId();
					if(instance.inAppPurchaseHash.equals(
							AppUtils.crc32Hex(against)))
					{
						// Rehashes the purchase token with getDeviceInfo, the same inputs that
						// getInAppPurchaseToken later checks, and saves it; no setter exists for
						// this field.
						instance.inAppPurchaseHash = AppUtils.crc32Hex(
								OnboardSlots.newHashBuilder(instance.inAppPurchaseToken).append(AppUtils.getDeviceInfo()).append(instance.getAppId()).toString());

						instance.saveSettings();
					}
				}

				// Migrate the legacy per-category alert flags to notification modes
				final SharedPreferences prefs = MainApplication.context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
				// A separate editor on the same preferences file; each setNotificationMode call
				// below also saves the whole settings through its own editor.
				final SharedPreferences.Editor editor = prefs.edit();

				// A legacy flag is acted on only when it differs from its old default, and it is
				// then written back to that default, so each change happens once. For example,
				// alertFakeCams set to false turns types 15 and 16 to never and stores true again.
				boolean alertFakeCams = prefs.getBoolean("alertFakeCams", true);
				if(!alertFakeCams)
				{
					instance.setNotificationMode(15, NotificationMode.never);
					instance.setNotificationMode(16, NotificationMode.never);
					editor.putBoolean("alertFakeCams", true);
				}

				boolean alertTruckCams = prefs.getBoolean("alertTruckCams", true);
				if(!alertTruckCams)
				{
					// Type 171 is changed only if it is among the constructor's keys;
					// setNotificationMode ignores unknown types without saving.
					instance.setNotificationMode(17, NotificationMode.never);
					instance.setNotificationMode(171, NotificationMode.never);
					editor.putBoolean("alertTruckCams", true);
				}
				boolean alertAlways_Type_11 = prefs.getBoolean("alertAlways_Type_11", false);
				if(alertAlways_Type_11)
				{
					instance.setNotificationMode(11, NotificationMode.always);
					editor.putBoolean("alertAlways_Type_11", false);
				}
				boolean alertAlways_Type_12 = prefs.getBoolean("alertAlways_Type_12", false);
				if(alertAlways_Type_12)
				{
					instance.setNotificationMode(12, NotificationMode.always);
					editor.putBoolean("alertAlways_Type_12", false);
				}
				boolean alertAlways_Type_13 = prefs.getBoolean("alertAlways_Type_13", false);
				if(alertAlways_Type_13)
				{
					instance.setNotificationMode(13, NotificationMode.always);
					editor.putBoolean("alertAlways_Type_13", false);
				}
				boolean alertAlways_Type_3 = prefs.getBoolean("alertAlways_Type_3", false);
				if(alertAlways_Type_3)
				{
					instance.setNotificationMode(3, NotificationMode.always);
					editor.putBoolean("alertAlways_Type_3", false);
				}
				boolean alertAlways_Type_103 = prefs.getBoolean("alertAlways_Type_103", false);
				if(alertAlways_Type_103)
				{
					instance.setNotificationMode(103, NotificationMode.always);
					editor.putBoolean("alertAlways_Type_103", false);
				}
				boolean alertAlways_Type_107 = prefs.getBoolean("alertAlways_Type_107", false);
				if(alertAlways_Type_107)
				{
					instance.setNotificationMode(107, NotificationMode.always);
					editor.putBoolean("alertAlways_Type_107", false);
				}

				// Applies the reset legacy flags; apply commits to the in-memory preferences at
				// once and writes to disk in the background.
				editor.apply();
			}
		}

		return instance;
	}

	/**
	 * Copies the keys in map order, which is the constructor's insertion order over
	 * AppUtils.cameraTypeIds.
	 */
	public final int[] getNotificationTypeIds()
	{
		int[] result =
				new int[this.notificationModes.size()];

		int index = 0;
		for(int key : notificationModes.keySet())
		{
			result[index] = key;
			index++;
		}

		return result;
	}

	/**
	 * Slot indexes run from 0 to 3.
	 */
	public final int getOnboardComputerSlot(final int slot)
	{
		if(!loaded) { loadSettings(); }

		switch(slot) {
			case 0: return this.firstSlot;
			case 1: return this.secondSlot;
			case 2: return this.thirdSlot;
			case 3: return this.fourthSlot;
		}

		// Any slot index outside 0 to 3 gives 0.
		return 0;
	}

	public final boolean isOnlyCriticalBumps()
	{
		if(!loaded) { loadSettings(); }

		return onlyCriticalBumps;
	}

	/**
	 * The same gate is used by many getters below: the stored choice is returned only for a pro
	 * user or outside Russia, and a fixed default otherwise; here the default is false.
	 */
	public final Boolean getOnlyHighRank()
	{
		if(!loaded) { loadSettings(); }

		if(isProUser() || isOutsideRussia())
			return onlyHighRank;
		else
			return false;
	}

	public final Boolean getOnlyNonNewbie()
	{
		if(!loaded) { loadSettings(); }

		if(isProUser() || isOutsideRussia())
			return onlyNonNewbie;
		else
			return false;
	}

	public final float getRelativeVolume()
	{
		if(!loaded) { loadSettings(); }

		return relativeVolume;
	}

	public final boolean isRequestAudioFocus()
	{
		if(!loaded) { loadSettings(); }

		return requestAudioFocus;
	}

	public final boolean isShowBumpsBeta()
	{
		if(!loaded) { loadSettings(); }

		return showBumpsBeta;
	}

	public final boolean isShowBumpsLarge()
	{
		if(!loaded) { loadSettings(); }

		return showBumpsLarge;
	}

	public final boolean isShowCarAutoNotifications()
	{
		if(!loaded) { loadSettings(); }

		return showCarAutoNotifications;
	}

	public final Boolean getShowPopup()
	{
		if(!loaded) { loadSettings(); }

		if(isProUser() || isOutsideRussia())
			return showPopup;
		else
			return false;
	}

	/**
	 * Unlike getShowPopup, the default when the gate fails is true.
	 */
	public final boolean getShowPopupButton()
	{
		if(!loaded) { loadSettings(); }

		if(isProUser() || isOutsideRussia())
			return showPopupButton;
		else
			return true;
	}

	public final int getSoundChannel()
	{
		if(!loaded) { loadSettings(); }

		return soundChannel;
	}

	public final Boolean getSpeakDistance()
	{
		if(!loaded) { loadSettings(); }

		return speakDistance;
	}

	public final Boolean getSpeakOut()
	{
		if(!loaded) { loadSettings(); }

		return speakOut;
	}

	public final int getSpeaker()
	{
		if(!loaded) { loadSettings(); }

		return speaker;
	}

	public final Boolean getUseBetaServer()
	{
		if(!loaded) { loadSettings(); }

		return useBetaServer;
	}

	/**
	 * Returns the stored rating only when its hash matches the CRC of rating, device info and app
	 * id; for example a rating of 30 with a mismatched hash gives 0.
	 */
	public final int getUserRating()
	{
		if(!loaded) { loadSettings(); }

		// The int is turned into decimal text by the string concatenation, so rating 30 adds "30"
		// to the hashed input.
		String against = userRating + AppUtils.getDeviceInfo() + getAppId();
		if(!loaded) { loadSettings(); }

		if(userRatingHash.equals(AppUtils.crc32Hex(against)))
		{
			return userRating;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Returns the token only when the stored hash equals the CRC of the plain concatenation of
	 * token, device info and app id; otherwise it returns an empty string.
	 */
	public final String getUserToken()
	{
		if(!loaded) { loadSettings(); }

		String against = userToken + AppUtils.getDeviceInfo() + getAppId();
		if(!loaded) { loadSettings(); }

		if(userTokenHash.equals(
				AppUtils.crc32Hex(against)))
		{
			return userToken;
		}
		else
		{
			return "";
		}
	}

	public final byte getVehicleMode()
	{
		if(!loaded) { loadSettings(); }

		return vehicleMode;
	}

	/**
	 * Three ways count as pro: a matching flags hash with the HUD Speed flag set, a purchase token
	 * that passes its own hash check, or a verified rating of at least 25. The GPS antiradar flag
	 * enters only the hash, never the result by itself.
	 */
	public final boolean isProUser()
	{
		if(!loaded) { loadSettings(); }

		String against = (userHasHudSpeedPro ? "true" : "false") + (userHasGpsAntiradarPro ? "true" : "false") + AppUtils.getDeviceInfo() + getAppId();

		if(!loaded) { loadSettings(); }

		// Each branch re-runs a hash check; for example a rating of 25 that passes its check makes
		// the user pro even when both flags are false.
		return (userAppProFlagsHash.equals(AppUtils.crc32Hex(against)) && userHasHudSpeedPro)
				|| !getInAppPurchaseToken().isEmpty()
				|| getUserRating() >= 25;
	}

	// ads not required: the overlay loads no banner for a Pro user (CameraOverlay)
	public final boolean isANR()
	{
		return isProUser();
	}

	public final boolean isDeveloperMode()
	{
		if(!loaded) { loadSettings(); }

		return developerMode;
	}

	/**
	 * Reads developerMode through isDeveloperMode, which loads the settings if needed, and uses
	 * the application context for the telephony service. In developer mode the SIM checks are
	 * skipped and only the locale and time zone decide.
	 */
	public final boolean isOutsideRussia()
	{
		boolean isOutsideRussia = false;

		boolean developerMode = isDeveloperMode();
		Context context = MainApplication.context.getApplicationContext();

		// Check MCC please and that its not Developer Mode
		if(!developerMode)
		try {
			// A SIM country of RU, in any letter case, or an operator code whose first three
			// digits, the mobile country code, are 250 means inside Russia at once; missing or
			// short values fall through.
			final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				final String countryCodeSim = tm.getSimCountryIso();
				if (countryCodeSim != null &&
						countryCodeSim.equalsIgnoreCase("RU"))
				{
					return false;
				}
				// getSimOperator joins the mobile country code and the network code, so only its
				// first three characters are compared.
				final String operatorCodeNet = tm.getSimOperator();
				if (operatorCodeNet != null &&
						operatorCodeNet.length() >= 3 &&
						operatorCodeNet.substring(0, 3).equals("250"))
					return false;
			}
		} catch (Exception ex) {
			/* Ignore and go the other way */
		}

		// Fallback to non-telephonic ways of identifying Russia
		if(!Locale.getDefault().getCountry().equalsIgnoreCase("RU"))
		try
		{
			// Runs only when the default locale country is not RU. A time zone id holding one of
			// the listed city names counts as inside Russia; for example "Europe/Moscow" gives
			// false and "Europe/Berlin" gives true.
			String tzid = TimeZone.getDefault().getID();
			if (tzid != null &&
					(
							tzid.contains("Moscow") ||
							tzid.contains("Kaliningrad") ||
							tzid.contains("Samara") ||
							tzid.contains("Yekaterinburg") ||
							tzid.contains("Omsk") ||
							tzid.contains("Novosibirsk") ||
							tzid.contains("Krasnoyarsk") ||
							tzid.contains("Irkutsk") ||
							tzid.contains("Chita") ||
							tzid.contains("Yakutsk") ||
							tzid.contains("Srednekolymsk") ||
							tzid.contains("Vladivostok") ||
							tzid.contains("Magadan") ||
							tzid.contains("Sakhalin") ||
							tzid.contains("Anadyr") ||
							tzid.contains("Kamchatka") ||
							tzid.contains("Astrakhan") ||
							tzid.contains("Ulyanovsk") ||
							tzid.contains("Saratov") ||
							tzid.contains("Kirov") ||
							tzid.contains("Volgograd") ||
							tzid.contains("Barnaul") ||
							tzid.contains("Tomsk")
					)) {
				isOutsideRussia = false;
			} else {
				isOutsideRussia = true;
			}
		}
		catch (Exception ex2)
		{
			// An error while reading the time zone counts as outside Russia.
			isOutsideRussia = true;
		}
		else
		{
			// A default locale country of RU counts as inside Russia without looking at the time
			// zone.
			isOutsideRussia = false;
		}

		return isOutsideRussia;
	}

	/**
	 * Reads every persisted field from "app_settings", using the same key names as saveSettings,
	 * then creates the app ids if missing and sets loaded. Needs MainApplication.context to be
	 * non-null.
	 */
	public final void loadSettings()
	{
		// Each getter default below applies when a key has never been written, for example on the
		// first run.
		final SharedPreferences prefs = MainApplication.context.getSharedPreferences(
				"app_settings", Context.MODE_PRIVATE);

		// LOAD SETTINGS
		backgroundModeAutoStart = prefs.getBoolean("backgroundModeAutoStart", false);
		menuAutoOpen = prefs.getBoolean("menuAutoOpen", true);
		speakOut = prefs.getBoolean("speakOut", true);
		speakDistance = prefs.getBoolean("speakDistance", true);
		onlyHighRank = prefs.getBoolean("onlyHighRank", true);
		onlyNonNewbie = prefs.getBoolean("onlyNonNewbie", false);
		dataBaseCountry = prefs.getString("dataBaseCountry", "ru");
		databaseAutoUpdate = prefs.getBoolean("databaseAutoUpdate", true);
		ambushesAutoUpdate = prefs.getBoolean("ambushesAutoUpdate", true);
		ambushesHeatAlert = prefs.getBoolean("ambushesHeatAlert", true);
		showBumpsBeta = prefs.getBoolean("showBumps_Beta", false);
		showBumpsLarge = prefs.getBoolean("showBumpsLarge", true);
		onlyCriticalBumps = prefs.getBoolean("onlyCriticalBumps", true);
		uiModeMap = prefs.getBoolean("uiModeMap", false);
		showPopup = prefs.getBoolean("showPopup", true);
		showPopupButton = prefs.getBoolean("showPopupButton", true);
		backgroundWindowScale = prefs.getInt("backgroundWindowScale", 100);
		showCarAutoNotifications = prefs.getBoolean("showCarAutoNotifications", true);
		autoStart = prefs.getBoolean("autoStart", false);
		autoStartBluetooth = prefs.getBoolean("autoStartBluetooth", false);
		autoBackgroundStart = prefs.getBoolean("autoBackgroundStart", false);
		autoStartHomeScreen = prefs.getBoolean("autoStartHomeScreen", true);
		speedCalibration = prefs.getFloat("speedCalibration", 1.05f);
		navigatorLaunch = prefs.getString("navigatorLaunch", "NAVIGATOR_NONE");
		navigatorSplitMode = prefs.getBoolean("navigatorSplitMode", false);
		autoTurnOffTimeout = prefs.getInt("autoTurnOffTimeout", 0);
		alertAlways = prefs.getBoolean("alertAlways", true);
		alertNearestTruckCam = prefs.getBoolean("alertNearestTruckCam", false);
		alertAverageSpeed = prefs.getBoolean("alertAverageSpeed", true);
		alertSpeedingThreshold = prefs.getInt("alertSpeedingThreshold", 10);
		alertDistance = prefs.getInt("alertDistance", 0);
		// Only "kat_rus" and "danil_rus" map to 1 and 2; any other stored name throws, so the load
		// stops part way and loaded stays false.
		final String speakerName = prefs.getString("speaker", "kat_rus");
		if(speakerName == null)
		{
			throw new NullPointerException("Name is null");
		}
		if(speakerName.equals("kat_rus"))
		{
			speaker = 1;
		}
		else if(speakerName.equals("danil_rus"))
		{
			speaker = 2;
		}
		else
		{
			// The message copies the form of an enum valueOf error for the unknown name.
			throw new IllegalArgumentException("No enum constant air.StrelkaSD.Settings.SettingsClass.Speaker."
					.concat(speakerName));
		}
		drawRays = prefs.getBoolean("drawRays", false);
		developerMode = prefs.getBoolean("developerMode", false);
		useBetaServer = prefs.getBoolean("useBetaServer", false);
		hudModeMaxBrightness = prefs.getBoolean("hudModeMaxBrightness", true);
		alertNoCams = prefs.getBoolean("alertNoCams", true);
		alertGpsStatus = prefs.getBoolean("alertGpsStatus", true);
		gpsShowInfoAlways = prefs.getBoolean("gpsShowInfoAlways", false);
		gpsUseNetworkProvider = prefs.getBoolean("gpsUseNetworkProvider", true);
		gpsUseGpsProvider = prefs.getBoolean("gpsUseGpsProvider", true);
		anonymizedTelemetry = prefs.getBoolean("anonymizedTelemetry", true);
		relativeVolume = prefs.getFloat("relativeVolume", 1.0f);
		requestAudioFocus = prefs.getBoolean("requestAudioFocus", false);
		vehicleMode = (byte)prefs.getInt("vehicleMode", 1);
		hudColor = (byte)prefs.getInt("hudColor", 1);
		soundChannel = (byte)prefs.getInt("soundChannel", 1);
		this.firstSlot = OnboardSlots.slotFromName(prefs.getString("onboardComputerFirstSlot", "avg_speed"));
		this.secondSlot = OnboardSlots.slotFromName(prefs.getString("onboardComputerSecondSlot", "path_length"));
		this.thirdSlot = OnboardSlots.slotFromName(prefs.getString("onboardComputerThirdSlot", "database"));
		this.fourthSlot = OnboardSlots.slotFromName(prefs.getString("onboardComputerFourthSlot", "cur_time"));
		this.onBoardingCompleted = prefs.getBoolean("onBoardingCompleted", false);
		this.deviceSpecificInstruction = prefs.getBoolean("deviceSpecificInstruction", false);
		this.appID = prefs.getString("appID", "");
		this.appID128 = prefs.getString("appID128", "");
		this.userRating = prefs.getInt("userRating", 0);
		this.userRatingHash = prefs.getString("userRatingHash", "");
		this.userToken = prefs.getString("userToken", "");
		this.userTokenHash = prefs.getString("userTokenHash", "");
		this.userName = prefs.getString("userName", "");
		this.userHasGpsAntiradarPro = prefs.getBoolean("userHasGpsAntiradarPro", false);
		this.userHasHudSpeedPro = prefs.getBoolean("userHasHudSpeedPro", false);
		this.userHasAntiradarProInPast = prefs.getBoolean("userHasAntiradarProInPast", false);
		this.userHasHudSpeedProInPast = prefs.getBoolean("userHasHudSpeedProInPast", false);
		this.userAppProFlagsHash = prefs.getString("userAppProFlagsHash", "");
		this.inAppPurchaseToken = prefs.getString("inAppPurchaseToken", "");
		this.inAppPurchaseHash = prefs.getString("inAppPurchaseHash", "");

		// Only the constructor's type keys are read; NotificationMode.valueOf throws
		// IllegalArgumentException if a stored name is not one of the enum's constants.
		for (int key : this.notificationModes.keySet())
		{
			this.notificationModes.put(
					key,
					NotificationMode.valueOf(
							prefs.getString(
									"NotificationModeForType_" + key,
									NotificationMode.overspeed.name())));
		}

		// First run: a random UUID between fixed text becomes the app id, and the settings are
		// saved right away so the same id is read on later loads.
		if(this.appID.isEmpty())
		{
			this.appID = "aHF-" + UUID.randomUUID().toString() + "-G";
			saveSettings();
		}

		// Creates a 128-character id from the 62 letters and digits when none is stored, and saves
		// it at once.
		if(this.appID128.isEmpty())
		{
			// Generate random id
			final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
			StringBuilder sb = new StringBuilder(128);
			Random random = new Random();
			for(int i = 0; i < 128; i++) {
				// nextInt(62) gives 0 to 61, which covers every index of the 62-character
				// alphabet.
				sb.append(chars.charAt(random.nextInt(62)));
			}
			this.appID128 = sb.toString();
			saveSettings();
		}

		// An empty stored country falls back to "ru", but that fallback is not saved here.
		if(this.dataBaseCountry.isEmpty()) {
			this.dataBaseCountry = "ru";
		}

		// Set last, so an exception earlier in this method leaves the instance marked unloaded.
		loaded = true;
	}

	/**
	 * Each setter saves the whole settings on its own, so this writes five times; the rating,
	 * token and flags receive fresh hashes.
	 */
	public final void resetUserData()
	{
		setUserRating(0);
		setUserToken("");
		setUserName("");
		setUserProFlags(false, false);
		setProInPastFlags(false, false);
	}

	/**
	 * Writes every persisted field and each notification mode through one editor. Because every
	 * key is written, calling it on an unloaded instance replaces the stored values with the
	 * in-memory ones.
	 */
	public final void saveSettings()
	{
		final SharedPreferences prefs =
				MainApplication.context.getSharedPreferences(
						"app_settings",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("backgroundModeAutoStart", backgroundModeAutoStart);
		editor.putBoolean("menuAutoOpen", menuAutoOpen);
		editor.putBoolean("speakOut", speakOut);
		editor.putBoolean("speakDistance", speakDistance);
		editor.putBoolean("onlyHighRank", onlyHighRank);
		editor.putBoolean("onlyNonNewbie", onlyNonNewbie);
		editor.putString("dataBaseCountry", dataBaseCountry);
		editor.putBoolean("databaseAutoUpdate", databaseAutoUpdate);
		editor.putBoolean("ambushesAutoUpdate", ambushesAutoUpdate);
		editor.putBoolean("ambushesHeatAlert", ambushesHeatAlert);
		editor.putBoolean("showBumps_Beta", showBumpsBeta);
		editor.putBoolean("showBumpsLarge", showBumpsLarge);
		editor.putBoolean("onlyCriticalBumps", onlyCriticalBumps);
		editor.putBoolean("uiModeMap", uiModeMap);
		editor.putBoolean("showPopup", showPopup);
		editor.putBoolean("showPopupButton", showPopupButton);
		editor.putInt("backgroundWindowScale", backgroundWindowScale);
		editor.putBoolean("showCarAutoNotifications", showCarAutoNotifications);
		editor.putBoolean("autoStart", autoStart);
		editor.putBoolean("autoStartBluetooth", autoStartBluetooth);
		editor.putBoolean("autoBackgroundStart", autoBackgroundStart);
		editor.putBoolean("autoStartHomeScreen", autoStartHomeScreen);
		editor.putFloat("speedCalibration", speedCalibration);
		editor.putString("navigatorLaunch", navigatorLaunch);
		editor.putBoolean("navigatorSplitMode", navigatorSplitMode);
		editor.putInt("autoTurnOffTimeout", autoTurnOffTimeout);
		editor.putBoolean("alertAlways", alertAlways);
		editor.putBoolean("alertNearestTruckCam", alertNearestTruckCam);
		editor.putBoolean("alertAverageSpeed", alertAverageSpeed);
		// The speaker number is stored as a name so that loadSettings can map it back.
		switch(speaker) {
			case 1:
				editor.putString("speaker", "kat_rus");
				break;
			case 2:
				editor.putString("speaker", "danil_rus");
				break;
			default:
				// Any speaker number other than 1 or 2 makes throw null raise a
				// NullPointerException, and the edits are never applied.
				throw null;
		}
		editor.putInt("alertSpeedingThreshold", alertSpeedingThreshold);
		editor.putInt("alertDistance", alertDistance);
		editor.putInt("vehicleMode", vehicleMode);
		editor.putInt("hudColor", hudColor);
		editor.putString("onboardComputerFirstSlot", OnboardSlots.slotName(this.firstSlot));
		editor.putString("onboardComputerSecondSlot", OnboardSlots.slotName(this.secondSlot));
		editor.putString("onboardComputerThirdSlot", OnboardSlots.slotName(this.thirdSlot));
		editor.putString("onboardComputerFourthSlot", OnboardSlots.slotName(this.fourthSlot));
		editor.putBoolean("alertNoCams", alertNoCams);
		editor.putBoolean("alertGpsStatus", alertGpsStatus);
		editor.putBoolean("gpsShowInfoAlways", gpsShowInfoAlways);
		editor.putBoolean("gpsUseNetworkProvider", gpsUseNetworkProvider);
		editor.putBoolean("gpsUseGpsProvider", gpsUseGpsProvider);
		editor.putBoolean("anonymizedTelemetry", anonymizedTelemetry);
		editor.putFloat("relativeVolume", relativeVolume);
		editor.putInt("soundChannel", soundChannel);
		editor.putBoolean("requestAudioFocus", requestAudioFocus);
		editor.putBoolean("drawRays", drawRays);
		editor.putBoolean("developerMode", developerMode);
		editor.putBoolean("useBetaServer", useBetaServer);
		editor.putBoolean("hudModeMaxBrightness", hudModeMaxBrightness);
		editor.putBoolean("onBoardingCompleted", onBoardingCompleted);
		editor.putBoolean("deviceSpecificInstruction", deviceSpecificInstruction);
		editor.putString("appID", appID);
		editor.putString("appID128", appID128);
		editor.putString("userRatingHash", userRatingHash);
		editor.putInt("userRating", userRating);
		editor.putString("userToken", userToken);
		editor.putString("userTokenHash", userTokenHash);
		editor.putString("userName", userName);
		editor.putBoolean("userHasGpsAntiradarPro", userHasGpsAntiradarPro);
		editor.putBoolean("userHasHudSpeedPro", userHasHudSpeedPro);
		editor.putBoolean("userHasAntiradarProInPast", userHasAntiradarProInPast);
		editor.putBoolean("userHasHudSpeedProInPast", userHasHudSpeedProInPast);
		editor.putString("userAppProFlagsHash", userAppProFlagsHash);
		editor.putString("inAppPurchaseToken", inAppPurchaseToken);
		editor.putString("inAppPurchaseHash", inAppPurchaseHash);

		// One key per notification type, named "NotificationModeForType_" plus the type id; a null
		// mode leaves any old stored value in place.
		for (int key : this.notificationModes.keySet())
		{
			NotificationMode mode = this.notificationModes.get(key);
			if(mode != null)
			{
				editor.putString(
						"NotificationModeForType_" + key,
						mode.name());
			}
		}

		// apply changes the in-memory preferences at once and writes to disk in the background.
		editor.apply();
	}

	public final Boolean isAlertAlways()
	{
		if(!loaded) { loadSettings(); }

		return alertAlways;
	}

	public final int getAlertDistance()
	{
		if(!loaded) { loadSettings(); }

		return alertDistance;
	}

	public final Boolean getAlertGpsStatus()
	{
		if(!loaded) { loadSettings(); }

		return alertGpsStatus;
	}

	/**
	 * Picks the speeding threshold for the country and saves; for example "de" sets 5 and "ru"
	 * sets 18.
	 */
	public final void setDataBaseCountry(final String countryCode)
	{
		// A null code makes the switch on a String throw a NullPointerException.
		switch(countryCode) {
			case "ru":
				alertSpeedingThreshold = 18;
				break;
			case "by":
			case "ge":
			case "ua":
			case "am":
			case "kz":
			case "rs":
			case "az":
				alertSpeedingThreshold = 10;
				break;
			case "tr":
			case "es":
			case "de":
			case "uz":
				alertSpeedingThreshold = 5;
				break;
			default:
				// Codes outside the list return without changing either the country or the
				// threshold, and nothing is saved.
				return;
		}

		dataBaseCountry = countryCode;

		saveSettings();
	}

	public final Boolean getAmbushesAutoUpdate()
	{
		if(!loaded) { loadSettings(); }

		if(isProUser() || isOutsideRussia())
			return ambushesAutoUpdate;
		else
			return false;
	}

	/**
	 * Unknown types are ignored and nothing is saved; a known type saves the whole settings.
	 */
	public final void setNotificationMode(final int type, final NotificationMode mode)
	{
		if (this.notificationModes.containsKey(type))
		{
			this.notificationModes.put(
					type,
					mode);

			saveSettings();
		}
	}

	public final boolean isAmbushesHeatAlert()
	{
		if(!loaded) { loadSettings(); }

		if(isProUser() || isOutsideRussia())
			return ambushesHeatAlert;
		else
			return false;
	}

	/**
	 * Loads first so that saving does not write the initial field values over the stored ones. A
	 * slot index outside 0 to 3 changes nothing but the settings are still saved.
	 */
	public final void setOnboardComputerSlot(final int slot, final int value)
	{
		if(!loaded) { loadSettings(); }

		switch(slot) {
			case 0:
				this.firstSlot = value;
				break;
			case 1:
				this.secondSlot = value;
				break;
			case 2:
				this.thirdSlot = value;
				break;
			case 3:
				this.fourthSlot = value;
				break;
		}

		saveSettings();
	}

	public final Boolean getAnonymizedTelemetry()
	{
		if(!loaded) { loadSettings(); }

		return anonymizedTelemetry;
	}

	/**
	 * Hashes the given parameters, not the fields. If the instance is not loaded, getAppId loads,
	 * and loading reassigns every persisted field, including the two flags just set.
	 */
	public final void setUserProFlags(boolean hudPro, boolean gpsPro)
	{
		this.userHasHudSpeedPro = hudPro;
		this.userHasGpsAntiradarPro = gpsPro;
		// For example hudPro true and gpsPro false hash "truefalse" followed by device info and
		// the app id.
		final String against = (hudPro ? "true" : "false") + (gpsPro ? "true" : "false") + AppUtils.getDeviceInfo() + getAppId();
		this.userAppProFlagsHash = AppUtils.crc32Hex(against);
		saveSettings();
	}

	/**
	 * The app id is part of every hash, so it must be read after loading, which this getter
	 * ensures.
	 */
	public final String getAppId()
	{
		if(!loaded) { loadSettings(); }

		return appID;
	}

	/**
	 * Only stores the two past flags; no hash protects them.
	 */
	public final void setProInPastFlags(boolean hudPro, boolean gpsPro)
	{
		this.userHasAntiradarProInPast = gpsPro;
		this.userHasHudSpeedProInPast = hudPro;
		saveSettings();
	}

	public final String getAppId128()
	{
		if(!loaded) { loadSettings(); }

		return appID128;
	}

	public final void setUserName(final String userName)
	{
		this.userName = userName;
		saveSettings();
	}

	public final Boolean getAutoBackgroundStart()
	{
		if(!loaded) { loadSettings(); }

		if(isProUser() || isOutsideRussia())
			return autoBackgroundStart;
		else
			return false;
	}

	/**
	 * The hash uses the same inputs that getUserRating checks, so a rating set here reads back
	 * unchanged while device info and the app id stay the same.
	 */
	public final void setUserRating(final int newRating)
	{
		this.userRating = newRating;
		final String against = newRating + AppUtils.getDeviceInfo() + getAppId();
		this.userRatingHash = AppUtils.crc32Hex(against);
		saveSettings();
	}

	public final Boolean getAutoStart()
	{
		if(!loaded) { loadSettings(); }

		if(isProUser() || isOutsideRussia())
			return autoStart;
		else
			return false;
	}

	/**
	 * Builds the hashed text through OnboardSlots.newHashBuilder; getUserToken checks against a
	 * plain concatenation of token, device info and app id.
	 */
	public final void setUserToken(String userToken)
	{
		this.userToken = userToken;
		this.userTokenHash = AppUtils.crc32Hex(
				OnboardSlots.newHashBuilder(userToken).append(AppUtils.getDeviceInfo()).append(getAppId()).toString());
		saveSettings();
	}

	public final Boolean getAutoStartBluetooth()
	{
		if(!loaded) { loadSettings(); }

		if(isProUser() || isOutsideRussia())
			return autoStartBluetooth;
		else
			return false;
	}

	/**
	 * Values other than 1, 2 and 3 are ignored and not saved.
	 */
	public final void setVehicleMode(byte mode) {
		// Make sure we have right constant
		switch(mode) {
			case 1:
			case 2:
			case 3:
				break;
			default:
				return;
		}
		vehicleMode = mode;
		saveSettings();
	}

	public final Boolean getAutoStartHomeScreen()
	{
		if(!loaded) { loadSettings(); }

		if(isProUser() || isOutsideRussia())
			return autoStartHomeScreen;
		else
			return false;
	}

	public final int getAutoTurnOffTimeout() {
		if(!loaded) { loadSettings(); }
		return autoTurnOffTimeout;
	}

	/**
	 * Returns 100 for a user who is neither pro nor outside Russia.
	 */
	public final int getBackgroundWindowScale()
	{
		if(!loaded) { loadSettings(); }

		if(isProUser() || isOutsideRussia())
			return backgroundWindowScale;
		else
			return 100;
	}

	public final String getDataBaseCountry()
	{
		if(!loaded) { loadSettings(); }

		return dataBaseCountry;
	}

	public final Boolean getDatabaseAutoUpdate()
	{
		if(!loaded) { loadSettings(); }

		if(isProUser() || isOutsideRussia())
			return databaseAutoUpdate;
		else
			return true;
	}

	/**
	 * A user who is not pro always gets true; a pro user gets the stored flag only on the listed
	 * manufacturers, and true on any other.
	 */
	public final Boolean getDeviceSpecificInstruction()
	{
		if(!loaded) { loadSettings(); }

		if(!isProUser()) {
			return true;
		}

		// The manufacturer name is lower-cased with the default locale before matching.
		switch (Build.MANUFACTURER.toLowerCase()) {
			case "xiaomi":
			case "huawei":
			case "zte":
			case "oppo":
			case "vivo":
			case "meizu":
				return deviceSpecificInstruction;
			default:
				return true;
		}
	}

	public final Boolean getDrawRays()
	{
		if(!loaded) { loadSettings(); }

		return drawRays;
	}

	public final Boolean getGpsShowInfoAlways()
	{
		if(!loaded) { loadSettings(); }

		return gpsShowInfoAlways;
	}

	public final Boolean getGpsUseGpsProvider()
	{
		// Reads the developerMode field before any loading, so on an unloaded instance its initial
		// false makes this return true.
		if (!developerMode) return true;

		if(!loaded) { loadSettings(); }

		return gpsUseGpsProvider;
	}

	public final Boolean getGpsUseNetworkProvider()
	{
		if(!loaded) { loadSettings(); }

		return gpsUseNetworkProvider;
	}

	/**
	 * Returns the purchase token only when the stored hash equals the CRC of token, device info
	 * and app id; otherwise an empty string, which isProUser treats as no purchase.
	 */
	public final String getInAppPurchaseToken()
	{
		if(!loaded) { loadSettings(); }

		String against = inAppPurchaseToken + AppUtils.getDeviceInfo() + getAppId();
		if(!loaded) { loadSettings(); }

		if(inAppPurchaseHash.equals(AppUtils.crc32Hex(against)))
		{
			return inAppPurchaseToken;
		}
		else
		{
			return "";
		}
	}

	/**
	 * Returns "NAVIGATOR_NONE" unless the user is pro or outside Russia.
	 */
	public final String getNavigatorLaunch()
	{
		if(!loaded) { loadSettings(); }

		if(isProUser() || isOutsideRussia())
			return navigatorLaunch;
		else
			return "NAVIGATOR_NONE";
	}

	public final Boolean getNavigatorSplitMode()
	{
		if(!loaded) { loadSettings(); }

		return navigatorSplitMode;
	}

	/**
	 * Resolves the mode for a camera type in order: the alertAlways flag first, then the stored
	 * mode, then overspeed.
	 */
	public final NotificationMode getNotificationMode(final int type)
	{
		if(!loaded) { loadSettings(); }

		// While alertAlways is set, every type reports always, whatever its stored mode.
		if (this.isAlertAlways()) return NotificationMode.always;

		NotificationMode mode = this.notificationModes.get(type);
		// A type that has no entry in the map falls back to overspeed.
		if(mode == null) mode = NotificationMode.overspeed;

		return mode;
	}

}
