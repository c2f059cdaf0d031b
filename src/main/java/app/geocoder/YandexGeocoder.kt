/*
 * Queries the Yandex geocoder and suggest HTTP services and maps their JSON replies into
 * YandexAddress and CustomSuggestYandex objects. Each public method builds a URL from configured
 * base addresses, the API key and the centre of the current district's bounds, then runs it
 * synchronously with a new OkHttpClient, blocking the calling thread. geocode and reverseGeocode
 * read the reply into GeoObjectCollection with Jackson and map each member through
 * toYandexAddress; suggest unwraps the reply and parses each result with parseSuggest. Exceptions
 * are swallowed: geocode and suggest then return null, and reverseGeocode returns whatever it had
 * collected.
 */
package app.geocoder

import app.geocoder.OrderManager as AppContext
import com.fasterxml.jackson.databind.ObjectMapper
import java.net.URLEncoder
import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.key.lib.ngui.address.YandexAddress
import lime.taxi.key.lib.ngui.address.suggest.CustomSuggestYandex
import lime.taxi.taxiclient.comm.yandex.FeatureMember
import lime.taxi.taxiclient.comm.yandex.GeoObjectCollection
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import res.R
import res.StringRes

class YandexGeocoder {
    // The geocoder and suggest services' addresses are settings (config.xml).
    private val geocodeUrl = ClientApplication.getInstance().getString(R.string.yandex_geocode_url) + "?format=json&geocode="
    /**
     * The ll value appended after this is built by getDistrictCenter as "lon,lat", longitude
     * first.
     */
    private val llParam = "&ll="
    private val apiKeyParam = "&apikey="
    /**
     * Sent with both geocode and reverse geocode requests.
     */
    private val kindParam = "&kind=house"
    private val suggestUrl = ClientApplication.getInstance().getString(R.string.yandex_suggest_url) + "?v=9&search_type=all&part="
    /**
     * Asks the service for five suggestions, while maxSuggestions caps how many results suggest
     * reads at ten.
     */
    private val langParam = "&lang=ru_RU&n=5&origin=jsapi2Geocoder"
    private val maxSuggestions = 10

    private fun getApiKey(): String {
        return ClientApplication.getInstance().getString(StringRes.yandex_api_key)
    }

    // the suggest response comes wrapped as "suggest.apply(...)"
    private fun stripSuggestWrapper(s: String): String {
        var sTmp = s.replaceFirst("suggest.apply\\(".toRegex(), "")
        // Drops the last character, the closing parenthesis, so "suggest.apply({...})" becomes
        // "{...}". An empty input gives index -1 and throws, which suggest catches.
        sTmp = sTmp.substring(0, sTmp.length - 1)
        return sTmp
    }

    private fun toAddresses(geoObjectCollection: GeoObjectCollection?): List<YandexAddress> {
        val addresses: MutableList<YandexAddress> = ArrayList()
        if (geoObjectCollection?.featureMember != null) {
            // A null collection, a null member list or an empty one all yield an empty list, never
            // null.
            if (geoObjectCollection.featureMember.size > 0) {
                for (featureMember in geoObjectCollection.featureMember) {
                    // Only house, railway, airport and locality results become addresses; any
                    // other kind is skipped.
                    val kind = featureMember.geoObject.metaDataProperty.geocoderMetaData.kind

                    // searching for addresses, railway stations, airports etc
                    if (kind == "house"
                        || kind == "railway"
                        || kind == "airport"
                        || kind == "locality") {
                        addresses.add(toYandexAddress(featureMember))
                    }
                }
            }
        }
        return addresses
    }

    private fun getDistrictCenter(): String {
        val  districtInfo = AppContext.getInstance().settings.currentConfig.districtInfo
        // Midpoint of the north-east and south-west bounds, e.g. latne 56.0 and latsw 55.0 give
        // 55.5.
        val lat = (districtInfo.bound_latne + districtInfo.bound_latsw) / 2
        val lon = (districtInfo.bound_lonne + districtInfo.bound_lonsw) / 2
        return "$lon,$lat"
    }

