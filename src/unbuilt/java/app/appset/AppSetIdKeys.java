/*
 * Defines the app_set_id API feature and a one-element array holding it.
 */
package app.appset;

import playservices.ApiFeature;

public abstract class AppSetIdKeys {

	public static final ApiFeature appSetIdKey = new ApiFeature("app_set_id");

	public static final ApiFeature[] appSetIdKeys = {AppSetIdKeys.appSetIdKey};
}
