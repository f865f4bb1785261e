/*
 * Looks up the address at a coordinate pair through the reverse endpoint on Geocoder's base URL,
 * returning either the parsed GeocodeDTO or an Address built from it.
 */
package bg.infosys.common.geocoding;

import bg.infosys.common.geocoding.dto.GeocodeDTO;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;

public final class ReverseGeocoder {

  private static final String NOMINATIM_REVERSE_URL = Geocoder.BASE +
      "/reverse?lat=%1$s&lon=%2$s&format=geocodejson&accept-language=bg&addressdetails=1&zoom=18";

  private ReverseGeocoder() {
  }

  public static GeocodeDTO getGeocodeDTO(double lat, double lon) {
    // %s renders each double via Double.toString, so 42.7 and 23.32 give lat=42.7&lon=23.32, with
    // a dot whatever the default locale.
    String url = String.format(NOMINATIM_REVERSE_URL, lat, lon);
    try {
      ObjectMapper om = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
      return om.readValue(new URL(url), GeocodeDTO.class);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static Address getAddress(double lat, double lon) {
    return new Address(getGeocodeDTO(lat, lon));
  }
}
