/*
 * Implements the taxi client API as JSON-over-HTTP calls. Each endpoint method hands a path
 * segment, a request model and the expected reply class to postInvoke, postLongInvoke or
 * getLongInvoke. Those helpers join the path to the current URL prefix, run the request on one of
 * two RestTemplates, and log the request and reply. They also update the shared failure counter
 * that drives prefix rotation. Both templates get the same setup from createRestClient: Apache
 * transport, Jackson with custom Date handling, and ApiResponseErrorHandler. Some endpoints catch
 * every exception and return null, while the rest let exceptions reach the caller.
 */
package app.net;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import app.log.DateDeserializer;
import app.log.DateSerializer;
import app.log.Logger;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lime.taxi.key.lib.dao.WrappedPublicException;
import lime.taxi.taxiclient.webAPIv2.ParamReqAddressInfoList;
import lime.taxi.taxiclient.webAPIv2.ParamReqAlertMessageRead;
import lime.taxi.taxiclient.webAPIv2.ParamReqAlertMessages;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamReqAutoImage;
import lime.taxi.taxiclient.webAPIv2.ParamReqCardBindDelete;
import lime.taxi.taxiclient.webAPIv2.ParamReqCardBindPay;
import lime.taxi.taxiclient.webAPIv2.ParamReqChangeOrderOptionToAlternate;
import lime.taxi.taxiclient.webAPIv2.ParamReqChatMessage;
import lime.taxi.taxiclient.webAPIv2.ParamReqFeedback;
import lime.taxi.taxiclient.webAPIv2.ParamReqFeedbackData;
import lime.taxi.taxiclient.webAPIv2.ParamReqFeedbackMessage;
import lime.taxi.taxiclient.webAPIv2.ParamReqMapRouting;
import lime.taxi.taxiclient.webAPIv2.ParamReqNearestAdr;
import lime.taxi.taxiclient.webAPIv2.ParamReqNearestMapAdr;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrder;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderAction;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderChange;
import lime.taxi.taxiclient.webAPIv2.ParamReqRateAuto;
import lime.taxi.taxiclient.webAPIv2.ParamReqRegisterAsFriend;
import lime.taxi.taxiclient.webAPIv2.ParamReqRequestPin;
import lime.taxi.taxiclient.webAPIv2.ParamReqSendRegistrationFcmToken;
import lime.taxi.taxiclient.webAPIv2.ParamReqSuggestAdr;
import lime.taxi.taxiclient.webAPIv2.ParamReqSuggestAdrDetail;
import lime.taxi.taxiclient.webAPIv2.ParamReqTrackData;
import lime.taxi.taxiclient.webAPIv2.ParamReqUpdateClientInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReqUpdateUserPrefs;
import lime.taxi.taxiclient.webAPIv2.ParamRespAddress;
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessages;
import lime.taxi.taxiclient.webAPIv2.ParamRespCardBinds;
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;
import lime.taxi.taxiclient.webAPIv2.ParamRespCreateOrder;
import lime.taxi.taxiclient.webAPIv2.ParamRespDistricts;
import lime.taxi.taxiclient.webAPIv2.ParamRespFeedbackData;
import lime.taxi.taxiclient.webAPIv2.ParamRespHistory;
import lime.taxi.taxiclient.webAPIv2.ParamRespMapRouting;
import lime.taxi.taxiclient.webAPIv2.ParamRespNearestMapAdr;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderChat;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderHistory;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespPayCardBind;
import lime.taxi.taxiclient.webAPIv2.ParamRespRegisterCard;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;
import lime.taxi.taxiclient.webAPIv2.ParamRespTrackData;
import lime.taxi.taxiclient.webAPIv2.ParamRespUserPrefs;
import lime.taxi.taxiclient.webAPIv2.err.NeedReloginError;
import lime.taxi.taxiclient.webAPIv2.err.PublicException;

import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

/**
 * REST client that fails over across several base URLs: four consecutive ResourceAccessException failures move later
 * requests to the next prefix. Most calls use a 10 s client, while order history, card payment and
 * the order image GET use a 120 s client.
 */
public class TaxiApiClient implements OrderImageUrlApi {

    /**
     * Shared Logger instance that records the start and end of every request.
     */
    private Logger logger = Logger.getInstance();

