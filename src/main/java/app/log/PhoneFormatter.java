/*
 * Phone number helpers built on libphonenumber, each reading the region from the default locale's
 * country. They cover live formatting of typed digits, E.164 and international formatting, and
 * validity checks.
 */
package app.log;

import java.util.Locale;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public abstract class PhoneFormatter {

    /**
     * Feeds only '+' and digits to an as-you-type formatter and returns its last output; input
     * with neither is returned unchanged.
     */
    public static String filterPhoneDigits(String phone)
    {
        String result = phone;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // The region comes from the default locale, so the same digits can format differently on
        // devices set to other countries.
        String regionId = Locale.getDefault().getCountry();
        AsYouTypeFormatter asYouTypeFormatter = phoneUtil.getAsYouTypeFormatter(regionId);
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if(c=='+' || Character.isDigit(c))
                result = asYouTypeFormatter.inputDigit(c);
        }
        return result;
    }
    public static String formatE164(String number) throws NumberParseException {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String regionId = Locale.getDefault().getCountry();
        // parse the phone number using the default locale's country
        Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(number, regionId);
        swissNumberProto.getCountryCode();
        // Parse failures are not caught here; NumberParseException reaches the caller.
        return phoneUtil.format(swissNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
    }
    public static String formatInternational(String number)
    {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String regionId = Locale.getDefault().getCountry();
        try {
            Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(number, regionId);
            return phoneUtil.format(swissNumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }
        catch(NumberParseException ex) {;}
        // An unparseable number comes back exactly as given.
        return number;

    }
    public static boolean isValidPhone(String number) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber swissNumberProto = null;
        try {
            String regionId = Locale.getDefault().getCountry();
            swissNumberProto = phoneUtil.parse(number, regionId);
        } catch (NumberParseException e) {
            return false;
        }
        // False when parsing fails or the parsed number is not valid.
        return phoneUtil.isValidNumber(swissNumberProto);
    }
}
