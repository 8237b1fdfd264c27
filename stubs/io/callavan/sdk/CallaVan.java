// Stand-in for the CallaVan attribution SDK, which is not available here: it keeps the push token
// it is given instead of sending it to the attribution service.
package io.callavan.sdk;

import android.content.Context;

public final class CallaVan {
    public static String pushToken;

    private CallaVan() {
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }
}
