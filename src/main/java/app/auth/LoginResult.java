package app.auth;

import com.google.gson.JsonObject;

/**
 * The signed-in user of a login or getSessionUser reply, read from its result: token, rating and
 * name, the Pro flags (HUD Speed, GPS Antiradar) and the Pro-in-the-past flags.
 */
public final class LoginResult {
    public final String userToken;
    public final int userRating;
    public final String userName;
    public final boolean proStatus;
    public final boolean proDetails;
    public final boolean proInPastStatus;
    public final boolean proInPastDetails;

    public LoginResult(JsonObject response) {
        // Gson's get returns null for a missing member, so a reply without result or any of the
        // seven fields throws NullPointerException and nothing is built.
        JsonObject result = response.getAsJsonObject("result");
        userToken = result.get("userToken").getAsString();
        userRating = result.get("userRating").getAsInt();
        userName = result.get("userName").getAsString();
        proStatus = result.get("proStatus").getAsBoolean();
        proDetails = result.get("proDetails").getAsBoolean();
        proInPastStatus = result.get("proInPastStatus").getAsBoolean();
        proInPastDetails = result.get("proInPastDetails").getAsBoolean();
    }
}
