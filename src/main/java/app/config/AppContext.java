package app.config;

/**
 * What the money formatting depends on: the currency of the current district's config
 * (ParamRespConfig.currency, an ISO 4217 code such as "RUB"). UNKNOWN stands for no config yet and
 * formats plain numbers.
 */
public final class AppContext {
    public static final AppContext UNKNOWN = new AppContext(null);

    private final String currency;

    private AppContext(String currency) {
        this.currency = currency;
    }

    /**
     * A null or empty code gives UNKNOWN.
     */
    public static AppContext forCurrency(String currency) {
        if (currency == null || currency.trim().isEmpty()) {
            return UNKNOWN;
        }
        return new AppContext(currency.trim());
    }

    /**
     * The currency code, or null for UNKNOWN.
     */
    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return "AppContext{currency='" + currency + "'}";
    }
}
