package app.net;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import db.a_2;
import db.h_2;
import db.j_2;

import java.io.IOException;

import lime.taxi.key.lib.dao.WrappedPublicException;
import lime.taxi.key.lib.dao.WrongAPIProtocolVersionException;
import lime.taxi.taxiclient.webAPIv2.err.PublicException;

import wa.g_2;

/**
 * Flags 418 and 420 as errors on top of whatever a_2 flags, and turns them into typed exceptions.
 * Every other status goes to a_2.
 */
public class ApiResponseErrorHandler implements h_2 {

    private final a_2 defaultHandler = new a_2();
    private final ObjectMapper mapper;

    public ApiResponseErrorHandler(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public void for_(g_2 response) throws IOException {
        // 418 signals a protocol version mismatch. The text from default_() is appended to the
        // message.
        if (response.class_() == 418)
            throw new WrongAPIProtocolVersionException("Неправильная версия протокола. " + response.default_());

        // status 420 carries a serialized PublicException in the body
        if (response.class_() == 420) {
            PublicException ex;
            try {
                ex = mapper.readValue(response.for_(), PublicException.class);
            } catch (JsonProcessingException ex1) {
                // A malformed 420 body surfaces as j_2 with the parse error as its cause, not as a
                // PublicException.
                throw new j_2("Can't parse json result", ex1);
            }
            throw new WrappedPublicException(ex);
        }

        defaultHandler.for_(response);
    }

    @Override
    public boolean new_(g_2 response) throws IOException {
        int statusCode = response.class_();
        // 0x1a2 is 418 and 0x1a4 is 420. Returning true ensures for_ receives them even if a_2
        // would not flag them.
        if (statusCode == 0x1a2) {
            return true;
        }
        if (statusCode == 0x1a4) {
            return true;
        }
        return defaultHandler.new_(response);
    }
}
