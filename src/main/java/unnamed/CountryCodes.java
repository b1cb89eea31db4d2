package unnamed;

import java.util.Locale;

public final class CountryCodes {
    /** The country of the default locale, used when the network gives none. */
    public static String defaultCode() {
        return Locale.getDefault().getCountry();
    }
}
