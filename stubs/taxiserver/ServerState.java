// Replacement of the taxi server for tests and the start command: the in-memory state (districts from the data file, PINs, users, cards, coupons, bonuses, orders, chat) and what each call computes from it.
package taxiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.cfg.JsonNodeFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.maplibre.geojson.Point;
import org.maplibre.geojson.utils.PolylineUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import lime.taxi.key.lib.web.RegisterCardSBRFResp;
import lime.taxi.taxiclient.webAPIv2.*;
import lime.taxi.taxiclient.webAPIv2.err.NeedReloginError;
import lime.taxi.taxiclient.webAPIv2.err.PublicException;

/**
 * Everything the server knows, behind one lock. Calls that carry an auth record go through
 * {@link #user}, which answers NeedReloginError unless the phone registered with that PIN.
 */
public class ServerState {
    /** Average speed of the cars, for waiting and trip times. */
    static final double CAR_KMH = 30.0;
    /** A map point this close to a known address takes its name, and getnearestmapadr snaps to it. */
    static final double SNAP_KM = 0.3;
    static final Set<Integer> ACTIVE = Set.of(1, 2, 3, 4, 5, 8, 61);
    static final Set<Integer> CAR_BUSY = Set.of(2, 3, 4, 5);

    private final ObjectMapper mapper;
    private final ObjectMapper builder;
    private final Random random = new Random();
    private final List<District> districts = new ArrayList<>();
    private final Map<String, String> pins = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, CardOrder> cardOrders = new HashMap<>();
    private final Map<String, Integer> fcmTokens = new HashMap<>();
    private long seq = 1000;
    private int orderSeq = 0;
    private String baseUrl = "http://localhost/";
    private BiConsumer<String, String> pinListener = (phone, pin) -> { };

    public ServerState(Path dataFile, ObjectMapper mapper) throws IOException {
        this.mapper = mapper;
        // Builds the replies through trees; keeps 100 as 100 rather than 1E+2.
        this.builder = mapper.copy().configure(JsonNodeFeature.STRIP_TRAILING_BIGDECIMAL_ZEROES, false);
        JsonNode root = mapper.readTree(Files.readAllBytes(dataFile));
        for (JsonNode d : root.path("districts")) {
            districts.add(new District(d));
        }
        Set<Integer> addressIds = new HashSet<>();
        Set<Integer> carIds = new HashSet<>();
        for (District d : districts) {
            d.addresses.forEach(a -> require(addressIds.add(a.idx), "duplicate address idx " + a.idx));
            d.cars.forEach(c -> require(carIds.add(c.idx), "duplicate car idx " + c.idx));
            d.alerts.forEach(a -> seq = Math.max(seq, a.id + 1));
        }
        require(!districts.isEmpty(), "no districts in " + dataFile);
    }

    // ---- settings and test hooks ----

    synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Called with (phone, pin) each time a PIN is issued; the start command prints them. */
    public synchronized void setPinListener(BiConsumer<String, String> listener) {
        this.pinListener = listener == null ? (p, c) -> { } : listener;
    }

    /** The last PIN issued to this phone (any formatting; only its digits count), or null. */
    public synchronized String pinFor(String phone) {
        return pins.get(phoneKey(phone));
    }

    /**
     * Moves the order one step on, as the dispatcher and the driver would: 1 searching -> 2 car
     * found (nearest free car of the option, or the car the client chose; that car busy gives 71),
     * 2 -> 3 arriving, 3 -> 4 arrived, 4 -> 5 on the go, 5 -> 6 paid in cash or 61 waiting for the
     * card payment, 61 -> 63 paid with the order's card. Returns the new state.
     */
    public synchronized int advance(String refId) {
        Order o = orders.get(refId);
        if (o == null) {
            throw new IllegalArgumentException("unknown order " + refId);
        }
        switch (o.state) {
            case 1 -> assignCar(o);
            case 2 -> toArriving(o);
            case 3 -> toArrived(o);
            case 4 -> toOnTheGo(o);
            case 5 -> finishTrip(o);
            case 61 -> {
                if (!chargeCard(o, users.get(o.phone), o.bindingId, o.tip == null ? BigDecimal.ZERO : o.tip)) {
                    o.paymentAutomatic = false;
                    o.changed = System.currentTimeMillis();
                }
            }
            default -> { }
        }
        return o.state;
    }

    /** The client's rating of the order's trip (1-5), or 0 when not rated or unknown. */
    public synchronized int ratingOf(String refId) {
        Order o = orders.get(refId);
        return o == null ? 0 : o.rating;
    }

    /** The rating topics the client chose with the rating; empty when none or unknown. */
    public synchronized List<Integer> ratingTopicsOf(String refId) {
        Order o = orders.get(refId);
        return o == null ? List.of() : o.ratingTopics;
    }

    /** The order's state, or 0 for an unknown refId. */
    public synchronized int stateOf(String refId) {
        Order o = orders.get(refId);
        return o == null ? 0 : o.state;
    }

    /** The form data the order was created with, or null. */
    public synchronized Map<String, Object> formDataOf(String refId) {
        Order o = orders.get(refId);
        return o == null || o.formData == null ? null : o.formData.getData();
    }

    /** A chat message from the order's driver (type 2). */
    public synchronized void driverMessage(String refId, String text) {
        Order o = orders.get(refId);
        if (o == null) {
            throw new IllegalArgumentException("unknown order " + refId);
        }
        o.chat(2, text);
    }

    /** The dispatcher cancels the order (7) with the reason the client is shown. */
    public synchronized void cancelByDispatcher(String refId, String reason) {
        Order o = orders.get(refId);
        if (o == null) {
            throw new IllegalArgumentException("unknown order " + refId);
        }
        o.cancelReason = reason;
        o.setState(7, "Заказ отменён");
    }

    /** The texts of the order's chat messages of the type (1 client, 2 driver, 3 status), oldest first. */
    public synchronized List<String> chatOf(String refId, int type) {
        Order o = orders.get(refId);
        return o == null ? List.of() : o.chat.stream().filter(m -> m.type == type).map(Message::text).toList();
    }

    /** The push token the app last sent for the phone (updateclientinfo), or null. */
    public synchronized String pushTokenOf(String phone) {
        User u = users.get(phoneKey(phone));
        return u == null ? null : u.pushToken;
    }

    /** The masked numbers of the cards bound to the phone, in binding order. */
    public synchronized List<String> cardsOf(String phone) {
        User u = users.get(phoneKey(phone));
        return u == null ? List.of() : u.cards.values().stream().map(c -> c.maskedPan).toList();
    }

    /** The card of the phone with that masked number runs out: its expiry becomes last month. */
    public synchronized void expireCard(String phone, String maskedPan) {
        User u = users.get(phoneKey(phone));
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        String expiry = String.format(Locale.US, "%04d%02d", last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1);
        for (Card c : u == null ? List.<Card>of() : List.copyOf(u.cards.values())) {
            if (c.maskedPan.equals(maskedPan)) {
                u.cards.put(c.bindingId, new Card(c.bindingId, c.maskedPan, expiry));
            }
        }
    }

    /** A personal alert message for a registered phone; returns its id for markalertmessageread. */
    public synchronized long addAlertMessage(String phone, String title, String subtitle) {
        User u = users.get(phoneKey(phone));
        if (u == null) {
            throw new IllegalArgumentException("phone not registered: " + phone);
        }
        Alert a = new Alert(seq++, title, subtitle, new Date());
        u.alerts.add(a);
        return a.id;
    }

    // ---- districts, PIN, user ----

    synchronized ParamRespDistricts districts() {
        List<ParamDistrictInfo> list = new ArrayList<>();
        districts.forEach(d -> list.add(d.info()));
        return bean(ParamRespDistricts.class, "districtList", list);
    }

    synchronized ParamRespConfig config(ParamReqAuthRec a) throws PublicException {
        if (a == null) {
            throw new PublicException("Не указан район");
        }
        District d = district(a.getConfigid());
        User u = isEmpty(a.getPhone()) ? null : user(a);
        ObjectNode n = d.config.deepCopy();
        n.set("districtInfo", mapper.valueToTree(d.info()));
        // Coupons and bonuses as the district's rules give them; the user's own coupons still valid.
        n.put("couponEnabled", d.coupons.isObject());
        n.put("chooseCouponAutomatically", d.coupons.path("automatic").asBoolean());
        List<ParamCouponInfo> coupons = new ArrayList<>();
        if (u != null && d.coupons.isObject()) {
            u.coupons.stream().filter(Coupon::valid).forEach(c -> coupons.add(bean(ParamCouponInfo.class,
                    "idx", c.idx(), "name", c.name(), "nominal", c.nominal(), "dateEnd", c.dateEnd())));
        }
        n.set("couponList", mapper.valueToTree(coupons));
        n.put("bonusEnabled", d.bonus.isObject());
        n.put("requiredBonusPay", d.bonus.path("required").asBoolean());
        n.put("needRequestRegisterationFCMSecretKey", false);
        // Unread info messages, which the app adds to the unread alerts; this server keeps none.
        n.put("unreadInfoMessagesCount", 0);
        if (u != null && u.agreementVer >= n.path("userAgreementVer").asInt()) {
            n.put("userAgreementTextHtml", "");
        }
        n.set("clientInfo", mapper.valueToTree(bean(ParamClientInfo.class,
                "bonusSum", u == null ? 0.0 : u.bonus.doubleValue(), "refInviterCode", u == null ? null : u.inviterCode)));
        return convert(n, ParamRespConfig.class);
    }

