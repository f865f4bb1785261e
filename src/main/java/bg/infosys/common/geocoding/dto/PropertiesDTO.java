/*
 * Holds one geocoding response value behind a getter and setter, with no other logic.
 */
package bg.infosys.common.geocoding.dto;

public class PropertiesDTO {
	private GeocodingResponseDTO geocoding;

	public GeocodingResponseDTO getGeocoding() {
		return geocoding;
	}

	public void setGeocoding(GeocodingResponseDTO geocoding) {
		this.geocoding = geocoding;
	}

}
