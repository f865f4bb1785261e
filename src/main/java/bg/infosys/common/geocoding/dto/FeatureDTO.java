/*
 * One feature of a geocoding response: its point geometry and its properties, bound by Jackson
 * from the JSON members geometry and properties.
 */
package bg.infosys.common.geocoding.dto;

public class FeatureDTO {
	private GeometryDTO geometry;

	private PropertiesDTO properties;

	public GeometryDTO getGeometry() {
		return geometry;
	}

	public void setGeometry(GeometryDTO geometry) {
		this.geometry = geometry;
	}

	public PropertiesDTO getProperties() {
		return properties;
	}

	public void setProperties(PropertiesDTO properties) {
		this.properties = properties;
	}

}