    synchronized ParamRespSucces requestPin(ParamReqRequestPin r) {
        String phone = phoneKey(r == null ? null : r.getPhone());
        if (phone.length() < 10 || phone.length() > 15) {
            return fail("Неверный номер телефона");
        }
        if (find(r.getConfigid()) == null) {
            return fail("Неизвестный район");
        }
        String pin = String.format(Locale.US, "%04d", random.nextInt(10000));
        pins.put(phone, pin);
        pinListener.accept(phone, pin);
        return ok();
    }

    synchronized ParamRespSucces registerPin(ParamReqAuthRec a) throws PublicException {
        String phone = phoneKey(a == null ? null : a.getPhone());
        String pin = pins.get(phone);
        if (pin == null) {
            return fail("Код для этого номера не запрашивался");
        }
        if (!pin.equals(a.getPincode())) {
            return fail("Неверный код");
        }
        User u = users.get(phone);
        if (u == null) {
            u = new User(phone, "FR" + (seq++));
            users.put(phone, u);
        }
        u.pin = pin;
        return ok();
    }

    synchronized ParamRespUserPrefs userPrefs(ParamReqAuthRec a) throws PublicException {
        User u = user(a);
        return bean(ParamRespUserPrefs.class, "userProfile", bean(ParamReadUserProfile.class,
                "userName", u.name, "email", u.email, "needEmailConfirm", false));
    }

    synchronized ParamRespSucces updateUserPrefs(ParamReqUpdateUserPrefs r) throws PublicException {
        User u = user(r.getAuthrec());
        Map<String, Object> prefs = r.getUserPreferencesMap() == null ? Map.of() : r.getUserPreferencesMap();
        for (Map.Entry<String, Object> e : prefs.entrySet()) {
            Object v = e.getValue();
            switch (e.getKey()) {
                case "user_name" -> { }
                case "email" -> {
                    if (v != null && !v.toString().isEmpty() && !v.toString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        return fail("Неверный адрес почты");
                    }
                }
                case "user_agreement_ver" -> {
                    if (!(v instanceof Number)) {
                        return fail("Неверная версия соглашения");
                    }
                }
                default -> {
                    return fail("Неизвестная настройка: " + e.getKey());
                }
            }
        }
        prefs.forEach((k, v) -> {
            switch (k) {
                case "user_name" -> u.name = v == null ? null : v.toString().trim();
                case "email" -> u.email = v == null ? null : v.toString().trim();
                default -> u.agreementVer = ((Number) v).intValue();
            }
        });
        return ok();
    }

    synchronized ParamRespSucces updateClientInfo(ParamReqUpdateClientInfo r) throws PublicException {
        User u = user(r.getAuthrec());
        u.pushToken = r.getTokenpush();
        if (r.getAppFeatures() != null) {
            u.chat = r.getAppFeatures().isChat();
        }
        return ok();
    }

    synchronized ParamRespSucces sendRegistrationFcmToken(ParamReqSendRegistrationFcmToken r) {
        if (r == null || isEmpty(r.getToken())) {
            return fail("Пустой токен");
        }
        if (find(r.getConfigid()) == null) {
            return fail("Неизвестный район");
        }
        fcmTokens.put(r.getToken(), r.getConfigid());
        return ok();
    }

    synchronized ParamRespSucces deleteAccount(ParamReqAuthRec a) throws PublicException {
        User u = user(a);
        for (Order o : orders.values()) {
            if (o.phone.equals(u.phone) && ACTIVE.contains(o.state)) {
                o.cancelReason = "Аккаунт удалён";
                o.setState(7, "Заказ отменён: аккаунт удалён");
            }
        }
        users.remove(u.phone);
        pins.remove(u.phone);
        return new ParamRespSucces(true, "Учётная запись удалена");
    }

    synchronized ParamRespSucces registerAsFriend(ParamReqRegisterAsFriend r) throws PublicException {
        User u = user(r.getAuthrec());
        String code = r.getPromoCode() == null ? "" : r.getPromoCode().trim();
        User inviter = users.values().stream().filter(x -> x.inviterCode.equalsIgnoreCase(code)).findFirst().orElse(null);
        if (inviter == null) {
            return fail("Промокод не найден");
        }
        if (inviter == u) {
            return fail("Нельзя указать свой промокод");
        }
        if (u.invitedBy != null) {
            return fail("Промокод уже указан");
        }
        u.invitedBy = inviter.phone;
        // The district's rewards: a coupon for the invited user, bonuses for the inviter.
        District d = find(r.getAuthrec().getConfigid());
        JsonNode coupon = d == null ? null : d.coupons.path("friendCoupon");
        if (coupon != null && coupon.isObject()) {
            Date end = new Date(System.currentTimeMillis() + coupon.path("days").asLong(30) * 86_400_000L);
            u.coupons.add(new Coupon((int) seq++, coupon.path("name").asText(), coupon.path("nominal").asInt(), end));
        }
        if (d != null && d.bonus.has("friendBonus")) {
            inviter.bonus = inviter.bonus.add(d.bonus.path("friendBonus").decimalValue());
        }
        return ok();
    }

    synchronized ParamRespSucces addFeedback(ParamReqFeedback r) throws PublicException {
        user(r.getAuthrec()).feedbackCount++;
        return ok();
    }

    // ---- alert messages ----

    synchronized ParamRespAlertMessages alertMessages(ParamReqAlertMessages r) throws PublicException {
        User u = user(r.getAuthrec());
        List<ParamRespAlertMessageSingle> list = new ArrayList<>();
        for (Alert a : unreadAlerts(u, find(r.getAuthrec().getConfigid()))) {
            list.add(bean(ParamRespAlertMessageSingle.class, "id", a.id, "title", a.title, "subtitle", a.subtitle, "date", a.date));
        }
        return bean(ParamRespAlertMessages.class, "messages", list);
    }

    synchronized ParamRespSucces markAlertRead(ParamReqAlertMessageRead r) throws PublicException {
        User u = user(r.getAuthrec());
        long id = r.getAlertMessageId();
        boolean known = u.alerts.stream().anyMatch(a -> a.id == id)
                || districts.stream().anyMatch(d -> d.alerts.stream().anyMatch(a -> a.id == id));
        if (!known) {
            return fail("Сообщение не найдено");
        }
        u.readAlerts.add(id);
        return ok();
    }

    private List<Alert> unreadAlerts(User u, District d) {
        List<Alert> list = new ArrayList<>(d == null ? List.of() : d.alerts);
        list.addAll(u.alerts);
        list.removeIf(a -> u.readAlerts.contains(a.id));
        return list;
    }

    // ---- addresses ----

    /** The district's addresses, those the user ordered most often first. */
    synchronized ParamRespAddress suggestAddresses(ParamReqSuggestAdr r) throws PublicException {
        User u = user(r.getAuthrec());
        List<Address> list = new ArrayList<>(district(r.getAuthrec().getConfigid()).addresses);
        list.sort(Comparator.comparing((Address a) -> -u.addressUse.getOrDefault(a.idx, 0)).thenComparing(a -> a.name));
        return addresses(list);
    }

    /** The places of the user's own orders in the district, most recent first, as they were sent. */
    synchronized ParamRespAddress suggestAddressDetails(ParamReqSuggestAdrDetail r) throws PublicException {
        User u = user(r.getAuthrec());
        District d = district(r.getAuthrec().getConfigid());
        List<ParamAddressInfo> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        List<Order> mine = ordersOf(u);
        for (Order o : mine) {
            if (o.district == d) {
                for (Place p : o.places) {
                    if (seen.add(p.name + "|" + p.lat + "|" + p.lon)) {
                        list.add(placeInfo(p));
                    }
                }
            }
        }
        return bean(ParamRespAddress.class, "adrlist", list);
    }

    /** The district's addresses by distance from the user's last pickup there (or the district's centre). */
    synchronized ParamRespAddress nearestAddresses(ParamReqNearestAdr r) throws PublicException {
        User u = user(r.getAuthrec());
        District d = district(r.getAuthrec().getConfigid());
        double[] at = {(d.latSw + d.latNe) / 2, (d.lonSw + d.lonNe) / 2};
        for (Order o : ordersOf(u)) {
            if (o.district == d) {
                at = new double[]{o.pickup().lat, o.pickup().lon};
                break;
            }
        }
        double[] from = at;
        List<Address> list = new ArrayList<>(d.addresses);
        list.sort(Comparator.comparingDouble(a -> km(from[0], from[1], a.lat, a.lon)));
        return addresses(list);
    }

    synchronized ParamRespAddress addressesInfo(ParamReqAddressInfoList r) throws PublicException {
        user(r.getAuthrec());
        return addresses(district(r.getAuthrec().getConfigid()).addresses);
    }

