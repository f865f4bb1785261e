/*
 * Root of a geocoding response, holding its features array in response order.
 */
package bg.infosys.common.geocoding.dto;

public class GeocodeDTO {
	private FeatureDTO[] features;

	public FeatureDTO[] getFeatures() {
		return features;
	}

	public void setFeatures(FeatureDTO[] features) {
		this.features = features;
	}

}