    /**
     * Index into urlPrefixes of the prefix used for new requests. advancePrefix moves it forward
     * modulo the list size.
     */
    private int currentPrefixIndex = 0;
    /**
     * Counts ResourceAccessException failures since the last successful transport call or the last
     * rotation.
     */
    private int failureCount = 0;
    /**
     * Raw list holding one URI per non-empty constructor URL, in the given order. currentUrlPrefix
     * casts each entry back to URI.
     */
    private final List urlPrefixes = new ArrayList<>();
    /**
     * Has a 10 s connect and read timeout and is used by postInvoke, which serves most endpoints.
     */
    private RestTemplate shortTimeoutClient;
    /**
     * Has 120 s timeouts and is used only by postLongInvoke and getLongInvoke.
     */
    private RestTemplate longTimeoutClient;

    public TaxiApiClient(String[] urls) {
        for (String val : urls) {
            // Null and empty entries are skipped. If every entry is skipped, the list stays empty
            // and the first request fails in currentUrlPrefix with IndexOutOfBoundsException.
            if (val == null || "".equals(val))
                continue;

            // taxiclient/2/ is appended directly, so a prefix should end in a slash or the
            // segments run together. URI.create throws IllegalArgumentException for a malformed
            // entry.
            this.urlPrefixes.add(URI.create(val + "taxiclient/2/"));
        }
        // Each createRestClient call builds its own Apache client, so the two templates share no
        // HttpClient instance and differ only in timeout.
        shortTimeoutClient = this.createRestClient(10000);
        longTimeoutClient = this.createRestClient(120000);
    }

    /**
     * Same flow as postInvoke, but on the 120 s client and with the elapsed time in the end log
     * line. Only ResourceAccessException is counted. Any other exception passes through without
     * being logged, counted or resetting the counter.
     */
    private Object postLongInvoke(final String url, Object model, final Class returnClass, final boolean canReturnNull) {
        String fullUrl = buildUrl(url);
        String requestDetails = model == null ? "with no params" : "params=" + model.toString();
        logger.log(true, "REST long POST invoke beg url=" + fullUrl + " " + requestDetails);

        long start = System.nanoTime();

        Object result;
        try {
            result = this.longTimeoutClient.postForObject(fullUrl, model, returnClass);
        } catch (ResourceAccessException ex1) {
            this.recordFailure();
            throw ex1;
        }
        // Any call that returns without ResourceAccessException clears the counter, so only
        // back-to-back transport failures can trigger a prefix switch.
        this.resetFailures();

        // Each timestamp is truncated to whole milliseconds before subtracting, so the figure can
        // be off by one. For example, a start of 1,500,000 ns and an end of 3,400,000 ns give 3 -
        // 1 = 2 ms, though 1.9 ms passed.
        long total = (System.nanoTime() / 1000000L) - (start / 1000000L);
        String responseDetails = result == null ? "with no result" : "result=" + result.toString();
        logger.log(true, "REST long POST invoke end url=" + fullUrl + " time=" + total + "ms result=" + responseDetails);

        // This check runs after logging, so a null result still appears in the log before RestClientException is
        // thrown.
        if (!canReturnNull && result == null)
            throw new RestClientException("Null result not expected");

        return result;
    }

    /**
     * Joins the prefix's string form with the path, so a prefix ending in taxiclient/2/ plus
     * createorder gives .../taxiclient/2/createorder. The prefix is read at call time, so a
     * rotation affects only later requests.
     */
    private String buildUrl(final String partialUrl) {
        final URI urlPrefix = this.currentUrlPrefix();
        return urlPrefix + partialUrl;
    }

    /**
     * GET counterpart of postLongInvoke on the 120 s client. The query string is appended after a
     * question mark exactly as given, with no encoding.
     */
    private Object getLongInvoke(final String url, final String query, final Class returnClass, final boolean canReturnNull) {
        String fullUrl = buildUrl(url);
        if (query != null) {
            fullUrl += ("?" + query);
        }
        logger.log(true, "REST long GET invoke beg url=" + fullUrl);
        long start = System.nanoTime();

        Object result;
        try {
            result = this.longTimeoutClient.getForObject(fullUrl, returnClass);
        } catch (ResourceAccessException ex) {
            this.recordFailure();
            throw ex;
        }
        this.resetFailures();

        long total = (System.nanoTime() / 1000000L) - (start / 1000000L);
        String responseDetails = result == null ? "with no result" : "result=" + result.toString();
        logger.log(true, "REST long GET invoke end url=" + fullUrl + " time=" + total + "ms result=" + responseDetails);

        return result;
    }

