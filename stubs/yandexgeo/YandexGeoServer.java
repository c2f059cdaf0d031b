/*
 * Serves canned geocoding, suggest and place answers over HTTP on the loopback address, all built
 * from one address list read once in the constructor; start builds the server and begins
 * listening, and stop halts it at once.
 */
package yandexgeo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the Yandex geocoder (GET /1.x/?format=json&geocode=...) and its suggest service
 * (GET /suggest-geo?part=...), which the app (app.geocoder.YandexGeocoder) calls at the settings
 * yandex_geocode_url and yandex_suggest_url. It searches its own small address list
 * (stubs/yandexgeo/addresses.json): a text is matched word by word against the names, a
 * "lon,lat" geocode is answered with the nearest addresses (kind filter applied), in the
 * services' JSON shapes (the suggest answer wrapped as suggest.apply(...)).
 * It also stands in for Google's geocoding and places services (app.geocoder.PlaceLookup, at the
 * setting google_maps_api_url): GET /maps/api/geocode/json?latlng=lat,lng&result_type=...,
 * /maps/api/place/autocomplete/json?input=... and /maps/api/place/details/json?placeid=..., from the same list.
 * In code: YandexGeoServer.start(port, Path.of("stubs/yandexgeo/addresses.json")).
 */
public final class YandexGeoServer {

    private record Place(String name, String kind, double lat, double lon) {
    }

    /** Farthest distance (km) of an address returned for a point. */
    private static final double NEAR_KM = 0.3;

    private final HttpServer http;
    private final ObjectMapper mapper = new ObjectMapper();
    private final List<Place> places = new ArrayList<>();
    private final String description;

