/*
 * Holds the descriptive fields of one geocoding result: identifiers, type, a display label,
 * address parts and the nested administrative levels. Every value is kept as a string, numeric ids
 * included; Jackson fills a String field from a JSON number as well.
 */
package bg.infosys.common.geocoding.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GeocodingResponseDTO {
	/**
	 * The JSON keys are snake_case, so these annotations map place_id, osm_type and osm_id onto
	 * the camel-case fields.
	 */
	@JsonProperty("place_id")
	private String placeId;

	@JsonProperty("osm_type")
	private String osmType;

	@JsonProperty("osm_id")
	private String osmId;

	private String type;

	private String label;

	private String name;

	private String street;

	/**
	 * The JSON key is housenumber in one word; without this annotation Jackson would look for
	 * houseNumber and leave the field null.
	 */
	@JsonProperty("housenumber")
	private String houseNumber;

	private String postcode;

	/**
	 * Nested object of level names; stays null when the result carries no admin member.
	 */
	private AdminDTO admin;

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public String getOsmType() {
		return osmType;
	}

	public void setOsmType(String osmType) {
		this.osmType = osmType;
	}

	public String getOsmId() {
		return osmId;
	}

	public void setOsmId(String osmId) {
		this.osmId = osmId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public AdminDTO getAdmin() {
		return admin;
	}

	public void setAdmin(AdminDTO admin) {
		this.admin = admin;
	}

}