    /**
     * Lets one PublicException subtype escape as a checked exception. The cause is rethrown only
     * when its runtime class is exceptionClass or one of its subtypes. Anything else is rethrown
     * still wrapped in WrappedPublicException.
     */
    private Object postInvokeRethrowing(final String url, Object model, final Class returnClass, final boolean canReturnNull, final Class exceptionClass)
            throws PublicException {
        try {
            return this.postInvoke(url, model, returnClass, canReturnNull);
        } catch (WrappedPublicException e) {
            Throwable cause = e.getCause();
            if (exceptionClass.isAssignableFrom(cause.getClass())) {
                // The cast needs the cause to be a PublicException. A cause of another type that
                // matched exceptionClass would raise ClassCastException here.
                throw (PublicException) cause;
            }
            throw e;
        }
    }

    /**
     * Called after each successful transport call and at each rotation, so failureCount only ever
     * counts an unbroken run.
     */
    private void resetFailures() {
        this.failureCount = 0;
    }

    /**
     * The cast is needed because urlPrefixes is a raw List.
     */
    private URI currentUrlPrefix() {

        return (URI) this.urlPrefixes.get(this.currentPrefixIndex);
    }

    /**
     * Wraps to the first prefix after the last: with three prefixes, index 2 becomes (2 + 1) % 3 =
     * 0. With one prefix the index stays 0, so requests keep using the same prefix.
     */
    private void advancePrefix() {
        logger.logState();
        this.currentPrefixIndex = (this.currentPrefixIndex + 1) % this.urlPrefixes.size();
        logger.logDebug("current UrlPrefix=" + this.currentUrlPrefix());
    }

    // switches to the next URL prefix after 4 consecutive failures
    private void recordFailure() {
        // The state is logged on every counted failure, before the count changes.
        logger.logState();
        this.failureCount++;
        // Three failures leave the count at 3 and the prefix unchanged. The fourth resets the
        // count to 0 before rotating, so the next prefix also gets four attempts before another
        // switch.
        if (this.failureCount >= 4) {
            this.resetFailures();
            this.advancePrefix();
        }
    }

    /**
     * The mapper's only customization is a module that maps java.util.Date through DateSerializer
     * and DateDeserializer, and Version(1, 0, 0, null) only labels that module. createRestClient
     * gives one such mapper to both the JSON converter and the error handler, so 420 error bodies
     * and normal replies read dates the same way.
     */
    public static ObjectMapper createObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();

        SimpleModule customDateModule = new SimpleModule("CustomDateModule", new Version(1, 0, 0, null));
        customDateModule.addDeserializer(Date.class, new DateDeserializer());
        customDateModule.addSerializer(Date.class, new DateSerializer());
        mapper.registerModule(customDateModule);

