// Stand-in for the Facebook Android SDK's Profile: the current user's profile, kept in memory;
// LOCAL is the one local account this stand-in logs in.
package com.facebook;

public class Profile {
    /** The local account. */
    public static final Profile LOCAL = new Profile("100000000000001", "Local", "User", "Local User");

    private static volatile Profile current;

    private final String id;
    final String firstName;
    final String lastName;
    private final String name;

    public Profile(String id, String firstName, String lastName, String name) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Makes profile current and tells the tracking ProfileTrackers when it differs from the old one. */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        // Compares by identity, where the SDK compares profiles by value.
        if (old != profile) {
            ProfileTracker.notifyChanged(old, profile);
        }
    }

    /** The user id. */
    public String getId() {
        return id;
    }

    /** The full name. */
    public String getName() {
        return name;
    }
}
