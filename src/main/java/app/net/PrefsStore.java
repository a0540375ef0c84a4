package app.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import app.model.UserProfile;

public final class PrefsStore {

    public final SharedPreferences prefs;
    /** The same store as prefs (read through MyApplication.getPrefsHelper()). */
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public final UserProfile getUser() {
        if (prefs.getString("key_id", null) != null) {
            UserProfile user = new UserProfile();
            user.id = prefs.getString("key_id", null);
            user.appType = prefs.getString("key_app_type", null);
            user.privateAccess = prefs.getString("key_private_access", null);
            user.loginShown = prefs.getString("is_login_shown", null);
            user.mobile = prefs.getString("KEY_USER_MOBILE", null);
            user.country = prefs.getString("KEY_USER_COUNTRY", null);
            user.gender = prefs.getString("KEY_USER_GENDER", null);
            user.birth = prefs.getString("KEY_USER_BIRTH", null);
            user.password = prefs.getString("user_password", null);
            user.countryCode = prefs.getString("KEY_USER_country_Code", "");
            user.phoneCode = prefs.getString("KEY_USER_phone_code", "");
            user.countryName = prefs.getString("KEY_USER_country_name", "");
            user.showInstructionDialog = prefs.getString("show_instruction_dialog", null);
            return user;
        }
        return null;
    }

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("ae.admedia.ADMCSport" + "_default", Context.MODE_PRIVATE);
        preferences = prefs;
        editor = prefs.edit();
    }

    /** The same as getUser(), under the name MyApplication.getUserSession() callers use. */
    public final UserProfile getUserProfile() {
        return getUser();
    }

    public final Set<String> getSubmittedPolls() {
        Set<String> set = prefs.getStringSet("key_poll_submitted", null);
        if (set == null) {
            set = new HashSet<>();
        }
        return set;
    }
}