        return mapper;
    }

    /**
     * Main request path on the 10 s client. It builds the URL from the current prefix, logs the
     * request, posts the model as JSON, and checks the reply against canReturnNull. Unlike the
     * long variants, it logs no elapsed time.
     */
    private Object postInvoke(String url, Object model, Class returnClass, boolean canReturnNull) {
        String fullUrl = buildUrl(url);
        String requestDetails = model == null ? "with no params" : "params=" + model.toString();
        this.logger.log(true, "REST POST invoke beg url=" + fullUrl + " " + requestDetails);
        Object result;
        try {
            // Only ResourceAccessException counts toward failover. Any other throwable is logged and rethrown
            // unchanged without being counted.
            result = this.shortTimeoutClient.postForObject(fullUrl, model, returnClass);
        } catch (ResourceAccessException e) {
            this.recordFailure();
            throw e;
        } catch (Throwable e) {
            logger.log(true, "exception=" + e);
            throw e;
        }
        // Request was successful, resetting number of failures
        resetFailures();

        this.logger.log(true, "REST POST invoke end url=" + fullUrl + " " +
                (result == null ? "with no result" : "result=" + result.toString()));

        // The counter has already been reset when this throws, so a null reply counts as a success
        // for failover.
        if (!canReturnNull && result == null)
            throw new RestClientException("Null result not expected");

        return result;
    }

    /**
     * Each call builds a fresh Apache client, request factory, mapper and template, so the two
     * RestTemplates share no state.
     */
    private RestTemplate createRestClient(int timeoutMillis) {
        // This may be null if the builder failed, and it is passed to HttpComponentsClientHttpRequestFactory as is.
        org.apache.http.client.HttpClient httpClient = HttpClientFactory.createHttpClient();
        HttpComponentsClientHttpRequestFactory transport = new HttpComponentsClientHttpRequestFactory(httpClient);
        // Both clients come from the same HttpClientFactory settings, so these two values are the
        // only difference between the 10 s and 120 s clients.
        transport.setReadTimeout(timeoutMillis);
        transport.setConnectTimeout(timeoutMillis);

        RestTemplate restClient = new RestTemplate();
        restClient.setRequestFactory(transport);

        ObjectMapper mapper = createObjectMapper();

        restClient.setErrorHandler(new ApiResponseErrorHandler(mapper));

        // This list replaces RestTemplate's default converters, so only JSON bodies and raw byte
        // arrays can be written or read. Byte-array replies, such as car and order images, go
        // through ByteArrayHttpMessageConverter.
        List converters = new ArrayList();
        org.springframework.http.converter.json.MappingJackson2HttpMessageConverter converter = new org.springframework.http.converter.json.MappingJackson2HttpMessageConverter();
        converter.setObjectMapper(mapper);
        converters.add(converter);
        converters.add(new org.springframework.http.converter.ByteArrayHttpMessageConverter());

        restClient.setMessageConverters(converters);
        return restClient;
    }

    @Override
    public ParamRespSucces addFeedback(ParamReqFeedback model) {
        // Every Exception is caught, logged and turned into null, so callers see null for
        // transport errors, server errors, and a null reply that postInvoke turned into
        // RestClientException. Transport failures are still counted toward failover inside
        // postInvoke before they are caught here.
        try {
            return (ParamRespSucces) postInvoke("addfeedback", model, ParamRespSucces.class, false);
        } catch (Exception ex) {
            logger.logError(false, "Error sending feedback!", ex);
            return null;
        }
    }

    @Override
    public ParamRespSucces changeOrder(ParamReqOrderChange model) {
        return (ParamRespSucces) postInvoke("changeOrder", model, ParamRespSucces.class, false);
    }

    @Override
    public ParamRespCreateOrder createOrder(ParamReqOrder model) {
        return (ParamRespCreateOrder) postInvoke("createorder", model, ParamRespCreateOrder.class, false);
    }

    @Override
    public ParamRespSucces deleteAccount(ParamReqAuthRec model) {
        return (ParamRespSucces) postInvoke("deleteaccount", model, ParamRespSucces.class, false);
    }

    @Override
    public ParamRespSucces deleteBindCard(ParamReqCardBindDelete model) {
        return (ParamRespSucces) postInvoke("deletebindcard", model, ParamRespSucces.class, false);
    }

    @Override
    public ParamRespSucces deleteHistoryOrder(ParamReqOrderAction model) {
        // canReturnNull is true here, so a null reply returns null instead of throwing RestClientException.
        return (ParamRespSucces) postInvoke("deletehistoryorder", model, ParamRespSucces.class, true);
    }

    @Override
    public ParamRespSucces doCallDisp(ParamReqOrderAction model) {
        return (ParamRespSucces) postInvoke("docalldisp", model, ParamRespSucces.class, false);
    }

    @Override
    public ParamRespSucces doCallVoditel(ParamReqOrderAction model) {
        return (ParamRespSucces) postInvoke("docallvoditel", model, ParamRespSucces.class, false);
    }

    @Override
    public ParamRespSucces doChangeOrderOptionToAlternate(ParamReqChangeOrderOptionToAlternate model) {
        return (ParamRespSucces) postInvoke("dochangeorderoption", model, ParamRespSucces.class, false);
    }

    @Override
    public ParamRespSucces doConfirm(ParamReqOrderAction model) {
        try {
            return (ParamRespSucces) postInvoke("doconfirm", model, ParamRespSucces.class, false);
        } catch (Exception e) {
            logger.logError(false, "Error sending order confirmation!", e);
            return null;
        }
    }

    @Override
    public ParamRespSucces doConfirmAutoArrived(ParamReqOrderAction model) {
        try {
            // Follows the same catch, log and return-null pattern as addFeedback.
            return (ParamRespSucces) postInvoke("doconfirmautoarrived", model, ParamRespSucces.class, false);
        } catch (Exception e) {
            logger.logError(false, "Error while sending autoarrived confirmation!", e);
            return null;
        }
    }

    @Override
    public ParamRespSucces doConfirmTaxStartWait(ParamReqOrderAction model) {
        try {
            return (ParamRespSucces) postInvoke("doconfirmtaxstartwait", model, ParamRespSucces.class, false);
        } catch (Exception e) {
            logger.logError(false, "Error while sending taxstartwait confirmation!", e);
            return null;
        }
    }

    @Override
    public ParamRespSucces doReject(ParamReqOrderAction model) {
        return (ParamRespSucces) postInvoke("doreject", model, ParamRespSucces.class, false);
    }

    @Override
    public String orderImageUrl(String refid, String autoId) {
        // Builds the URL without making any request. String.format inserts refid and autoId as
        // given, without encoding, and a null id becomes the text null. The prefix is the current
        // one at call time, so a URL built before a rotation keeps the old prefix.
        String fullUrl = buildUrl("getorderimage");
        return String.format("%s?refid=%s&autoid=%s", fullUrl, refid, autoId);
    }

    @Override
    public ParamRespAlertMessages getAlertMessages(ParamReqAlertMessages model) {
        // canReturnNull is true, so a null reply reaches the caller as null instead of throwing.
        // Every endpoint here that passes true behaves the same way.
        return (ParamRespAlertMessages) postInvoke("getalertmessages", model, ParamRespAlertMessages.class, true);
    }

    @Override
    public byte[] getAutoImage(ParamReqAutoImage model) {
        // The reply is read as raw bytes. Any failure, including a null reply, gives null after
        // logging.
        try {
            return (byte[]) postInvoke("getautoimage", model, byte[].class, false);
        } catch (Exception e) {
            logger.logError(false, "Error while retriving car image!", e);
            return null;
        }
    }

    @Override
    public ParamRespCardBinds getCardBinds(ParamReqAuthRec model) {
        return (ParamRespCardBinds) postInvoke("getcardbinds", model, ParamRespCardBinds.class, false);
    }

    @Override
    public ParamRespCheckOrder getCheckOrder(ParamReqOrder model) throws PublicException {
        // Only a cause whose class is NeedReloginError or one of its subtypes escapes as a
        // checked PublicException. Other server errors stay wrapped.
        return (ParamRespCheckOrder) postInvokeRethrowing("checkorderparams", model, ParamRespCheckOrder.class, false, NeedReloginError.class);
    }

    @Override
    public ParamRespConfig getConfig(ParamReqAuthRec model) {
        return (ParamRespConfig) postInvoke("getconfig", model, ParamRespConfig.class, false);
    }

    @Override
    public ParamRespOrderInfo getCurrentOrderInfo(ParamReqOrderAction model) {
        return (ParamRespOrderInfo) postInvoke("getorderinfo", model, ParamRespOrderInfo.class, true);
    }

    @Override
    public ParamRespDistricts getDistricts() {
        // Posts with a null model, which postInvoke logs as with no params.
        return (ParamRespDistricts) postInvoke("getdistricts", null, ParamRespDistricts.class, false);
    }

    @Override
    public ParamRespFeedbackData getFeedbackData(ParamReqFeedbackData model) {
        return (ParamRespFeedbackData) postInvoke("getfeedbackdata", model, ParamRespFeedbackData.class, false);
    }

    @Override
    public ParamRespAddress getInfoAdr(ParamReqAddressInfoList model) {
        return (ParamRespAddress) postInvoke("getaddressesinfo", model, ParamRespAddress.class, false);
    }

    @Override
    public ParamRespAddress getNearestAdr(ParamReqNearestAdr model) {
        return (ParamRespAddress) postInvoke("getnearestadr", model, ParamRespAddress.class, true);
    }

    @Override
    public ParamRespNearestMapAdr getNearestMapAdr(ParamReqNearestMapAdr model) {
        return (ParamRespNearestMapAdr) postInvoke("getnearestmapadr", model, ParamRespNearestMapAdr.class, true);
    }

    @Override
    public ParamRespOrderChat getOrderChat(ParamReqOrderAction model) {
        return (ParamRespOrderChat) postInvoke("getorderchat", model, ParamRespOrderChat.class, true);
    }

    @Override
    public ParamRespOrderHistory getOrderHistory(ParamReqAuthRec model) {
        // Runs on the 120 s client instead of the 10 s one. A null reply throws RestClientException.
        return (ParamRespOrderHistory) postLongInvoke("getorderhistory", model, ParamRespOrderHistory.class, false);
    }

    @Override
    public byte[] getOrderImage(String refId) {
        try {
            // The only GET endpoint. It reads the image bytes on the 120 s client with refid as
            // the query, and returns null after logging on any exception.
            return (byte[]) getLongInvoke("getorderimage", "refid=" + refId, byte[].class, true);
        } catch (Exception e) {
            logger.logError(false, "Error while retriving order image!", e);
            return null;
        }
    }

    @Override
    public ParamRespAddress getSuggestAdr(ParamReqSuggestAdr model) {
        return (ParamRespAddress) postInvoke("getsuggestadr", model, ParamRespAddress.class, true);
    }

    @Override
    public ParamRespAddress getSuggestAdrDetail(ParamReqSuggestAdrDetail model) {
        return (ParamRespAddress) postInvoke("getsuggestadrdetail", model, ParamRespAddress.class, true);
    }

    @Override
    public ParamRespTrackData getTrackData(ParamReqTrackData model) {
        return (ParamRespTrackData) postInvoke("gettrackdata", model, ParamRespTrackData.class, true);
    }

    @Override
    public ParamRespHistory getTripHistory(ParamReqAuthRec model) {
        return (ParamRespHistory) postInvoke("gettriphistory", model, ParamRespHistory.class, true);
    }

    @Override
    public ParamRespUserPrefs getUserPrefences(ParamReqAuthRec model) {
        return (ParamRespUserPrefs) postInvoke("getuserprefences", model, ParamRespUserPrefs.class, false);
    }

    @Override
    public ParamRespMapRouting mapRouting(ParamReqMapRouting model) {
        return (ParamRespMapRouting) postInvoke("maprouting", model, ParamRespMapRouting.class, false);
    }

    @Override
    public ParamRespSucces markAlertMessageRead(ParamReqAlertMessageRead model) {
        return (ParamRespSucces) postInvoke("markalertmessageread", model, ParamRespSucces.class, false);
    }

    @Override
    public ParamRespPayCardBind payBindCard(ParamReqCardBindPay model) {
        // Card payment runs on the 120 s client, and a null reply throws RestClientException.
        return (ParamRespPayCardBind) postLongInvoke("paybindcard", model, ParamRespPayCardBind.class, false);
    }

    @Override
    public ParamRespSucces payByCash(ParamReqCardBindPay model) {
        // Unlike payBindCard, this uses the 10 s client, and a null reply is returned as null.
        return (ParamRespSucces) postInvoke("paybycash", model, ParamRespSucces.class, true);
    }

    @Override
    public ParamRespSucces rateAuto(ParamReqRateAuto model) {
        try {
            return (ParamRespSucces) postInvoke("rateauto", model, ParamRespSucces.class, false);
        } catch (Exception e) {
            logger.logError(false, "Error sedning rate!", e);
            return null;
        }
    }

    @Override
    public ParamRespSucces registerAsFriend(ParamReqRegisterAsFriend model) {
        return (ParamRespSucces) postInvoke("registerasfriend", model, ParamRespSucces.class, true);
    }

    @Override
    public ParamRespRegisterCard registerCard(ParamReqAuthRec model) {
        return (ParamRespRegisterCard) postInvoke("registercard", model, ParamRespRegisterCard.class, false);
    }

    @Override
    public ParamRespSucces registerPin(ParamReqAuthRec model) {
        return (ParamRespSucces) postInvoke("registerpin", model, ParamRespSucces.class, false);
    }

    @Override
    public ParamRespSucces requestPin(ParamReqRequestPin model) {
        return (ParamRespSucces) postInvoke("requestpin", model, ParamRespSucces.class, false);
    }

    @Override
    public ParamRespSucces sendChatMessage(ParamReqChatMessage model) {
        return (ParamRespSucces) postInvoke("sendchatmessage", model, ParamRespSucces.class, true);
    }

    @Override
    public ParamRespSucces sendFeedbackMessage(ParamReqFeedbackMessage model) {
        return (ParamRespSucces) postInvoke("sendfeedbackmessage", model, ParamRespSucces.class, false);
    }

    @Override
    public ParamRespSucces sendRegistrationFcmToken(ParamReqSendRegistrationFcmToken model) {
        return (ParamRespSucces) postInvoke("sendregistrationfcmtoken", model, ParamRespSucces.class, false);
    }

    @Override
    public ParamRespSucces updateClientInfo(ParamReqUpdateClientInfo model) {
        return (ParamRespSucces) postInvoke("updateclientinfo", model, ParamRespSucces.class, false);
    }

    @Override
    public ParamRespSucces updateUserPreferences(ParamReqUpdateUserPrefs model) {
        // A null reply throws RestClientException, as with every endpoint that passes false and
        // has no catch.
        return (ParamRespSucces) postInvoke("updateuserpreferences", model, ParamRespSucces.class, false);
    }
}
