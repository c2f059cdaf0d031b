/*
 * Checks PhoneFormatter in the order the registration screen uses it. filterPhoneDigits tidies
 * what was typed, and isValidPhone decides whether it may be sent. formatE164 builds the string
 * sent to the server, and formatInternational turns a stored E.164 number back into its spaced
 * display form. The second test covers input that cannot be used.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.i18n.phonenumbers.NumberParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import app.AppTestRunner;

/** The phone-number job as the registration screen runs it: type, check, send as E.164, show. */
@RunWith(AppTestRunner.class)
public class PhoneFormatterTest {

    @Test
    public void formatsTypedNumberAndSendsE164() throws Exception {
        // Only the parentheses are dropped; the plus sign, spaces and hyphen grouping stay as
        // typed.
        assertEquals("+7 912 345-67-89", PhoneFormatter.filterPhoneDigits("+7 (912) 345-67-89"));
        assertTrue(PhoneFormatter.isValidPhone("+7 912 345-67-89"));
        // E.164 keeps just the plus and the digits, so +7 912 345-67-89 becomes +79123456789.
        assertEquals("+79123456789", PhoneFormatter.formatE164("+7 912 345-67-89"));
        assertEquals("+7 912 345-67-89", PhoneFormatter.formatInternational("+79123456789"));
    }

    @Test
    public void invalidNumbersAreRefusedOrLeftAsTyped() {
        // A lone "(" comes back unchanged, so input with no digits is not filtered.
        assertEquals("(", PhoneFormatter.filterPhoneDigits("("));
        assertFalse(PhoneFormatter.isValidPhone("+7 912"));
        assertFalse(PhoneFormatter.isValidPhone("no phone"));
        // Display formatting returns unparseable text as it was, while E.164 formatting throws
        // NumberParseException for the same text.
        assertEquals("no phone", PhoneFormatter.formatInternational("no phone"));
        assertThrows(NumberParseException.class, () -> PhoneFormatter.formatE164("no phone"));
    }
}