    private fun toYandexAddress(featureMember: FeatureMember): YandexAddress {
        var kind = featureMember.geoObject.metaDataProperty.geocoderMetaData.kind
        var street: String? = null
        var house: String? = null
        // The name is split on commas: the first piece becomes street, the second house, and any
        // further pieces are ignored. "Main St, 5" gives street "Main St", house "5".
        for (nameItem in featureMember.geoObject.name.split(",")) {
            when {
                street == null -> street = nameItem.trim()
                house == null -> house = nameItem.trim()
            }
        }
        var city: String? = null
        var region: String? = null
        var country: String? = null
        // The description is read from its end: index 0 is country, 1 region, and 2 then 3 both
        // write city, so the fourth-from-last piece wins. "A, B, C, D" gives country D, region C,
        // city A.
        for ((i, descriptionItem) in featureMember.geoObject.description.split(",")
            .reversed().withIndex()) {
            country = when(i) {
                0 -> descriptionItem.trim()
                else -> country
            }
            region = when(i) {
                1 -> descriptionItem.trim()
                else -> region
            }
            city = when(i) {
                2 -> { descriptionItem.trim() }
                3 -> { descriptionItem.trim() }
                else -> city
            }
        }
        // The first number of pos goes to lat and the second to lon; fewer than two numbers
        // throws, which the calling method catches.
        val pointPos = featureMember.geoObject.point.pos.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val lat = pointPos[0].toDouble()
        val lon = pointPos[1].toDouble()
        val precision = featureMember.geoObject.metaDataProperty.geocoderMetaData.precision
        val yandexAddress =  YandexAddress(lon, lat, kind, country, region, city, street, house, null, null)
        yandexAddress.setPrecision(precision)
        return yandexAddress
    }