    /** The nearest known address's point within SNAP_KM of the given point, else the point itself. */
    synchronized ParamRespNearestMapAdr nearestMapAddress(ParamReqNearestMapAdr r) throws PublicException {
        user(r.getAuthrec());
        District d = district(r.getAuthrec().getConfigid());
        ParamPoint c = r.getCoord();
        if (c == null) {
            throw new PublicException("Не указана точка");
        }
        Address a = nearestAddress(d, c.getLat(), c.getLon());
        ParamPoint p = a != null && km(a.lat, a.lon, c.getLat(), c.getLon()) <= SNAP_KM ? a.point() : c;
        return bean(ParamRespNearestMapAdr.class, "point", p);
    }

    private ParamRespAddress addresses(List<Address> list) {
        List<ParamAddressInfo> infos = new ArrayList<>();
        list.forEach(a -> infos.add(placeInfo(new Place(a.name, a.lat, a.lon, new SerializedLimeAddress(a.idx)))));
        return bean(ParamRespAddress.class, "adrlist", infos);
    }

    private Address nearestAddress(District d, double lat, double lon) {
        return d.addresses.stream().min(Comparator.comparingDouble(a -> km(lat, lon, a.lat, a.lon))).orElse(null);
    }

    // ---- composing and creating orders ----

    synchronized ParamRespCheckOrder checkOrder(ParamReqOrder r) throws PublicException {
        User u = user(r.getAuthrec());
        District d = district(r.getAuthrec().getConfigid());
        return check(u, d, r, readRoute(d, r.getAddressList()));
    }

    synchronized ParamRespCreateOrder createOrder(ParamReqOrder r) throws PublicException {
        User u = user(r.getAuthrec());
        District d = district(r.getAuthrec().getConfigid());
        Route route = readRoute(d, r.getAddressList());
        ParamRespCheckOrder check = check(u, d, r, route);
        List<ParamResponseErrorInfo> errors = new ArrayList<>(check.getResponseErrorInfoList());
        String refId = isEmpty(r.getRefid()) ? UUID.randomUUID().toString() : r.getRefid();
        Order existing = orders.get(refId);
        if (existing != null) {
            // A repeated create (the client retries) gets the same answer; another user's refId is refused.
            if (!existing.phone.equals(u.phone)) {
                errors.add(error("00", "Заказ с таким номером уже есть"));
            }
            check.setResponseErrorInfoList(errors);
            return bean(ParamRespCreateOrder.class, "respCheckOrder", check);
        }
        Option option = r.getOptionid() == null ? null : d.option(r.getOptionid());
        if (route.places.isEmpty() || route.firstMissing) {
            errors.add(error("00", "Не указан адрес подачи"));
        }
        if (option == null) {
            errors.add(error("00", "Выберите тариф"));
        } else if (option.requiredAddressTo && route.places.size() < 2) {
            errors.add(error("00", "Для тарифа «" + option.name + "» нужен адрес назначения"));
        }
        Car toAuto = r.getToAutoId() == null ? null : d.car(r.getToAutoId());
        if (r.getToAutoId() != null && toAuto == null) {
            errors.add(error("00", "Машина не найдена"));
        }
        if (errors.isEmpty()) {
            BigDecimal cost = price(d, option, route.km(), selected(r));
            if (r.getOfferCost() != null && r.getOfferCost().signum() > 0 && r.getOfferCost().compareTo(cost) != 0) {
                errors.add(new ParamResponseErrorInfo("04", "Стоимость изменилась", "Новая стоимость: " + cost.toPlainString()));
            }
        }
        check.setResponseErrorInfoList(errors);
        if (!errors.isEmpty()) {
            return bean(ParamRespCreateOrder.class, "respCheckOrder", check);
        }
        Order o = new Order(refId, ++orderSeq, u.phone, d, route.places);
        o.comment = r.getComment();
        o.option = option;
        o.features = new ArrayList<>(selected(r));
        o.features.retainAll(option.features);
        o.cost = price(d, option, route.km(), o.features);
        Coupon coupon = r.isWithdogovor() ? null : coupon(u, d, r.getCouponid());
        if (coupon != null) {
            // The coupon is spent on this order.
            o.discount = discounts(o.cost, coupon, BigDecimal.ZERO)[0];
            o.cost = o.cost.subtract(o.discount);
            u.coupons.remove(coupon);
        }
        o.fixed = route.places.size() >= 2;
        o.bindingId = r.isWithcardpayment() ? r.getBindingid() : null;
        o.withBonus = r.isWithbonus() && d.bonus.isObject() && !r.isWithdogovor();
        o.toAutoId = r.getToAutoId();
        o.formData = r.getFormData();
        o.endtime = parseDate(r.getEndtime());
        o.predvar = o.endtime != null && o.endtime.after(o.created);
        if (o.endtime == null) {
            o.endtime = o.created;
        }
        orders.put(refId, o);
        for (SerializedAddress a : r.getAddressList()) {
            if (a instanceof SerializedLimeAddress l) {
                u.addressUse.merge(l.getIdx(), 1, Integer::sum);
            }
        }
        o.setState(1, "Заказ принят, ищем машину");
        return bean(ParamRespCreateOrder.class, "respCheckOrder", check);
    }

    private ParamRespCheckOrder check(User u, District d, ParamReqOrder r, Route route) {
        List<ParamResponseErrorInfo> errors = new ArrayList<>(route.errors);
        Coupon coupon = coupon(u, d, r.getCouponid());
        if (r.getCouponid() != null && coupon == null) {
            errors.add(new ParamResponseErrorInfo("01", "Купон", "Купон недоступен"));
        }
        if (r.isWithcardpayment()) {
            Card c = r.getBindingid() == null ? null : u.cards.get(r.getBindingid());
            if (c == null) {
                errors.add(error("00", "Карта не найдена"));
            } else if (c.expired()) {
                errors.add(error("00", "Срок действия карты истёк"));
            }
        }
        List<Integer> selected = selected(r);
        List<ParamEstimCostInfoCheckOrder> estimates = new ArrayList<>();
        boolean withBonus = r.isWithbonus() && !r.isWithdogovor();
        d.options.forEach(o -> estimates.add(estimate(d, o, route, selected, u, r.isWithdogovor() ? null : coupon, withBonus, r.isWithdogovor())));
        List<ParamPoint> coords = new ArrayList<>();
        route.places.forEach(p -> coords.add(new ParamPoint(p.lat, p.lon)));
        List<ParamAutoInfo> nearest = null;
        if (!route.places.isEmpty()) {
            Place from = route.places.get(0);
            nearest = new ArrayList<>();
            for (Car c : freeCars(d, r.getOptionid(), from)) {
                if (nearest.size() < 5) {
                    nearest.add(c.info(from, -1));
                }
            }
        }
        Date at = parseDate(r.getEndtime());
        return bean(ParamRespCheckOrder.class, "estimCostList", estimates, "responseErrorInfoList", errors,
                "coords", coords, "nearestAutos", nearest, "ispredvar", at != null && at.after(new Date()),
                "predlagdogovorid", null, "predlagdogovorblock", false);
    }

    /** The user's coupon of that idx, while valid and the district takes coupons; else null. */
    private static Coupon coupon(User u, District d, Integer idx) {
        if (idx == null || !d.coupons.isObject()) {
            return null;
        }
        return u.coupons.stream().filter(c -> c.idx() == idx && c.valid()).findFirst().orElse(null);
    }

    /** The coupon's part of the cost, then the bonuses' part of what is left (with bonus payment). */
    private static BigDecimal[] discounts(BigDecimal cost, Coupon coupon, BigDecimal bonus) {
        BigDecimal byCoupon = coupon == null ? BigDecimal.ZERO : cost.min(BigDecimal.valueOf(coupon.nominal()));
        BigDecimal byBonus = bonus.min(cost.subtract(byCoupon)).max(BigDecimal.ZERO).setScale(0, RoundingMode.DOWN);
        return new BigDecimal[] {byCoupon, byBonus};
    }

    private ParamEstimCostInfoCheckOrder estimate(District d, Option o, Route route, List<Integer> selected) {
        return estimate(d, o, route, selected, null, null, false, false);
    }

