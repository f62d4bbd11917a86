/*
 * Carries an app set ID string together with its integer scope.
 */
package app.appset;

public final class AppSetIdResult {

	public final String appSetId;
	public final int scope;

	public AppSetIdResult(String appSetId, int scope) {
		this.appSetId = appSetId;
		this.scope = scope;
	}
}
