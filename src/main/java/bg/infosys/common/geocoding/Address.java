/*
 * Flattens a geocoding result into a read-only address value. The GeocodeDTO constructor picks the
 * first feature and delegates to the FeatureDTO constructor. That constructor copies the
 * identifiers, street fields, administrative levels and point coordinates. Every field stays null
 * when there is no feature or the feature has no geometry. asAddress joins street, house number,
 * city and country into one display line.
 */
package bg.infosys.common.geocoding;

import bg.infosys.common.geocoding.dto.AdminDTO;
import bg.infosys.common.geocoding.dto.FeatureDTO;
import bg.infosys.common.geocoding.dto.GeocodeDTO;
import bg.infosys.common.geocoding.dto.GeocodingResponseDTO;

import java.util.Arrays;

public class Address {

	private String placeId; 
	
	private String osmType;
	
	private String type;
	
	private String osmId; 
	
	private String label;
	
	private String name;
	
	private String street;
	
	private String houseNumber;
	
	private String postCode;
	
	private String district;

	private String municipality;
	
	private String city;
	
	private String country;
	
	private Double[] point;

	public Address(GeocodeDTO geocodeDTO) {
		// A null GeocodeDTO, or one with a null or empty features array, passes null on, which
		// produces an all-null Address.
		this(geocodeDTO != null && geocodeDTO.getFeatures() != null && geocodeDTO.getFeatures().length > 0 ? geocodeDTO.getFeatures()[0] : null);
	}
	
	public Address(FeatureDTO feature) {
		if(feature != null && feature.getGeometry() != null) {
			GeocodingResponseDTO geo = feature.getProperties().getGeocoding();
			placeId = geo.getPlaceId();
			osmType = geo.getOsmType();
			osmId = geo.getOsmId();
			type = geo.getType();
			label = geo.getLabel();
			name = geo.getName();
			street = geo.getStreet();
			houseNumber = geo.getHouseNumber();
			postCode = geo.getPostcode();
			// Administrative levels map as level8 to district, level7 to municipality, level6 to
			// city and level2 to country. Without admin data these four stay null.
			AdminDTO admin = geo.getAdmin();
			if(admin != null) {
				district = admin.getLevel8();
				municipality = admin.getLevel7();
				city = admin.getLevel6();
				country = admin.getLevel2();
			}
			point = feature.getGeometry().getCoordinates();
		}
	}

	public String getPlaceId() {
		return placeId;
	}

	public String getOsmType() {
		return osmType;
	}

	public String getType() {
		return type;
	}

	public String getOsmId() {
		return osmId;
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public String getStreet() {
		return street;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public String getPostCode() {
		return postCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getMunicipality() {
		return municipality;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public Double[] getPoint() {
		return point;
	}
	
	public String asAddress() {
		return asAddress(false);
	}
	
	/**
	 * A house number is shown only together with a street. With street "Elm", number "5", city
	 * "Town" and no country, the result is "Elm 5, Town, ", and quoting wraps the whole string as
	 * "'Elm 5, Town, '".
	 */
	public String asAddress(boolean appendQuotes) {
		StringBuilder sb = new StringBuilder();
		if(street != null) {
			sb.append(street);
			if(houseNumber != null) {
				sb.append(" ");
				sb.append(houseNumber);
			}
			sb.append(", ");
		}
		if(city != null) {
			sb.append(city);
			sb.append(", ");
		}
		if(country != null) {
			sb.append(country);
		}
		if(appendQuotes && sb.length() > 0) {
			sb.insert(0, "'");
			sb.append("'");
		}
		// Null rather than an empty string is returned when street, city and country are all null.
		return sb.length() > 0 ? sb.toString() : null;
	}
	
	@Override
	public String toString() {
		return "Address [placeId=" + placeId + ", osmType=" + osmType + ", type=" + type + ", osmId=" + osmId + ", label=" + label
				+ ", name=" + name + ", street=" + street + ", house number=" + houseNumber + ", post code=" + postCode + ", district=" + 
    							district + ", municipality=" + municipality + ", city="
				+ city + ", country=" + country + ", point=" + Arrays.toString(point) + "]";
	}
}
