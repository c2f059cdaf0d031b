/*
 * Fetches addresses and place suggestions from the Google Maps geocoding, place autocomplete and
 * place details web services, and turns the JSON replies into GoogleAddress or CustomSuggestGoogle
 * objects. Each request URL is a prefix built once, when the instance is constructed, from app
 * resources; each public method appends its query value to that prefix and runs a synchronous
 * OkHttp call on the calling thread. The reply body goes through org.json and is then mapped by
 * Jackson onto the response models. reverseGeocode and lookupPlace share the conversion helpers,
 * which pick a category from the result types and read address parts by component type. Network or
 * parsing failures never reach the caller: they give an empty list or null.
 */
package app.geocoder

import android.text.TextUtils
import app.resources.StringRes
import res.R
import com.fasterxml.jackson.databind.ObjectMapper
import java.net.URLEncoder
import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.key.lib.ngui.address.GoogleAddress
import lime.taxi.key.lib.ngui.address.suggest.CustomSuggestGoogle
import lime.taxi.taxiclient.comm.google.AddressComponent
import lime.taxi.taxiclient.comm.google.GeoResult
import lime.taxi.taxiclient.comm.google.GoogleGeoObject
import lime.taxi.taxiclient.comm.google.placebyid.GooglePlaceByIdObj
import lime.taxi.taxiclient.comm.google.placebyid.Result
import lime.taxi.taxiclient.comm.google.placesuggest.GooglePlaceSuggestObj
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class PlaceLookup {
    /**
     * Ends with the latlng parameter so reverseGeocode can append "lat,lng" directly. Results are
     * limited to the listed types ("|"-separated, written %7C: a bare "|" is no URI character)
     * and returned in Russian. The key and address getters run while the instance is still being
     * constructed.
     */
    private val geocodeUrl: String = "${getApiUrl()}geocode/json?key=${getGeocodeKey()}&result_type=street_address%7Ccountry%7Cpolitical%7Cairport&language=ru&latlng="
    /**
     * Ends with "input=" so that autocomplete can append the URL-encoded text, followed by
     * locationParam.
     */
    private val placesUrl: String = "${getApiUrl()}place/autocomplete/json?key=${getPlacesKey()}&language=ru&input="
    /**
     * Biases suggestions to a 1000 m radius around the "lat,lon" that autocomplete appends right
     * after this parameter.
     */
    private val locationParam: String = "&radius=1000&location="
    /**
     * lookupPlace appends the place id to this as it is, without URL-encoding.
     */
    private val detailsUrl: String = "${getApiUrl()}place/details/json?key=${getPlacesKey()}&language=ru&placeid="

    companion object {
        /**
         * Created on the first getOrCreate call and reused after that; because the constructor
         * reads string resources, ClientApplication must already be available at that point.
         */
        private var instance: PlaceLookup? = null

        fun getOrCreate(): PlaceLookup = instance ?: PlaceLookup().also { instance = it }

        private const val TYPE_STREET_ADDRESS = "street_address"
        private const val TYPE_AIRPORT = "airport"
        private const val TYPE_TRANSIT_STATION = "transit_station"
        private const val TYPE_ROUTE = "route"
        private const val TYPE_LOCALITY = "locality"
        private const val TYPE_COUNTRY = "country"
        private const val TYPE_ADMIN_AREA_1 = "administrative_area_level_1"
        private const val TYPE_STREET_NUMBER = "street_number"
        private const val LOCATION_TYPE_INTERPOLATED = "RANGE_INTERPOLATED"
    }

    /**
     * Appends "lat,lng" using Double's default formatting, so 55.75 and 37.62 give
     * "latlng=55.75,37.62". It keeps only the results that convert to an address and are neither
     * localities nor interpolated.
     */
    fun reverseGeocode(lat: Double, lng: Double): List<GoogleAddress> {
        val reqUrl = "$geocodeUrl$lat,$lng"
        var result: MutableList<GoogleAddress> = ArrayList()
        val client = OkHttpClient()

        val request = Request.Builder()
                .url(reqUrl)
                .build()
        try {
            val response = client.newCall(request).execute()
            val jsonObject = JSONObject(response.body?.string())
            val objectMapper = ObjectMapper()
            val googleAr = objectMapper.readValue(jsonObject.toString(), GoogleGeoObject::class.java)
            // A reply without results makes requireNotNull throw; the catch below then returns the
            // empty list.
            for (element in requireNotNull(googleAr.results)) {
                // pickResultType returns the first recognised type in the result's own order. For
                // example, ["locality","political"] gives "locality", so that result is skipped.
                val addressComponentType = pickResultType(element.types)
                if (addressComponentType == TYPE_LOCALITY) {
                    continue
                }
                // Results whose position is interpolated along a range of house numbers are
                // dropped.
                if (element.geometry.locationType == LOCATION_TYPE_INTERPOLATED) {
                    continue
                }
                // Results that geoResultToAddress cannot convert come back as null and are not
                // added.
                geoResultToAddress(element)?.run { result.add(this) }
            }
        } catch (e: Exception) {
        }
        return result
    }

    fun autocomplete(text: String): List<CustomSuggestGoogle> {
        // The query text is URL-encoded. The location is the centre of the current district, from
        // getDistrictCenter.
        val reqUrl = "$placesUrl${URLEncoder.encode(text, "UTF-8")}$locationParam${getDistrictCenter()}"
        val result: MutableList<CustomSuggestGoogle> = ArrayList()
        val client = OkHttpClient()

        val request = Request.Builder()
                .url(reqUrl)
                .build()
        try {
            val response = client.newCall(request).execute()
            val jsonObject = JSONObject(response.body?.string())
            val objectMapper = ObjectMapper()
            val googleAr = objectMapper.readValue(jsonObject.toString(), GooglePlaceSuggestObj::class.java)
            for (element in googleAr.predictions) {
                val customSuggest = CustomSuggestGoogle()
                // The category holds the raw Google type, such as "route", not the labels from
                // mapTypeToCategory. Predictions with no recognised type get "" and are skipped.
                customSuggest.category = pickResultType(element.types) ?: ""
                if (customSuggest.category.isEmpty()) {
                    continue
                }
                customSuggest.placeId = element.placeId
                customSuggest.mainText = element.structuredFormatting.mainText
                customSuggest.secondaryText = element.structuredFormatting.secondaryText
                result.add(customSuggest)
            }
        } catch (e: Exception) {
        }
        return result
    }

    fun lookupPlace(placeId: String): GoogleAddress? {
        val reqUrl = detailsUrl + placeId
        val client = OkHttpClient()

        val request = Request.Builder()
                .url(reqUrl)
                .build()
        try {
            val response = client.newCall(request).execute()
            val jsonObject = JSONObject(response.body?.string())
            val objectMapper = ObjectMapper()
            // The details reply wraps the place in its result field.
            val googlePlaceDetails = objectMapper.readValue(jsonObject.toString(), GooglePlaceByIdObj::class.java).result
            // Returns null when placeByIdToAddress cannot build an address.
            return placeByIdToAddress(googlePlaceDetails)
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * The first type in list order that maps to a label decides the category. For example,
     * ["route","street_address"] gives "street". A transit_station is also labelled "airport".
     */
    private fun mapTypeToCategory(types: List<String>): String? {
        for (type in types) {
            if (type == TYPE_STREET_ADDRESS) {
                return "house"
            } else if (type == TYPE_AIRPORT || type == TYPE_TRANSIT_STATION) {
                return "airport"
            } else if (type == TYPE_LOCALITY) {
                return "locality"
            } else if (type == TYPE_ROUTE) {
                return "street"
            }
        }
        return null
    }

    /**
     * Accepts the same five types that mapTypeToCategory handles, but returns the type string
     * itself rather than a label.
     */
    private fun pickResultType(types: List<String>): String? {
        for (type in types) {
            if (type == TYPE_STREET_ADDRESS
                    || type == TYPE_ROUTE
                    || type == TYPE_AIRPORT
                    || type == TYPE_LOCALITY
                    || type == TYPE_TRANSIT_STATION) {
                return type
            }
        }
        return null
    }

    /**
     * Builds an address from reverse-geocoding components. For airports, the street slot holds the
     * airport component's name and there is no number or locality. Parts that are missing become
     * "" rather than null, and any exception, such as missing geometry, gives null.
     */
    private fun geoResultToAddress(geoResult: GeoResult): GoogleAddress? {
        try {
            val category = mapTypeToCategory(geoResult.types) ?: ""
            if (category.isEmpty()) {
                return null
            }
            val street: String?
            val streetNumber: String?
            val country: String?
            val adminArea: String?
            val locality: String?
            if (category == "airport") {
                street = findComponentName(geoResult.addressComponents, TYPE_AIRPORT)
                streetNumber = null
                country = findComponentName(geoResult.addressComponents, TYPE_COUNTRY)
                adminArea = findComponentName(geoResult.addressComponents, TYPE_ADMIN_AREA_1)
                locality = null
            } else {
                street = findComponentName(geoResult.addressComponents, TYPE_ROUTE)
                streetNumber = findComponentName(geoResult.addressComponents, TYPE_STREET_NUMBER)
                country = findComponentName(geoResult.addressComponents, TYPE_COUNTRY)
                adminArea = findComponentName(geoResult.addressComponents, TYPE_ADMIN_AREA_1)
                locality = findComponentName(geoResult.addressComponents, TYPE_LOCALITY)
            }
            return GoogleAddress(
                    geoResult.geometry.location.lat,
                    geoResult.geometry.location.lng,
                    category,
                    country,
                    adminArea,
                    locality,
                    street,
                    streetNumber,
                    null,
                    null
            )
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Works like geoResultToAddress, with two differences. An airport takes its name from the
     * place's own name field. A "street" place must have a route component, otherwise it is
     * rejected.
     */
    private fun placeByIdToAddress(geoResult: Result): GoogleAddress? {
        try {
            val category = mapTypeToCategory(geoResult.types) ?: ""
            if (category.isEmpty()) {
                return null
            }
            val street: String?
            val streetNumber: String?
            val country: String?
            val adminArea: String?
            val locality: String?
            if (category == "airport") {
                street = geoResult.name
                streetNumber = null
                country = findComponentName(geoResult.addressComponents, TYPE_COUNTRY)
                adminArea = findComponentName(geoResult.addressComponents, TYPE_ADMIN_AREA_1)
                locality = null
            } else if (category == "street") {
                street = findComponentName(geoResult.addressComponents, TYPE_ROUTE)
                // findComponentName returns "" when there is no route; the exception thrown here
                // is caught below, and the method returns null.
                if (TextUtils.isEmpty(street)) {
                    throw Exception()
                }
                streetNumber = null
                country = findComponentName(geoResult.addressComponents, TYPE_COUNTRY)
                adminArea = findComponentName(geoResult.addressComponents, TYPE_ADMIN_AREA_1)
                locality = findComponentName(geoResult.addressComponents, TYPE_LOCALITY)
            } else {
                street = findComponentName(geoResult.addressComponents, TYPE_ROUTE)
                streetNumber = findComponentName(geoResult.addressComponents, TYPE_STREET_NUMBER)
                country = findComponentName(geoResult.addressComponents, TYPE_COUNTRY)
                adminArea = findComponentName(geoResult.addressComponents, TYPE_ADMIN_AREA_1)
                locality = findComponentName(geoResult.addressComponents, TYPE_LOCALITY)
            }
            return GoogleAddress(
                    geoResult.geometry.location.lat,
                    geoResult.geometry.location.lng,
                    category,
                    country,
                    adminArea,
                    locality,
                    street,
                    streetNumber,
                    null,
                    null
            )
        } catch (e: Exception) {
        }
        return null
    }

    // Long name of the first component that carries the given type, or an empty string.
    private fun findComponentName(components: List<AddressComponent>, targetType: String): String {
        for (component in components) {
            for (type in component.types) {
                if (type == targetType) {
                    return component.longName
                }
            }
        }
        return ""
    }

    // Center of the district bounds as "lat,lon".
    private fun getDistrictCenter(): String {
        // Averages the north-east and south-west bounds. For example, bound_latne 56.0 and
        // bound_latsw 55.0 give a latitude of 55.5.
        val districtInfo = OrderManager.getInstance().settings.currentConfig.districtInfo
        return "${(districtInfo.bound_latne + districtInfo.bound_latsw) / 2.0}," +
                "${(districtInfo.bound_lonne + districtInfo.bound_lonsw) / 2.0}"
    }

    /**
     * The maps services' address, a setting (config.xml); the service paths follow it.
     */
    private fun getApiUrl(): String = ClientApplication.getInstance().getString(R.string.google_maps_api_url)

    /**
     * The geocoding key and the places key are separate string resources; geocodeUrl uses the
     * first, and both placesUrl and detailsUrl use the second.
     */
    private fun getGeocodeKey(): String = ClientApplication.getInstance().getString(StringRes.geocodeKey)

    private fun getPlacesKey(): String = ClientApplication.getInstance().getString(StringRes.placesKey)
}
