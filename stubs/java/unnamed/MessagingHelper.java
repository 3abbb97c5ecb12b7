/*
 * Keeps the token only in local preferences; deleteToken removes it locally and contacts no
 * server.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase messaging, which needs the Play services host: the device's token is kept
 * in the "Fcmid" preferences that the app reads when it signs in.
 */
public class MessagingHelper {
    private final SharedPreferences prefs;

    private MessagingHelper(Context context) {
        prefs = context.getSharedPreferences("Fcmid", Context.MODE_PRIVATE);
    }

    public static MessagingHelper getInstance(Context context) {
        return new MessagingHelper(context);
    }

    public void setToken(String token) {
        prefs.edit().putString("Fcmid", token).apply();
    }

    public Task<Void> deleteToken() {
        prefs.edit().remove("Fcmid").apply();
        return Tasks.forResult(null);
    }
}
