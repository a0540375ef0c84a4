package app.model;

/**
 * The signed-in user as PrefsStore reads it from the preferences.
 */
public class UserProfile {
    public String id;
    public String apiKey;
    public String appType;
    /**
     * Flags such as this one, loginShown and showInstructionDialog are stored as strings, not
     * booleans.
     */
    public String privateAccess;
    public String loginShown;
    public String mobile;
    public String country;
    public String gender;
    public String birth;
    public String password;
    public String countryCode;
    public String phoneCode;
    public String countryName;
    public String showInstructionDialog;
}