    /**
     * The option's estimate for the route; for a user, with the coupon's and bonuses' discount
     * (costWithDiscount) and the district's bonus or coupon terms (bonusInfo).
     */
    private ParamEstimCostInfoCheckOrder estimate(District d, Option o, Route route, List<Integer> selected,
            User u, Coupon coupon, boolean withBonus, boolean contract) {
        boolean hasTo = route.places.size() >= 2;
        BigDecimal cost = BigDecimal.ZERO;
        String stub = null;
        if (o.requiredAddressTo && !hasTo) {
            stub = "Укажите адрес назначения";
        } else {
            cost = price(d, o, route.km(), selected);
        }
        Place from = route.places.isEmpty() ? null : route.places.get(0);
        String attention = freeCars(d, o.id, from).isEmpty() ? "Нет свободных машин" : null;
        BigDecimal withDiscount = null;
        ParamBonusInfo bonusInfo = null;
        if (u != null) {
            boolean bonusOn = d.bonus.isObject() && withBonus;
            BigDecimal[] off = discounts(cost, coupon, bonusOn ? u.bonus : BigDecimal.ZERO);
            if (cost.signum() > 0 && off[0].add(off[1]).signum() > 0) {
                withDiscount = cost.subtract(off[0]).subtract(off[1]);
            }
            if (d.bonus.isObject()) {
                boolean payable = !contract && u.bonus.signum() > 0;
                BigDecimal accrual = cost.multiply(d.bonus.path("accrualPercent").decimalValue()).movePointLeft(2).setScale(0, RoundingMode.DOWN);
                bonusInfo = bean(ParamBonusInfo.class, "bonusPayEnabled", payable, "bonusShowOffer", payable && !withBonus,
                        "bonusPayErrorMsg", payable ? null : " Бонусов пока нет",
                        "bonusPayInfo", "Бонусами можно оплатить до " + u.bonus.min(cost).setScale(0, RoundingMode.DOWN).toPlainString(),
                        "bonusAccInfo", accrual.signum() > 0 ? "За поездку начислим " + accrual.toPlainString() : null);
            } else if (d.coupons.isObject()) {
                boolean hasCoupons = u.coupons.stream().anyMatch(Coupon::valid);
                bonusInfo = bean(ParamBonusInfo.class, "bonusPayEnabled", !contract, "bonusShowOffer", !contract && coupon == null && hasCoupons,
                        "bonusPayErrorMsg", null, "bonusPayInfo", "К заказу можно применить купон", "bonusAccInfo", null);
            }
        }
        return bean(ParamEstimCostInfoCheckOrder.class, "optionid", o.id, "optionname", o.name,
                "optiondescruser", o.descr, "descrUserAttention", attention, "tariffname", o.tariff, "icon", o.icon,
                "cost", cost, "costWithDiscount", withDiscount, "costStub", stub, "fixedCost", hasTo && stub == null,
                "requiredAddressTo", o.requiredAddressTo, "featureInfoList", d.featureInfos(o.features),
                "formId", o.formId, "bonusInfo", bonusInfo);
    }

    /** Base cost plus price per km over the route, plus the selected features the option offers; whole units. */
    private BigDecimal price(District d, Option o, double km, List<Integer> selected) {
        BigDecimal cost = o.baseCost.add(o.perKm.multiply(BigDecimal.valueOf(km)));
        for (Integer f : selected) {
            if (o.features.contains(f) && d.features.containsKey(f)) {
                cost = cost.add(d.features.get(f).cost);
            }
        }
        return cost.setScale(0, RoundingMode.HALF_UP);
    }

    private static List<Integer> selected(ParamReqOrder r) {
        List<Integer> list = new ArrayList<>();
        if (r.getFeatures() != null) {
            r.getFeatures().stream().filter(ParamReqOrderFeatureInfo::isSelected).forEach(f -> list.add(f.getIdx()));
        }
        return list;
    }

    /**
     * The order's places in the district: empty slots are skipped, addresses from the address base
     * resolve by idx. A base address that is unknown or outside the district's bounds is error
     * "03" with its idx as the message (the client then drops it); a map point outside is "00".
     */
    private Route readRoute(District d, List<SerializedAddress> list) {
        Route route = new Route();
        int position = 0;
        for (SerializedAddress a : list == null ? List.<SerializedAddress>of() : list) {
            position++;
            Place p = null;
            if (a instanceof SerializedLimeAddress l) {
                Address base = addressByIdx(l.getIdx());
                if (base == null || !d.contains(base.lat, base.lon)) {
                    route.errors.add(new ParamResponseErrorInfo("03", "Адрес недоступен", String.valueOf(l.getIdx())));
                    continue;
                }
                p = new Place(base.name, base.lat, base.lon, a);
            } else if (a instanceof SerializedMapAddress m) {
                p = new Place(placeName(d, m.getLatitude(), m.getLongitude(), null), m.getLatitude(), m.getLongitude(), a);
            } else if (a instanceof SerializedCustomAddress c) {
                p = new Place(placeName(d, c.getLatitude(), c.getLongitude(), c.getName()), c.getLatitude(), c.getLongitude(), a);
            }
            if (p == null) {
                route.firstMissing |= position == 1;
                continue;
            }
            if (!d.contains(p.lat, p.lon)) {
                route.errors.add(error("00", "Адрес " + position + " вне района «" + d.name + "»"));
                continue;
            }
            route.places.add(p);
        }
        return route;
    }

    private String placeName(District d, double lat, double lon, String given) {
        if (!isEmpty(given)) {
            return given;
        }
        Address a = nearestAddress(d, lat, lon);
        if (a != null && km(a.lat, a.lon, lat, lon) <= SNAP_KM / 2) {
            return a.name;
        }
        return String.format(Locale.US, "%.5f, %.5f", lat, lon);
    }

    private Address addressByIdx(int idx) {
        for (District d : districts) {
            for (Address a : d.addresses) {
                if (a.idx == idx) {
                    return a;
                }
            }
        }
        return null;
    }

    // ---- placed orders ----

    /** An unknown order (or another user's) reads as state 0, which the client takes as "no order". */
    synchronized ParamRespOrderInfo orderInfo(ParamReqOrderAction r) throws PublicException {
        User u = user(r.getAuthrec());
        Order o = orders.get(r.getRefid() == null ? "" : r.getRefid());
        if (o == null || !o.phone.equals(u.phone)) {
            ParamRespOrderInfo none = new ParamRespOrderInfo();
            none.setRefId(r.getRefid());
            none.setState(ParamRespOrderInfo.STATE_UNKNOWN);
            return none;
        }
        return info(o);
    }

    synchronized ParamRespSucces confirm(ParamReqOrderAction r) throws PublicException {
        Order o = order(user(r.getAuthrec()), r.getRefid());
        if (o.state == 4) {
            // The client has seen the arrived car: the driver is told the client is coming.
            o.chat(3, "Клиент идёт к машине");
            return ok();
        }
        if (o.state != 2) {
            return fail("Заказ не ждёт подтверждения машины");
        }
        toArriving(o);
        return ok();
    }

    synchronized ParamRespSucces confirmAutoArrived(ParamReqOrderAction r) throws PublicException {
        Order o = order(user(r.getAuthrec()), r.getRefid());
        if (o.state == 3) {
            toArrived(o);
        } else if (o.state != 4) {
            return fail("Машина ещё не подъехала");
        }
        return ok();
    }

    synchronized ParamRespSucces confirmTaxStartWait(ParamReqOrderAction r) throws PublicException {
        Order o = order(user(r.getAuthrec()), r.getRefid());
        if (o.state == 4) {
            toOnTheGo(o);
        } else if (o.state != 5) {
            return fail("Поездка ещё не может начаться");
        }
        return ok();
    }

    synchronized ParamRespSucces reject(ParamReqOrderAction r) throws PublicException {
        Order o = order(user(r.getAuthrec()), r.getRefid());
        if (o.state == 5) {
            return fail("Поездка уже началась");
        }
        if (!ACTIVE.contains(o.state) || o.state == 61) {
            return fail("Заказ уже завершён");
        }
        o.cancelReason = "Отменён клиентом";
        o.setState(7, "Заказ отменён");
        return ok();
    }

    synchronized ParamRespSucces callBack(ParamReqOrderAction r, boolean driver) throws PublicException {
        Order o = order(user(r.getAuthrec()), r.getRefid());
        if (!ACTIVE.contains(o.state)) {
            return fail("Заказ уже завершён");
        }
        if (driver && (o.car == null || !CAR_BUSY.contains(o.state))) {
            return fail("Водитель ещё не назначен");
        }
        o.chat(3, driver ? "Водитель перезвонит вам" : "Диспетчер перезвонит вам");
        return ok();
    }

