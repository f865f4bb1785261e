/*
 * Turns a free-text query into a list of Address objects: it formats the query into a search URL,
 * fetches the GeocodeJSON reply with Jackson and wraps each returned feature in an Address.
 */
package bg.infosys.common.geocoding;

import bg.infosys.common.geocoding.dto.FeatureDTO;
import bg.infosys.common.geocoding.dto.GeocodeDTO;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Geocoder {

    /**
     * Read once when the class loads, so setting the geocoding.url property afterwards has no
     * effect; ReverseGeocoder builds its URL from this too.
     */
    protected static final String BASE = System.getProperty("geocoding.url", "https://geocoding.example");
    private static final String NOMINATIM_URL =
            BASE + "/search?q=%1$s&format=geocodejson&accept-language=bg";


    private Geocoder() {
    }

    public static List<Address> getAddresses(String query) {
        // encode the query so it cannot add or alter request parameters
        String encoded = query == null ? null : URLEncoder.encode(query, StandardCharsets.UTF_8);
        String url = String.format(NOMINATIM_URL, encoded);
        try {
            ObjectMapper om = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            GeocodeDTO geocodeDTO = om.readValue(new URL(url), GeocodeDTO.class);
            List<Address> addresses = new ArrayList<>();
            for (FeatureDTO feature : geocodeDTO.getFeatures()) {
                addresses.add(new Address(feature));
            }
            return addresses;
        } catch (Exception e) {
            // Network, URL and JSON parsing errors all surface as an unchecked RuntimeException
            // wrapping the cause.
            throw new RuntimeException(e);
        }
    }
}
