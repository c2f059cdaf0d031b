/*
 * Holds shared formatters for percentages, day-month-year date-times and GMT clock times, plus a
 * ConfigStore that the ConfigFactory singleton builds from the given AppContext.
 */
package app.format;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.config.AppContext;
import app.config.ConfigFactory;
import app.config.ConfigStore;

public class LocaleFormatter {
    public final Format percentFormat = NumberFormat.getPercentInstance();
    public final Format dateTimeFormat = new SimpleDateFormat("d MMM yyyyг. HH:mm", Locale.getDefault());
    public final Format timeFormat;
    public final ConfigStore configProvider;

    public LocaleFormatter(AppContext appContext) {
        DateFormat simpleDateFormat = new SimpleDateFormat(
                "HH:mm:ss",
                Locale.getDefault());
        // With the zone fixed to GMT, a Date of 3,723,000 ms formats as 01:02:03, with no local
        // offset added.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.timeFormat = simpleDateFormat;
        this.configProvider = ConfigFactory.getInstance().create(appContext);
    }
}