    synchronized ParamRespSucces changeOrder(ParamReqOrderChange r) throws PublicException {
        User u = user(r.getAuthrec());
        Order o = order(u, r.getRefid());
        if (!ACTIVE.contains(o.state)) {
            return fail("Заказ уже завершён");
        }
        Map<String, String> params = r.getMapParams() == null ? Map.of() : r.getMapParams();
        String binding = o.bindingId;
        BigDecimal tip = o.tip;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equals("paramCardBindingId")) {
                binding = isEmpty(e.getValue()) ? null : e.getValue();
                Card c = binding == null ? null : u.cards.get(binding);
                if (binding != null && (c == null || c.expired())) {
                    return fail("Карта не найдена");
                }
            } else if (e.getKey().equals("paramTip")) {
                if (!o.district.tipVariants().contains(e.getValue())) {
                    return fail("Нет таких чаевых: " + e.getValue());
                }
                tip = new BigDecimal(e.getValue());
            } else {
                return fail("Неизвестный параметр: " + e.getKey());
            }
        }
        o.bindingId = binding;
        o.tip = tip;
        o.changed = System.currentTimeMillis();
        return ok();
    }

    /** Takes the alternative option offered while no car of the order's option is free. */
    synchronized ParamRespSucces changeToAlternative(ParamReqChangeOrderOptionToAlternate r) throws PublicException {
        Order o = order(user(r.getAuthrec()), r.getRefid());
        Option alternative = o.state == 1 ? alternative(o) : null;
        if (alternative == null) {
            return fail("Другой тариф не предлагается");
        }
        BigDecimal cost = price(o.district, alternative, o.km(), o.features);
        if (r.getOfferCost() != null && r.getOfferCost().compareTo(cost) != 0) {
            return fail("Стоимость изменилась: " + cost.toPlainString());
        }
        o.option = alternative;
        o.features.retainAll(alternative.features);
        o.cost = price(o.district, alternative, o.km(), o.features);
        o.chat(3, "Тариф изменён на «" + alternative.name + "»");
        return ok();
    }

    synchronized ParamRespPayCardBind payBindCard(ParamReqCardBindPay r) throws PublicException {
        User u = user(r.getAuthrec());
        Order o = order(u, r.getRefid());
        if (o.state != 61) {
            return payResult("Заказ не ждёт оплаты");
        }
        List<String> variants = o.district.tipVariants();
        // The tip is the 1-based number of the variant (the app's tip buttons are tagged 1..n).
        if (!variants.isEmpty() && (r.getTip() < 1 || r.getTip() > variants.size())) {
            return payResult("Нет таких чаевых");
        }
        BigDecimal tip = variants.isEmpty() ? BigDecimal.ZERO : new BigDecimal(variants.get(r.getTip() - 1));
        Card c = r.getBinding() == null ? null : u.cards.get(r.getBinding());
        if (c == null) {
            return payResult("Карта не найдена");
        }
        if (c.expired()) {
            return payResult("Срок действия карты истёк");
        }
        chargeCard(o, u, r.getBinding(), tip);
        return payResult(null);
    }

    synchronized ParamRespSucces payByCash(ParamReqCardBindPay r) throws PublicException {
        Order o = order(user(r.getAuthrec()), r.getRefid());
        if (o.state != 61) {
            return fail("Заказ не ждёт оплаты");
        }
        o.paymentAutomatic = false;
        o.setState(6, "Оплата наличными");
        return ok();
    }

    synchronized ParamRespSucces rate(ParamReqRateAuto r) throws PublicException {
        Order o = order(user(r.getAuthrec()), r.getRefid());
        if ((o.state != 6 && o.state != 63) || o.car == null) {
            return fail("Оценить можно только завершённую поездку");
        }
        if (o.rating != 0) {
            return fail("Поездка уже оценена");
        }
        if (r.getRating() < 1 || r.getRating() > 5) {
            return fail("Оценка от 1 до 5");
        }
        JsonNode topics = o.district.config.path("rateConfig").path("levels").path(String.valueOf(r.getRating())).path("topics");
        List<Integer> chosen = r.getTopics() == null ? List.of() : List.copyOf(r.getTopics());
        for (Integer t : chosen) {
            boolean known = false;
            for (JsonNode n : topics) {
                known |= n.path("idx").asInt() == t;
            }
            if (!known) {
                return fail("Неизвестная тема оценки: " + t);
            }
        }
        o.rating = r.getRating();
        o.ratingTopics = chosen;
        o.car.ratingSum += r.getRating();
        o.car.ratingCnt++;
        return ok();
    }

    // ---- chat, track, routing, history, feedback ----

    synchronized ParamRespSucces sendChat(ParamReqChatMessage r) throws PublicException {
        Order o = order(user(r.getAuthrec()), r.getRefid());
        if (!chatAvailable(o)) {
            return fail("Чат недоступен");
        }
        if (isEmpty(r.getMessage()) || r.getMessage().isBlank()) {
            return fail("Пустое сообщение");
        }
        o.chat(1, r.getMessage());
        return ok();
    }

    synchronized ParamRespOrderChat chat(ParamReqOrderAction r) throws PublicException {
        Order o = order(user(r.getAuthrec()), r.getRefid());
        List<ParamChatMessage> list = new ArrayList<>();
        for (Message m : o.chat) {
            list.add(bean(ParamChatMessage.class, "id", m.id, "text", m.text, "date", m.date, "type", m.type));
        }
        return bean(ParamRespOrderChat.class, "messages", list);
    }

    /** The car's points since it was assigned, after starttimestamp (ms) when given. */
    synchronized ParamRespTrackData track(ParamReqTrackData r) throws PublicException {
        Order o = order(user(r.getAuthrec()), r.getRefId());
        List<ParamPoint> coords = new ArrayList<>();
        for (TrackPoint t : o.track) {
            if (r.getStarttimestamp() == null || t.time > r.getStarttimestamp()) {
                coords.add(new ParamPoint(t.lat, t.lon));
            }
        }
        return bean(ParamRespTrackData.class, "coords", coords);
    }

    /** One straight segment per pair of consecutive points, each an encoded polyline of precision 5. */
    synchronized ParamRespMapRouting mapRouting(ParamReqMapRouting r) throws PublicException {
        user(r.getAuthrec());
        List<ParamPoint> points = r.getPoints() == null ? List.of() : r.getPoints();
        List<ParamRouteSegment> segments = new ArrayList<>();
        for (int i = 0; i + 1 < points.size(); i++) {
            ParamPoint a = points.get(i);
            ParamPoint b = points.get(i + 1);
            String line = PolylineUtils.encode(List.of(Point.fromLngLat(a.getLon(), a.getLat()),
                    Point.fromLngLat(b.getLon(), b.getLat())), 5);
            segments.add(bean(ParamRouteSegment.class, "geometry", line));
        }
        return bean(ParamRespMapRouting.class, "segments", segments);
    }

    /** All the user's orders not deleted from history, newest first. */
    synchronized ParamRespOrderHistory orderHistory(ParamReqAuthRec a) throws PublicException {
        List<ParamRespOrderInfo> list = new ArrayList<>();
        ordersOf(user(a)).forEach(o -> list.add(info(o)));
        return bean(ParamRespOrderHistory.class, "orders", list);
    }

    /** The user's finished trips (states 6 and 63) not deleted from history, newest first. */
    synchronized ParamRespHistory tripHistory(ParamReqAuthRec a) throws PublicException {
        List<ParamRespOrderInfo> list = new ArrayList<>();
        ordersOf(user(a)).stream().filter(o -> o.state == 6 || o.state == 63).forEach(o -> list.add(info(o)));
        return bean(ParamRespHistory.class, "orders", list);
    }

    synchronized ParamRespSucces deleteHistoryOrder(ParamReqOrderAction r) throws PublicException {
        Order o = order(user(r.getAuthrec()), r.getRefid());
        if (ACTIVE.contains(o.state)) {
            return fail("Заказ ещё выполняется");
        }
        o.deleted = true;
        return ok();
    }

    synchronized ParamRespSucces sendFeedback(ParamReqFeedbackMessage r) throws PublicException {
        User u = user(r.getAuthrec());
        List<ParamFeedbackMessage> to = r.getRefid() == null ? u.feedback : order(u, r.getRefid()).feedback;
        if (isEmpty(r.getMessage()) || r.getMessage().isBlank()) {
            return fail("Пустое сообщение");
        }
        String html = (isEmpty(r.getSubject()) ? "" : "<b>" + escape(r.getSubject()) + "</b><br>") + escape(r.getMessage());
        to.add(bean(ParamFeedbackMessage.class, "messageHtml", html, "ts", System.currentTimeMillis(), "dispatcher", false));
        return ok();
    }

    synchronized ParamRespFeedbackData feedbackData(ParamReqFeedbackData r) throws PublicException {
        Order o = order(user(r.getAuthrec()), r.getRefid());
        return bean(ParamRespFeedbackData.class, "messages", new ArrayList<>(o.feedback));
    }

    // ---- cards ----

    synchronized ParamRespRegisterCard registerCard(ParamReqAuthRec a) throws PublicException {
        User u = user(a);
        String morder = UUID.randomUUID().toString();
        JsonNode gateway = district(a.getConfigid()).cardGateway;
        cardOrders.put(morder, new CardOrder(u.phone, gateway, null, null));
        ParamRespRegisterCard resp = new ParamRespRegisterCard();
        resp.result = ok();
        resp.url = baseUrl + "gateway/form?mdOrder=" + morder;
        // The app's own card form takes the card unless the district sends the user to the bank's page.
        if (!gateway.path("page").asBoolean()) {
            resp.ext = new LinkedHashMap<>();
            resp.ext.put("path", baseUrl + "gateway");
            resp.ext.put("morder", morder);
        }
        return resp;
    }

    /**
     * The card form posted to the gateway (processform.do): checks the card and binds it to the user of the gateway order,
     * or, for a number starting with one of the district's "secure3ds" prefixes, keeps it for the bank's 3-D Secure page.
     */
    synchronized RegisterCardSBRFResp processCardForm(Map<String, String> form) throws PublicException {
        CardOrder order = cardOrders.get(form.getOrDefault("MDORDER", ""));
        User u = order == null ? null : users.get(order.phone());
        if (u == null) {
            throw new PublicException("Неизвестный заказ привязки карты");
        }
        String pan = form.getOrDefault("$PAN", "").replaceAll("\\s", "");
        String month = form.getOrDefault("MM", "");
        String year = form.getOrDefault("YYYY", "");
        if (!pan.matches("\\d{13,19}") || !luhn(pan)) {
            throw new PublicException("Неверный номер карты");
        }
        if (!month.matches("\\d{1,2}") || Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12 || !year.matches("\\d{4}")) {
            throw new PublicException("Неверный срок действия");
        }
        if (!form.getOrDefault("$CVC", "").matches("\\d{3,4}")) {
            throw new PublicException("Неверный код CVC");
        }
        Card c = new Card(UUID.randomUUID().toString(), pan.substring(0, 6) + "**" + pan.substring(pan.length() - 4),
                year + String.format(Locale.US, "%02d", Integer.parseInt(month)));
        if (c.expired()) {
            throw new PublicException("Срок действия карты истёк");
        }
        RegisterCardSBRFResp resp = new RegisterCardSBRFResp();
        for (JsonNode prefix : order.gateway().path("secure3ds")) {
            if (pan.startsWith(prefix.asText())) {
                resp.acsUrl = baseUrl + "gateway/acs";
                resp.paReq = UUID.randomUUID().toString();
                resp.termUrl = baseUrl + "gateway/finish3ds";
                cardOrders.put(form.get("MDORDER"), new CardOrder(order.phone(), order.gateway(), c, resp.paReq));
                return resp;
            }
        }
        cardOrders.remove(form.get("MDORDER"));
        u.cards.put(c.bindingId, c);
        return resp;
    }

    /** The masked number of the card of the gateway order that waits for 3-D Secure, or null. */
    synchronized String cardAwaitingSecure(String morder) {
        CardOrder order = morder == null ? null : cardOrders.get(morder);
        return order == null || order.card() == null ? null : order.card().maskedPan;
    }

    /** The bank's page answered for the gateway order (TermUrl): the waiting card is bound when the answer is its request's. */
    synchronized void finishSecure(String morder, String paRes) throws PublicException {
        CardOrder order = morder == null ? null : cardOrders.get(morder);
        User u = order == null ? null : users.get(order.phone());
        if (u == null || order.card() == null || !order.paReq().equals(paRes)) {
            throw new PublicException("Проверка 3-D Secure не пройдена");
        }
        cardOrders.remove(morder);
        u.cards.put(order.card().bindingId, order.card());
    }

    synchronized ParamRespCardBinds cardBinds(ParamReqAuthRec a) throws PublicException {
        User u = user(a);
        Card last = u.cards.values().stream().filter(c -> c.lastOrderStart != null)
                .max(Comparator.comparing(c -> c.lastOrderStart)).orElse(null);
        List<ParamCardBindInfo> list = new ArrayList<>();
        for (Card c : u.cards.values()) {
            list.add(bean(ParamCardBindInfo.class, "bindingId", c.bindingId, "maskedPan", c.maskedPan,
                    "expiryDate", c.expiry, "registeredCard", true, "skipPayBonus", false,
                    "preferProps", c == last, "lastorderstarttime", c.lastOrderStart));
        }
        return bean(ParamRespCardBinds.class, "cardBindList", list);
    }

    synchronized ParamRespSucces deleteCard(ParamReqCardBindDelete r) throws PublicException {
        User u = user(r.getAuthrec());
        if (r.getBinding() == null || u.cards.remove(r.getBinding()) == null) {
            return fail("Карта не найдена");
        }
        for (Order o : ordersOf(u)) {
            if (ACTIVE.contains(o.state) && r.getBinding().equals(o.bindingId)) {
                o.bindingId = null;
                o.paymentAutomatic = false;
            }
        }
        return ok();
    }

    // ---- images ----

    synchronized byte[] autoImage(ParamReqAutoImage r) throws PublicException {
        user(r.getAuthrec());
        Car c = r.getAutoid() == null ? null : carByIdx(r.getAutoid());
        if (c == null) {
            throw new PublicException("Машина не найдена");
        }
        return r.getPictureType() != null && r.getPictureType() == 1 ? c.picture() : c.icon();
    }

    /** The picture of the car autoid, else of the order's car; null when there is neither. */
    synchronized byte[] orderImage(String refId, String autoId) {
        Car c = autoId != null && autoId.matches("\\d+") ? carByIdx(Integer.parseInt(autoId)) : null;
        Order o = refId == null ? null : orders.get(refId);
        if (c == null && o != null) {
            c = o.car;
        }
        return c == null ? null : c.picture();
    }

    // ---- order life ----

    private void assignCar(Order o) {
        Car car;
        if (o.toAutoId != null) {
            car = o.district.car(o.toAutoId);
            if (car == null || busy(car)) {
                o.cancelReason = "Водитель занят";
                o.setState(71, "Выбранный водитель занят");
                return;
            }
        } else {
            List<Car> free = freeCars(o.district, o.option.id, o.pickup());
            if (free.isEmpty()) {
                o.changed = System.currentTimeMillis();
                return;
            }
            car = free.get(0);
        }
        o.car = car;
        o.track.add(new TrackPoint(car.lat, car.lon, System.currentTimeMillis()));
        o.setState(2, "Машина найдена: " + car.color + " " + car.model + ", " + car.number);
    }

    private void toArriving(Order o) {
        Place p = o.pickup();
        o.moveCar((o.car.lat + p.lat) / 2, (o.car.lon + p.lon) / 2);
        o.setState(3, "Машина едет к вам");
    }

    private void toArrived(Order o) {
        o.moveCar(o.pickup().lat, o.pickup().lon);
        o.arrived = new Date();
        o.setState(4, "Машина на месте");
    }

    private void toOnTheGo(Order o) {
        o.setState(5, "Поездка началась");
    }

    private void finishTrip(Order o) {
        for (Place p : o.places.subList(1, o.places.size())) {
            o.moveCar(p.lat, p.lon);
        }
        o.finished = true;
        User u = users.get(o.phone);
        if (u != null && o.withBonus) {
            o.bonusPaid = u.bonus.min(o.cost).max(BigDecimal.ZERO);
            u.bonus = u.bonus.subtract(o.bonusPaid);
        } else if (u != null && o.district.bonus.isObject()) {
            u.bonus = u.bonus.add(o.cost.multiply(o.district.bonus.path("accrualPercent").decimalValue()).movePointLeft(2).setScale(0, RoundingMode.DOWN));
        }
        if (o.bindingId != null) {
            o.paymentAutomatic = true;
            o.setState(61, "Поездка завершена, ждём оплату картой");
        } else {
            o.setState(6, "Поездка завершена");
        }
    }

    private boolean chargeCard(Order o, User u, String binding, BigDecimal tip) {
        Card c = u == null || binding == null ? null : u.cards.get(binding);
        if (c == null || c.expired()) {
            return false;
        }
        c.lastOrderStart = o.created;
        o.bindingId = binding;
        o.tip = tip;
        o.setState(63, "Оплачено картой " + c.maskedPan);
        return true;
    }

    private boolean busy(Car c) {
        return orders.values().stream().anyMatch(o -> o.car == c && CAR_BUSY.contains(o.state));
    }

    /** Free cars of the district serving the option (any option when null), nearest to the point first. */
    private List<Car> freeCars(District d, Integer option, Place near) {
        List<Car> list = new ArrayList<>();
        for (Car c : d.cars) {
            if ((option == null || c.options.contains(option)) && !busy(c)) {
                list.add(c);
            }
        }
        if (near != null) {
            list.sort(Comparator.comparingDouble(c -> km(c.lat, c.lon, near.lat, near.lon)));
        }
        return list;
    }

    /** While searching with no free car of the order's option: the cheapest other option with a free car. */
    private Option alternative(Order o) {
        if (o.state != 1 || o.toAutoId != null || !freeCars(o.district, o.option.id, o.pickup()).isEmpty()) {
            return null;
        }
        Option best = null;
        for (Option x : o.district.options) {
            if (x != o.option && !(x.requiredAddressTo && o.places.size() < 2)
                    && !freeCars(o.district, x.id, o.pickup()).isEmpty()
                    && (best == null || price(o.district, x, o.km(), o.features).compareTo(price(o.district, best, o.km(), o.features)) < 0)) {
                best = x;
            }
        }
        return best;
    }

    private boolean chatAvailable(Order o) {
        User u = users.get(o.phone);
        return o.car != null && CAR_BUSY.contains(o.state) && (u == null || u.chat == null || u.chat);
    }

    private ParamRespOrderInfo info(Order o) {
        District d = o.district;
        Option alt = alternative(o);
        List<ParamAddressInfo> addresses = new ArrayList<>();
        o.places.forEach(p -> addresses.add(placeInfo(p)));
        List<ParamAutoOnMap> onMap = null;
        if (o.state == 1) {
            onMap = new ArrayList<>();
            for (Car c : freeCars(d, null, o.pickup())) {
                if (km(c.lat, c.lon, o.pickup().lat, o.pickup().lon) <= 5.0) {
                    onMap.add(bean(ParamAutoOnMap.class, "idx", c.idx, "coord", new ParamPoint(c.lat, c.lon), "azimuth", c.azimuth));
                }
            }
        }
        ParamTripInfo trip = null;
        if (o.finished) {
            double km = Math.round(o.km() * 10) / 10.0;
            trip = bean(ParamTripInfo.class, "cost", o.cost.subtract(o.bonusPaid), "costWithoutBonus", o.cost, "distance", km,
                    "time", Math.round(km / CAR_KMH * 600) / 10.0);
        }
        String alterText = alt == null ? null
                : "Нет свободных машин «" + o.option.name + "», можно поехать на «" + alt.name + "»";
        ParamRespOrderInfo i = new ParamRespOrderInfo();
        i.setIdx(o.idx);
        i.setRefId(o.refId);
        i.setAddressList(addresses);
        i.setComment(o.comment);
        i.setPredvar(o.predvar);
        i.setCreatetime(o.created);
        i.setEndtime(o.endtime);
        i.setState(o.state);
        i.setCancel_reason(o.cancelReason);
        boolean atPickup = o.state >= 4 && o.state != 71;
        i.setAutoinfo(o.car == null ? new ParamAutoInfo() : atPickup ? o.car.info(null, 0) : o.car.info(o.pickup(), -1));
        i.setTripInfo(trip);
        i.setAutoOnMap(onMap);
        i.setTimestamp(o.changed);
        i.setWithcardpayment(o.bindingId != null);
        i.setIsbonustrip(o.withBonus);
        i.setEstimCostInfo(new ParamEstimCostInfoOrderInfo(o.option.id, o.option.name, o.option.descr, null,
                o.option.tariff, o.option.icon, o.cost, null, null, o.fixed, alterText,
                d.featureInfos(o.features), o.option.formId));
        if (alt != null) {
            Route route = new Route();
            route.places.addAll(o.places);
            i.setAlterEstimCostInfo(estimate(d, alt, route, o.features));
        }
        i.setNeedShowAlterOption(alt != null);
        i.setBindingid(o.bindingId);
        i.setChoosedFeatures(new ArrayList<>(o.features));
        i.setSkipFoundAutoConfirm(o.toAutoId == null);
        i.setTip(o.tip);
        i.setStatePaymentAutomatic(o.paymentAutomatic);
        i.setHasFeedback(!o.feedback.isEmpty());
        i.setFormData(o.formData);
        i.setOrderNumber(String.format(Locale.US, "%06d", o.idx));
        i.setArrivedTime(o.arrived);
        i.setLastChatMessageId(o.chat.isEmpty() ? null : o.chat.get(o.chat.size() - 1).id);
        i.setChatAvailable(chatAvailable(o));
        return i;
    }

    // ---- lookups ----

    private User user(ParamReqAuthRec a) throws NeedReloginError {
        User u = a == null ? null : users.get(phoneKey(a.getPhone()));
        if (u == null || u.pin == null || !u.pin.equals(a.getPincode())) {
            throw new NeedReloginError("Войдите снова: телефон не зарегистрирован с этим кодом");
        }
        return u;
    }

    private District district(int idx) throws PublicException {
        District d = find(idx);
        if (d == null) {
            throw new PublicException("Неизвестный район " + idx);
        }
        return d;
    }

    private District find(int idx) {
        return districts.stream().filter(d -> d.idx == idx).findFirst().orElse(null);
    }

    private Order order(User u, String refId) throws PublicException {
        Order o = refId == null ? null : orders.get(refId);
        if (o == null || !o.phone.equals(u.phone)) {
            throw new PublicException("Заказ не найден: " + refId);
        }
        return o;
    }

    private List<Order> ordersOf(User u) {
        List<Order> list = new ArrayList<>();
        orders.values().stream().filter(o -> o.phone.equals(u.phone) && !o.deleted).forEach(list::add);
        list.sort(Comparator.comparingInt((Order o) -> o.idx).reversed());
        return list;
    }

    private Car carByIdx(int idx) {
        for (District d : districts) {
            Car c = d.car(idx);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    // ---- helpers ----

    /**
     * A wire object built from property names and values, through the mapper (most wire classes
     * have no setters). A name the class does not have fails at once instead of being dropped.
     */
    <T> T bean(Class<T> type, Object... namesAndValues) {
        ObjectNode node = builder.createObjectNode();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Each value on its own, so a SerializedAddress keeps its "type".
            node.set((String) namesAndValues[i], builder.valueToTree(namesAndValues[i + 1]));
        }
        T value;
        try {
            value = builder.treeToValue(node, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonNode back = builder.valueToTree(value);
        node.fieldNames().forEachRemaining(name -> require(back.has(name), type.getSimpleName() + " has no property " + name));
        return value;
    }

    private <T> T convert(JsonNode node, Class<T> type) {
        try {
            return mapper.treeToValue(node, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A date in the wire form (app.log.DateSerializer), read back through the mapper; null when empty. */
    private Date parseDate(String text) {
        if (isEmpty(text)) {
            return null;
        }
        return convert(mapper.getNodeFactory().textNode(text), Date.class);
    }

    static ParamRespSucces ok() {
        return new ParamRespSucces(true, null);
    }

    static ParamRespSucces fail(String message) {
        return new ParamRespSucces(false, message);
    }

    private ParamRespPayCardBind payResult(String error) {
        return bean(ParamRespPayCardBind.class, "success", error == null ? 0 : 1, "errorMessage", error);
    }

    private static ParamResponseErrorInfo error(String code, String message) {
        return new ParamResponseErrorInfo(code, null, message);
    }

    static String phoneKey(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** An RGBA PNG of w x h pixels (argb values, row by row). */
    static byte[] png(int w, int h, int[] argb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int p = argb[y * w + x];
                raw.write(p >> 16 & 255);
                raw.write(p >> 8 & 255);
                raw.write(p & 255);
                raw.write(p >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 6).put(new byte[3]).array());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- data ----

    record Option(int id, String name, String tariff, String descr, String icon, BigDecimal baseCost,
                  BigDecimal perKm, List<Integer> features, boolean requiredAddressTo, String formId) {
    }

    record Feature(int idx, String name, BigDecimal cost) {
    }

    record Address(int idx, String name, double lat, double lon) {
        ParamPoint point() {
            return new ParamPoint(lat, lon);
        }
    }

    /** A coupon of a user: a discount of nominal currency units on one order, valid through dateEnd. */
    record Coupon(int idx, String name, int nominal, Date dateEnd) {
        boolean valid() {
            return dateEnd == null || dateEnd.after(new Date());
        }
    }

    record Alert(long id, String title, String subtitle, Date date) {
    }

    record TrackPoint(double lat, double lon, long time) {
    }

    record Message(String id, String text, Date date, int type) {
    }

    /** A point of an order's route: its name, coordinates and the address as the client sent it. */
    record Place(String name, double lat, double lon, SerializedAddress ser) {
    }

    private ParamAddressInfo placeInfo(Place p) {
        return bean(ParamAddressInfo.class, "address", p.name, "coord", new ParamPoint(p.lat, p.lon), "flat", null, "serAddress", p.ser);
    }

    private static final class Route {
        final List<Place> places = new ArrayList<>();
        final List<ParamResponseErrorInfo> errors = new ArrayList<>();
        boolean firstMissing;

        double km() {
            double sum = 0;
            for (int i = 0; i + 1 < places.size(); i++) {
                sum += ServerState.km(places.get(i).lat, places.get(i).lon, places.get(i + 1).lat, places.get(i + 1).lon);
            }
            return sum;
        }
    }

    final class District {
        final int idx;
        final String name;
        final double latSw, lonSw, latNe, lonNe;
        final ObjectNode config;
        final List<Option> options = new ArrayList<>();
        final Map<Integer, Feature> features = new LinkedHashMap<>();
        final List<Address> addresses = new ArrayList<>();
        final List<Car> cars = new ArrayList<>();
        final List<Alert> alerts = new ArrayList<>();
        /** Coupon rules ("coupons": automatic, friendCoupon {name, nominal, days}); missing node: no coupons. */
        final JsonNode coupons;
        /** Bonus rules ("bonus": required, friendBonus, accrualPercent); missing node: no bonuses. */
        final JsonNode bonus;
        /** Card binding rules ("cardGateway": page for the bank's page instead of the app's form, secure3ds card number prefixes). */
        final JsonNode cardGateway;

        District(JsonNode n) {
            idx = n.path("idx").asInt();
            name = n.path("name").asText();
            JsonNode b = n.path("bounds");
            latSw = b.path("latsw").asDouble();
            lonSw = b.path("lonsw").asDouble();
            latNe = b.path("latne").asDouble();
            lonNe = b.path("lonne").asDouble();
            require(idx > 0 && latSw < latNe && lonSw < lonNe, "bad district " + n);
            config = n.path("config").isObject() ? (ObjectNode) n.get("config") : mapper.createObjectNode();
            coupons = n.path("coupons");
            bonus = n.path("bonus");
            cardGateway = n.path("cardGateway");
            for (JsonNode f : n.path("features")) {
                features.put(f.path("idx").asInt(), new Feature(f.path("idx").asInt(), f.path("name").asText(), f.path("cost").decimalValue()));
            }
            for (JsonNode o : n.path("options")) {
                options.add(new Option(o.path("id").asInt(), o.path("name").asText(), o.path("tariff").asText(null),
                        o.path("descr").asText(null), o.path("icon").asText(null), o.path("baseCost").decimalValue(),
                        o.path("perKm").decimalValue(), ints(o.path("features")), o.path("requiredAddressTo").asBoolean(),
                        o.path("formId").asText(null)));
            }
            for (JsonNode a : n.path("addresses")) {
                addresses.add(new Address(a.path("idx").asInt(), a.path("address").asText(), a.path("lat").asDouble(), a.path("lon").asDouble()));
            }
            for (JsonNode c : n.path("cars")) {
                cars.add(new Car(c));
            }
            for (JsonNode a : n.path("alerts")) {
                alerts.add(new Alert(a.path("id").asLong(), a.path("title").asText(), a.path("subtitle").asText(), new Date()));
            }
        }

        boolean contains(double lat, double lon) {
            return lat >= latSw && lat <= latNe && lon >= lonSw && lon <= lonNe;
        }

        ParamDistrictInfo info() {
            return bean(ParamDistrictInfo.class, "idx", idx, "name", name, "bound_latne", latNe, "bound_lonne", lonNe,
                    "bound_latsw", latSw, "bound_lonsw", lonSw);
        }

        Option option(int id) {
            return options.stream().filter(o -> o.id == id).findFirst().orElse(null);
        }

        Car car(int carIdx) {
            return cars.stream().filter(c -> c.idx == carIdx).findFirst().orElse(null);
        }

        List<ParamFeatureInfo> featureInfos(List<Integer> ids) {
            List<ParamFeatureInfo> list = new ArrayList<>();
            for (Integer id : ids) {
                Feature f = features.get(id);
                if (f != null) {
                    list.add(bean(ParamFeatureInfo.class, "idx", f.idx, "name", f.name, "comment", null, "cost", f.cost));
                }
            }
            return list;
        }

        List<String> tipVariants() {
            List<String> list = new ArrayList<>();
            for (String s : config.path("payByCardInfo").path("tipVariants").asText("").split(",")) {
                if (!s.isBlank()) {
                    list.add(s.trim());
                }
            }
            return config.path("payByCardInfo").path("tipMode").asInt() == 0 ? List.of() : list;
        }
    }

    private static List<Integer> ints(JsonNode array) {
        List<Integer> list = new ArrayList<>();
        array.forEach(x -> list.add(x.asInt()));
        return list;
    }

    final class Car {
        final int idx, year;
        final String model, color, number, driver, phone, company;
        final int rgb;
        final List<Integer> options;
        double lat, lon, ratingSum;
        float azimuth;
        int ratingCnt;

        Car(JsonNode n) {
            idx = n.path("idx").asInt();
            year = n.path("year").asInt();
            model = n.path("model").asText();
            color = n.path("color").asText();
            number = n.path("number").asText();
            driver = n.path("driver").asText();
            phone = n.path("phone").asText(null);
            company = n.path("company").asText(null);
            rgb = Integer.parseInt(n.path("rgb").asText("#ffcc00").substring(1), 16);
            options = ints(n.path("options"));
            lat = n.path("lat").asDouble();
            lon = n.path("lon").asDouble();
            ratingCnt = n.path("ratingcnt").asInt();
            ratingSum = n.path("rating").asDouble() * ratingCnt;
        }

        /** waiting: minutes to the pickup at CAR_KMH, or the given value when it is 0 or more. */
        ParamAutoInfo info(Place pickup, int waiting) {
            double dist = pickup == null ? 0 : km(lat, lon, pickup.lat, pickup.lon);
            int minutes = waiting >= 0 ? waiting : (int) Math.ceil(dist / CAR_KMH * 60);
            return bean(ParamAutoInfo.class, "idx", idx, "coord", new ParamPoint(lat, lon), "azimuth", azimuth,
                    "waiting", minutes, "auto_color", color, "auto_model", model, "auto_number", number, "year", year,
                    "voditelname", driver, "voditel_phone", phone, "transferCompanyDescrUser", company,
                    "rating", ratingCnt == 0 ? 0f : (float) (Math.round(ratingSum / ratingCnt * 100) / 100.0),
                    "ratingcnt", ratingCnt, "distance", Math.round(dist * 10) / 10.0);
        }

        /** Side view: body in the car's colour, windows, two wheels. */
        byte[] picture() {
            int w = 96, h = 48;
            int[] px = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = 0;
                    if (y >= 8 && y < 20 && x >= 28 && x < 68) {
                        p = (x - 28) % 20 < 2 ? 0xff000000 | rgb : 0xffa9c7e0;
                    }
                    if (y >= 20 && y < 36 && x >= 6 && x < 90) {
                        p = 0xff000000 | rgb;
                    }
                    if (Math.hypot(x - 24, y - 37) < 8 || Math.hypot(x - 72, y - 37) < 8) {
                        p = 0xff303030;
                    }
                    px[y * w + x] = p;
                }
            }
            return png(w, h, px);
        }

        /** A round marker in the car's colour with a dark rim. */
        byte[] icon() {
            int s = 32;
            int[] px = new int[s * s];
            for (int y = 0; y < s; y++) {
                for (int x = 0; x < s; x++) {
                    double r = Math.hypot(x - 15.5, y - 15.5);
                    px[y * s + x] = r < 13 ? 0xff000000 | rgb : r < 15.5 ? 0xff303030 : 0;
                }
            }
            return png(s, s, px);
        }
    }

    /** A card binding at the gateway: its user, the district's rules, and the card waiting for 3-D Secure with its request. */
    record CardOrder(String phone, JsonNode gateway, Card card, String paReq) {
    }

    static final class Card {
        final String bindingId, maskedPan, expiry;
        Date lastOrderStart;

        Card(String bindingId, String maskedPan, String expiry) {
            this.bindingId = bindingId;
            this.maskedPan = maskedPan;
            this.expiry = expiry;
        }

        boolean expired() {
            Calendar now = Calendar.getInstance();
            return now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1 > Integer.parseInt(expiry);
        }
    }

    static final class User {
        final String phone, inviterCode;
        String pin, name, email, pushToken, invitedBy;
        Boolean chat;
        int agreementVer, feedbackCount;
        final Map<String, Card> cards = new LinkedHashMap<>();
        final Map<Integer, Integer> addressUse = new HashMap<>();
        final Set<Long> readAlerts = new HashSet<>();
        final List<Alert> alerts = new ArrayList<>();
        final List<ParamFeedbackMessage> feedback = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        BigDecimal bonus = BigDecimal.ZERO;

        User(String phone, String inviterCode) {
            this.phone = phone;
            this.inviterCode = inviterCode;
        }
    }

    final class Order {
        final String refId, phone;
        final int idx;
        final District district;
        final List<Place> places;
        final Date created = new Date();
        final List<TrackPoint> track = new ArrayList<>();
        final List<Message> chat = new ArrayList<>();
        final List<ParamFeedbackMessage> feedback = new ArrayList<>();
        List<Integer> features = new ArrayList<>();
        Option option;
        BigDecimal cost;
        /** The chosen tip variant, as the app reads it: a percent in tip mode 1, else an amount. */
        BigDecimal tip;
        BigDecimal discount = BigDecimal.ZERO, bonusPaid = BigDecimal.ZERO;
        boolean fixed, withBonus, predvar, paymentAutomatic, finished, deleted;
        String comment, bindingId, cancelReason;
        Integer toAutoId;
        ParamReqFormData formData;
        Date endtime, arrived;
        Car car;
        int state, rating;
        List<Integer> ratingTopics = List.of();
        long changed = System.currentTimeMillis();

        Order(String refId, int idx, String phone, District district, List<Place> places) {
            this.refId = refId;
            this.idx = idx;
            this.phone = phone;
            this.district = district;
            this.places = List.copyOf(places);
        }

        Place pickup() {
            return places.get(0);
        }

        double km() {
            Route r = new Route();
            r.places.addAll(places);
            return r.km();
        }

        void setState(int newState, String text) {
            state = newState;
            chat(3, text);
        }

        void chat(int type, String text) {
            chat.add(new Message(String.valueOf(seq++), text, new Date(), type));
            changed = System.currentTimeMillis();
        }

        void moveCar(double toLat, double toLon) {
            double y = Math.sin(Math.toRadians(toLon - car.lon)) * Math.cos(Math.toRadians(toLat));
            double x = Math.cos(Math.toRadians(car.lat)) * Math.sin(Math.toRadians(toLat))
                    - Math.sin(Math.toRadians(car.lat)) * Math.cos(Math.toRadians(toLat)) * Math.cos(Math.toRadians(toLon - car.lon));
            if (x != 0 || y != 0) {
                car.azimuth = (float) Math.toDegrees(Math.atan2(y, x));
            }
            car.lat = toLat;
            car.lon = toLon;
            track.add(new TrackPoint(toLat, toLon, System.currentTimeMillis()));
        }
    }
}
