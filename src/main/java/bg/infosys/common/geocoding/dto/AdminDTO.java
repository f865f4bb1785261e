/*
 * Holds the administrative-area names of one geocoding result, one string per level number;
 * Jackson binds the JSON keys level2, level6, level7 and level8 by field name, leaving absent
 * levels null.
 */
package bg.infosys.common.geocoding.dto;

public class AdminDTO {
	private String level2;

	private String level6;

	private String level7;

	private String level8;

	public String getLevel2() {
		return level2;
	}

	public void setLevel2(String level2) {
		this.level2 = level2;
	}

	public String getLevel6() {
		return level6;
	}

	public void setLevel6(String level6) {
		this.level6 = level6;
	}

	public String getLevel7() {
		return level7;
	}

	public void setLevel7(String level7) {
		this.level7 = level7;
	}

	public String getLevel8() {
		return level8;
	}

	public void setLevel8(String level8) {
		this.level8 = level8;
	}

}
