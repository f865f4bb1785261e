/*
 * Point geometry of a feature; coordinates follow GeoJSON order, longitude before latitude.
 */
package bg.infosys.common.geocoding.dto;

public class GeometryDTO {
	private Double[] coordinates;

	public Double[] getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(Double[] coordinates) {
		this.coordinates = coordinates;
	}

}
