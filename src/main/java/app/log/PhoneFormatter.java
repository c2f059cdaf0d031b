package app.log;

import java.util.Locale;

import y4.h_2;
import y4.i_2;
import y4.n_2;

public abstract class PhoneFormatter {

    /**
     * Only '+' and digits reach the formatter, and the last formatted output is returned. If the
     * input has none of them, it is returned unchanged.
     */
    public static String filterPhoneDigits(String phone)
    {
        String result = phone;
        i_2 phoneUtil = i_2.return_();
        String regionId = Locale.getDefault().getCountry();
        y4.b_2 asYouTypeFormatter = phoneUtil.import_(regionId);
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if(c=='+' || Character.isDigit(c))
                result = asYouTypeFormatter.super_(c);
        }
        return result;
    }
    public static String formatE164(String number) throws h_2 {
        i_2 phoneUtil = i_2.return_();
        String regionId = Locale.getDefault().getCountry();
        // parse the phone number using the default locale's country
        n_2 swissNumberProto = phoneUtil.i(number, regionId);
        swissNumberProto.new_();
        return phoneUtil.class_(swissNumberProto, i_2.b_2.E164);
    }
    public static String formatInternational(String number)
    {
        i_2 phoneUtil = i_2.return_();
        String regionId = Locale.getDefault().getCountry();
        try {
            n_2 swissNumberProto = phoneUtil.i(number, regionId);
            return phoneUtil.class_(swissNumberProto, i_2.b_2.INTERNATIONAL);
        }
        catch(h_2 ex) {;}
        return number;

    }
    /**
     * Returns false when the number cannot be parsed.
     */
    public static boolean isValidPhone(String number) {
        i_2 phoneUtil = i_2.return_();
        n_2 swissNumberProto = null;
        try {
            String regionId = Locale.getDefault().getCountry();
            swissNumberProto = phoneUtil.i(number, regionId);
        } catch (h_2 e) {
            return false;
        }
        return phoneUtil.interface_(swissNumberProto);
    }
}