    private YandexGeoServer(int port, Path dataFile) throws IOException {
        JsonNode data = mapper.readTree(Files.readString(dataFile));
        description = data.path("description").asText();
        for (JsonNode n : data.path("addresses")) {
            places.add(new Place(n.path("name").asText(), n.path("kind").asText(),
                    n.path("lat").asDouble(), n.path("lon").asDouble()));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/1.x/", ex -> answer(ex, "application/json", geocode(query(ex))));
        http.createContext("/suggest-geo", ex -> answer(ex, "text/javascript", suggest(query(ex))));
        http.createContext("/maps/api/geocode/json", ex -> answer(ex, "application/json", googleGeocode(query(ex))));
        http.createContext("/maps/api/place/autocomplete/json", ex -> answer(ex, "application/json", googleAutocomplete(query(ex))));
        http.createContext("/maps/api/place/details/json", ex -> answer(ex, "application/json", googleDetails(query(ex))));
    }

    public static YandexGeoServer start(int port, Path dataFile) throws IOException {
        YandexGeoServer server = new YandexGeoServer(port, dataFile);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private String geocode(Map<String, String> q) {
        String geocode = q.getOrDefault("geocode", "").trim();
        String kind = q.get("kind");
        List<Place> found;
        double[] point = parseLonLat(geocode);
        if (point != null) {
            found = new ArrayList<>();
            for (Place p : places) {
                if (km(p.lat, p.lon, point[1], point[0]) <= NEAR_KM && (kind == null || kind.equals(p.kind))) {
                    found.add(p);
                }
            }
            found.sort(Comparator.comparingDouble(p -> km(p.lat, p.lon, point[1], point[0])));
        } else {
            found = match(geocode);
        }
        ObjectNode root = mapper.createObjectNode();
        // Here the collection holds only featureMember, while the Yandex geocoder also puts a
        // metaDataProperty with the request and the found count beside it.
        ArrayNode members = root.putObject("response").putObject("GeoObjectCollection").putArray("featureMember");
        // Every match is returned, because the results parameter of the Yandex geocoder, which
        // caps the list at 10 by default, is ignored here.
        for (Place p : found) {
            ObjectNode geo = members.addObject().putObject("GeoObject");
            ObjectNode meta = geo.putObject("metaDataProperty").putObject("GeocoderMetaData");
            meta.put("kind", p.kind);
            meta.put("precision", p.kind.equals("house") ? "exact" : "other");
            geo.put("name", p.name);
            geo.put("description", description);
            geo.putObject("Point").put("pos", p.lon + " " + p.lat);
        }
        return root.toString();
    }

    private String suggest(Map<String, String> q) {
        double[] from = parseLonLat(q.getOrDefault("ll", ""));
        int n = Integer.parseInt(q.getOrDefault("n", "10"));
        ObjectNode root = mapper.createObjectNode();
        root.put("part", q.getOrDefault("part", ""));
        ArrayNode results = root.putArray("results");
        for (Place p : match(q.getOrDefault("part", ""))) {
            if (results.size() >= n) {
                break;
            }
            ObjectNode r = results.addObject();
            r.putObject("title").put("text", p.name);
            r.putObject("subtitle").put("text", description);
            // The suggest service tags a station "railway station", where the geocoder's kind is "railway".
            r.putArray("tags").add(p.kind.equals("railway") ? "railway station" : p.kind);
            double km = from == null ? 0 : km(p.lat, p.lon, from[1], from[0]);
            r.putObject("distance").put("text", String.format(Locale.US, "%.1f км", km));
            r.put("uri", "ymapsbm1://geo?ll=" + p.lon + "%2C" + p.lat + "&spn=0.001%2C0.001&text="
                    + p.name.replace(" ", "%20"));
        }
        return "suggest.apply(" + root + ")";
    }

    /** Google's type for a kind of the address list. */
    private static String googleType(String kind) {
        return switch (kind) {
            case "house" -> "street_address";
            case "street" -> "route";
            case "railway" -> "transit_station";
            default -> kind;
        };
    }

    /** Google's geocode by "lat,lng": the nearest addresses whose type is among result_type. */
    private String googleGeocode(Map<String, String> q) {
        double[] point = parseLonLat(q.getOrDefault("latlng", ""));
        // With no result_type the list is one empty string, so nothing matches and the answer is
        // ZERO_RESULTS, unlike Google, which then returns results of any type.
        List<String> types = List.of(q.getOrDefault("result_type", "").split("\\|"));
        List<Place> found = new ArrayList<>();
        for (Place p : places) {
            if (point != null && km(p.lat, p.lon, point[0], point[1]) <= NEAR_KM && types.contains(googleType(p.kind))) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingDouble(p -> km(p.lat, p.lon, point[0], point[1])));
        ObjectNode root = mapper.createObjectNode();
        ArrayNode results = root.putArray("results");
        // Every result is marked ROOFTOP here, whereas Google sets location_type for each result
        // by how precise it is.
        found.forEach(p -> ((ObjectNode) googlePlace(results.addObject(), p).get("geometry")).put("location_type", "ROOFTOP"));
        return root.put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK").toString();
    }

    /** Google's place autocomplete: the addresses matching the input, each with its index as place id. */
    private String googleAutocomplete(Map<String, String> q) {
        ObjectNode root = mapper.createObjectNode();
        ArrayNode predictions = root.putArray("predictions");
        for (Place p : match(q.getOrDefault("input", ""))) {
            ObjectNode r = predictions.addObject();
            r.put("place_id", String.valueOf(places.indexOf(p)));
            r.putArray("types").add(googleType(p.kind));
            r.putObject("structured_formatting").put("main_text", p.name).put("secondary_text", description);
        }
        return root.put("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK").toString();
    }

    /** Google's place details by the place id autocomplete gave. */
    private String googleDetails(Map<String, String> q) {
        ObjectNode root = mapper.createObjectNode();
        try {
            googlePlace(root.putObject("result"), places.get(Integer.parseInt(q.getOrDefault("placeid", ""))));
            return root.put("status", "OK").toString();
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return root.put("status", "NOT_FOUND").toString();
        }
    }

    /** A place in Google's shape: name, types, address components ("street, house" and the description's parts), location. */
    private ObjectNode googlePlace(ObjectNode r, Place p) {
        r.put("name", p.name);
        r.putArray("types").add(googleType(p.kind));
        ArrayNode components = r.putArray("address_components");
        String[] name = p.name.split(", ");
        components.addObject().put("long_name", name[0]).putArray("types").add(p.kind.equals("railway") ? "transit_station" : "route");
        if (name.length > 1) {
            components.addObject().put("long_name", name[1]).putArray("types").add("street_number");
        }
        String[] parts = description.split(", ");
        String[] partTypes = {"locality", "administrative_area_level_1", "country"};
        for (int i = 0; i < parts.length && i < partTypes.length; i++) {
            components.addObject().put("long_name", parts[i]).putArray("types").add(partTypes[i]);
        }
        r.putObject("geometry").putObject("location").put("lat", p.lat).put("lng", p.lon);
        return r;
    }

    /** Addresses whose name holds every word of the text (any case). */
    private List<Place> match(String text) {
        String[] words = text.toLowerCase(Locale.ROOT).split("[\\s,]+");
        List<Place> found = new ArrayList<>();
        for (Place p : places) {
            String name = p.name.toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= name.contains(w);
            }
            if (all && !text.isBlank()) {
                found.add(p);
            }
        }
        return found;
    }

    private static double[] parseLonLat(String s) {
        String[] parts = s.split(",");
        try {
            return parts.length == 2 ? new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void answer(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        // The status is always 200, even for malformed requests, which the Yandex geocoder answers
        // with an HTTP error. No key parameter is checked, while both real services refuse
        // requests without a valid key.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
