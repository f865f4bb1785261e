/*
 * Test entity for a person with a name, an age, one home city, a many-to-many list of visited
 * cities and a nullable array of doubles.
 */
package bg.infosys.common.db;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Type;

@Entity
public class Person {

	@Id
	@GeneratedValue
	private Long id;

	@Column
	private String name;

	@Column
	private Integer age;

	@ManyToOne
	private City city;

	@ManyToMany
	private List<City> visited;

	@Column(columnDefinition = "float8[]")
	@Type(type = "bg.infosys.common.db.entity.types.DoubleArrayType")
	private Double[] location;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public List<City> getVisited() {
		return visited;
	}

	public void setVisited(List<City> visited) {
		this.visited = visited;
	}

	public Double[] getLocation() {
		return location;
	}

	public void setLocation(Double[] location) {
		this.location = location;
	}
}
