package ir.talneto.gajino.util;

import ir.talneto.gajino.model.remote.api.WebBase;

public class Constants {

    /** The app's RSA private key (PKCS#8, Base64) that opens the book keys. */
    public static final String PK = "APP_PRIVATE_KEY_PLACEHOLDER";

    /** Shown for a package that has no banner of its own. */
    public static final String PURCHASE_PACKAGE_BANNER_URL = WebBase.BASE_URL + "Images/PackageBanner.png";

    /** Delay in ms before a help hint animates. */
    public static final long HELP_ANIMATION_DELAY = 1000L;

    /** Argument key of the notification a screen was opened for. */
    public static final String NOTIFICATION_DATA = "notification_data";
}
