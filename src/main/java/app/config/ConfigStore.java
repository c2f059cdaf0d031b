package app.config;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats money and distances for the current config (Settings.getFormatters().configProvider).
 * Money is the number followed by a space and the currency sign, e.g. "1 250 ₽" or "99,50 ₽"; with
 * no currency (AppContext.UNKNOWN) the sign is left out. A null value formats as "".
 * Safe to share between threads: every call builds its own DecimalFormat.
 */
public final class ConfigStore {
    /**
     * Distances come from the server in kilometres.
     */
    private static final String DISTANCE_UNIT = "км";

    private final Locale locale;
    private final String currencySign;
    private final int fractionDigits;

    ConfigStore(Locale locale, String currencySign, int fractionDigits) {
        this.locale = locale;
        this.currencySign = currencySign;
        this.fractionDigits = fractionDigits;
    }

    /**
     * Whole amounts without a fraction ("250 ₽"), others with the currency's minor digits
     * ("250,50 ₽").
     */
    public String format(Number value) {
        BigDecimal amount = toBigDecimal(value);
        if (amount == null) {
            return value == null ? "" : String.valueOf(value);
        }
        BigDecimal rounded = amount.setScale(fractionDigits, RoundingMode.HALF_UP);
        boolean whole = rounded.signum() == 0 || rounded.stripTrailingZeros().scale() <= 0;
        return withSign(number(whole ? 0 : fractionDigits, whole ? 0 : fractionDigits).format(rounded));
    }

    /**
     * Always with the currency's minor digits ("250,00 ₽"); the option cards show this to admins.
     */
    public String formatPrecise(Number value) {
        BigDecimal amount = toBigDecimal(value);
        if (amount == null) {
            return value == null ? "" : String.valueOf(value);
        }
        BigDecimal rounded = amount.setScale(fractionDigits, RoundingMode.HALF_UP);
        return withSign(number(fractionDigits, fractionDigits).format(rounded));
    }

    /**
     * Same as format; the trip cost of the payment sheet.
     */
    public String formatCost(Number value) {
        return format(value);
    }

    /**
     * Same as format; trip history prices and coupon nominals.
     */
    public String formatPrice(Number value) {
        return format(value);
    }

    /**
     * Same as format; coupon nominals on the main screen.
     */
    public String formatAmount(Number value) {
        return format(value);
    }

    /**
     * Same as format; tips and the bonus balance.
     */
    public String formatMoney(Number value) {
        return format(value);
    }

    /**
     * Same as format: the callers (coupon nominal, extra cost of an order wish) pass money.
     */
    public String percentFormat(Number value) {
        return format(value);
    }

    /**
     * Kilometres with at most one decimal and the unit, e.g. "12,3 км".
     */
    public String formatDistance(double km) {
        if (Double.isNaN(km) || Double.isInfinite(km)) {
            return "";
        }
        return number(0, 1).format(BigDecimal.valueOf(km).setScale(1, RoundingMode.HALF_UP)) + " " + DISTANCE_UNIT;
    }

    private DecimalFormat number(int minFraction, int maxFraction) {
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(locale));
        format.setMinimumFractionDigits(minFraction);
        format.setMaximumFractionDigits(maxFraction);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    private String withSign(String number) {
        return currencySign == null ? number : number + " " + currencySign;
    }

    /**
     * Null for null, NaN and infinite values.
     */
    private static BigDecimal toBigDecimal(Number value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return BigDecimal.valueOf(value.longValue());
        }
        double d = value.doubleValue();
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return null;
        }
        return BigDecimal.valueOf(d);
    }
}