    private fun parseSuggest(suggest: String): CustomSuggestYandex? {
        try {
            val suggestYandex =  CustomSuggestYandex()
            var uri = JSONObject(suggest).get("uri").toString()
            // Takes the query string after the first '?' and splits it into name=value pairs; a
            // uri without '?' throws and the result is null.
            val parsedUri = uri.split("\\?".toRegex()).dropLastWhile { it.isEmpty()
            }.toTypedArray()[1].split("&".toRegex()).dropLastWhile { it.isEmpty()
            }.toTypedArray()
            for (uriItem in parsedUri) {
                if (uriItem.startsWith("ll=")) {
                    val sb: String = uriItem.replace("ll=", "")
                    // The ll value is split on the encoded comma "%2C": "37.6%2C55.7" gives
                    // longitude 37.6 and latitude 55.7.
                    suggestYandex.setLongitude(sb.split("%2C".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toDouble())
                    val sa = uriItem.replace("ll=", "")
                    suggestYandex.setLatitude(sa.split("%2C".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].toDouble())
                }
            }
            // title, subtitle, tags and distance are all required; any missing key or wrong type
            // throws and the whole suggestion becomes null.
            val title = JSONObject(suggest).get("title") as JSONObject
            suggestYandex.setTitle(title.get("text").toString())
            val subtitle = JSONObject(suggest).get("subtitle") as JSONObject
            suggestYandex.setSubtitle(subtitle.get("text").toString())
            val tags = JSONObject(suggest).get("tags") as JSONArray
            // Only the first tag is kept.
            suggestYandex.setTag(tags.get(0).toString())
            val distance = JSONObject(suggest).get("distance") as JSONObject
            suggestYandex.setDistance(distance.get("text").toString())
            return suggestYandex
        }
        catch (ex: Exception) {
        }
        // A null here makes suggest skip this result rather than fail.
        return null
    }

    fun geocode(searchAdr: String): List<YandexAddress>? {
        val client = OkHttpClient()
        // The search text is URL-encoded, and ll biases results towards the district centre.
        val request: Request = Request.Builder()
            .url(geocodeUrl + URLEncoder.encode(searchAdr, "UTF-8") + llParam + getDistrictCenter() + apiKeyParam + getApiKey() + kindParam)
            .build()
        try {
            val response: Response = client.newCall(request).execute()
            // A missing body makes !! throw, which the catch below turns into a null result.
            val s = response.body!!.string()
            val responseBody = JSONObject(s)
            val responseContent = responseBody.getJSONObject("response")
            val geoObjectCollection = responseContent.getJSONObject("GeoObjectCollection")
            val mapper = ObjectMapper()
            return toAddresses(mapper.readValue(geoObjectCollection.toString(), GeoObjectCollection::class.java))
        } catch (ex: Exception) {
        }
        // null signals a failed request or parse, unlike an empty list, which means nothing
        // matched.
        return null
    }

    fun suggest(searchText: String): List<CustomSuggestYandex>? {
        val client = OkHttpClient()
        val request: Request = Request.Builder()
            .url(suggestUrl + URLEncoder.encode(searchText, "UTF-8") + langParam + llParam + getDistrictCenter()).build()
        try {
            val suggestList: MutableList<CustomSuggestYandex> = ArrayList()
            val response: Response = client.newCall(request).execute()
            val s = response.body!!.string()
            // The reply must be unwrapped before it is valid JSON.
            val responseBody = JSONObject(stripSuggestWrapper(s))
            val resultsArray = responseBody.getJSONArray("results")
            if (resultsArray.length() > 0) {
                // Reads at most min(length, 10) results, so 7 results are all read and 15 stop at
                // 10.
                for (i in 0 until Math.min(resultsArray.length(), maxSuggestions)) {
                    val suggest = resultsArray.get(i).toString()
                    val suggestYandex = parseSuggest(suggest)
                    if (suggestYandex != null) {
                        // A suggestion is kept only if its kind is one of these five values.
                        if (suggestYandex.kind == "house"
                            || suggestYandex.kind == "airport"
                            || suggestYandex.kind == "locality"
                            || suggestYandex.kind == "railway station"
                            || suggestYandex.kind == "street") {
                            suggestList.add(suggestYandex)
                        }
                    }
                }
            }

            return suggestList
        } catch (ex: Exception) {
        }
        return null
    }

    fun reverseGeocode(lat: Double, lon: Double): List<YandexAddress> {
        val client = OkHttpClient()
        // The coordinates go unencoded in the geocode parameter as "lon,lat", with no ll bias.
        val request: Request = Request.Builder().url(geocodeUrl + lon + "," + lat + apiKeyParam + getApiKey() + kindParam).build()
        val addressAtLoc: MutableList<YandexAddress> = ArrayList()
        try {
            val response: Response = client.newCall(request).execute()
            val s = response.body!!.string()
            val responseBody = JSONObject(s)
            val responseContent = responseBody.getJSONObject("response")
            val geoObjectCollection = responseContent.getJSONObject("GeoObjectCollection")
            val mapper = ObjectMapper()
            val searchResults = mapper.readValue(geoObjectCollection.toString(), GeoObjectCollection::class.java)
            // Unlike geocode, every member is mapped here, with no filter on kind.
            if (searchResults.featureMember != null) {
                for (featureMember in searchResults.featureMember) {
                    addressAtLoc.add(toYandexAddress(featureMember))
                }
            }
        } catch (ex: Exception) {
        }
        // On failure this holds only the members added before the exception, possibly none.
        return addressAtLoc
    }

    companion object {
        private var instance: YandexGeocoder? = null
        fun getInstance(): YandexGeocoder {
            // Returns the stored instance when set; otherwise builds a new YandexGeocoder without
            // storing it, so each such call reads the URLs from resources again.
            return if (instance != null) instance!! else  YandexGeocoder()
        }
    }
}
