package app.config;

import java.util.Currency;
import java.util.Locale;

/**
 * Builds the ConfigStore (money and distance formats) for an AppContext. Settings asks for a new
 * one whenever the config's currency may have changed.
 */
public final class ConfigFactory {
    private static final ConfigFactory INSTANCE = new ConfigFactory();

    private ConfigFactory() {
    }

    public static ConfigFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Uses the default locale of the moment. A code that java.util.Currency does not know is shown
     * as the code itself; UNKNOWN (or null) gives no currency sign at all.
     */
    public ConfigStore create(AppContext appContext) {
        Locale locale = Locale.getDefault();
        String code = appContext == null ? null : appContext.getCurrency();
        if (code == null) {
            return new ConfigStore(locale, null, 2);
        }
        try {
            Currency currency = Currency.getInstance(code.toUpperCase(Locale.ROOT));
            int digits = currency.getDefaultFractionDigits();
            return new ConfigStore(locale, currency.getSymbol(locale), digits < 0 ? 0 : digits);
        } catch (IllegalArgumentException e) {
            return new ConfigStore(locale, code, 2);
        }
    }
}
