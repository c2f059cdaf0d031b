/*
 * Turns API date strings back into Dates for Jackson, using the pattern DateSerializer formats
 * with so both directions agree.
 */
package app.log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Reads dates in the wire form that DateSerializer writes; an empty string is no date. */
public class DateDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // getValueAsString gives null for a JSON null or a non-scalar token, so those also map to
        // no date.
        String text = parser.getValueAsString();
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // A fresh formatter per call, since SimpleDateFormat is not thread-safe; the text is
            // read as local time.
            return new SimpleDateFormat(DateSerializer.PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            // Wrapping keeps the cause and makes Jackson report a parse error.
            throw new JsonParseException(parser, "Unexpected date: " + text, e);
        }
    }
}
