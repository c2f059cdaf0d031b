package app.net;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestClientException;

import java.io.IOException;

import lime.taxi.key.lib.dao.WrappedPublicException;
import lime.taxi.key.lib.dao.WrongAPIProtocolVersionException;
import lime.taxi.taxiclient.webAPIv2.err.PublicException;

import org.springframework.http.client.ClientHttpResponse;

/**
 * Flags 418 and 420 as errors on top of whatever DefaultResponseErrorHandler flags, and turns them into typed exceptions.
 * Every other status goes to DefaultResponseErrorHandler.
 */
public class ApiResponseErrorHandler implements ResponseErrorHandler {

    private final DefaultResponseErrorHandler defaultHandler = new DefaultResponseErrorHandler();
    private final ObjectMapper mapper;

    public ApiResponseErrorHandler(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        // 418 signals a protocol version mismatch. The text from getStatusText() is appended to the
        // message.
        if (response.getRawStatusCode() == 418)
            throw new WrongAPIProtocolVersionException("Неправильная версия протокола. " + response.getStatusText());

        // status 420 carries a serialized PublicException in the body
        if (response.getRawStatusCode() == 420) {
            PublicException ex;
            try {
                ex = mapper.readValue(response.getBody(), PublicException.class);
            } catch (JsonProcessingException ex1) {
                // A malformed 420 body surfaces as RestClientException with the parse error as its cause, not as a
                // PublicException.
                throw new RestClientException("Can't parse json result", ex1);
            }
            throw new WrappedPublicException(ex);
        }

        defaultHandler.handleError(response);
    }

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        int statusCode = response.getRawStatusCode();
        // 0x1a2 is 418 and 0x1a4 is 420. Returning true ensures handleError receives them even if DefaultResponseErrorHandler
        // would not flag them.
        if (statusCode == 0x1a2) {
            return true;
        }
        if (statusCode == 0x1a4) {
            return true;
        }
        return defaultHandler.hasError(response);
    }
}
