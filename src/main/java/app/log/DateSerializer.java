package app.log;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes dates in the taxi API's wire form, local time "yyyy-MM-dd HH:mm:ss"; DateDeserializer
 * reads the same form back.
 */
public class DateSerializer extends JsonSerializer<Date> {

    static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Null stays null (an order "as soon as possible" has no end time). */
    public static String format(Date date) {
        return date == null ? null : new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    @Override
    public void serialize(Date value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        gen.writeString(format(value));
    }
}
