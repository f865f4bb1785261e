/*
 * Exercises GenericDAOImpl through two subclasses for Person and City, against the database that
 * the persistence unit common-test configures. One EntityManagerFactory serves the whole class.
 * Before each test, a fresh EntityManager opens a transaction and is injected into both DAOs by
 * reflection, and two cities and three people are saved and flushed. After each test the
 * transaction is rolled back. Tests clear the persistence context between steps, so each later
 * find reads the database instead of returning an instance already held in memory.
 */
package bg.infosys.common.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import bg.infosys.common.db.dao.GenericDAOImpl;
import bg.infosys.common.db.helpers.ResultFilter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.PersistenceContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The DAOs against the PostgreSQL that .ci/run starts; each test runs in a transaction that is rolled back.
 */
class GenericDAOImplTest {

	/**
	 * The subclasses only bind the entity and id types and add nothing of their own.
	 */
	public static class PersonDAO extends GenericDAOImpl<Person, Long> {
	}

	public static class CityDAO extends GenericDAOImpl<City, Long> {
	}

	private static EntityManagerFactory factory;

	/**
	 * Replaced before every test; both DAOs receive this same instance, so they share one
	 * persistence context and one transaction.
	 */
	private EntityManager entityManager;

	private final PersonDAO personDAO = new PersonDAO();

	private final CityDAO cityDAO = new CityDAO();

	/**
	 * After flushAndClear in begin these objects are detached but keep their generated ids, which
	 * the tests use to refer to the rows.
	 */
	private City sofia;

	private City plovdiv;

	@BeforeAll
	static void createFactory() {
		factory = Persistence.createEntityManagerFactory("common-test");
	}

	@AfterAll
	static void closeFactory() {
		factory.close();
	}

	@BeforeEach
	void begin() throws Exception {
		entityManager = factory.createEntityManager();
		// The transaction must be open before the saves below, and all writes of the test stay
		// inside it until rollback.
		entityManager.getTransaction().begin();
		// what a container does with the @PersistenceContext field
		for (Object dao : List.of(personDAO, cityDAO)) {
			// getDeclaredFields covers only GenericDAOImpl itself, not its superclasses;
			// setAccessible lets the write succeed whatever the field's access modifier.
			for (Field field : GenericDAOImpl.class.getDeclaredFields()) {
				if (field.isAnnotationPresent(PersistenceContext.class)) {
					field.setAccessible(true);
					field.set(dao, entityManager);
				}
			}
		}
		// Cities are saved first because the people below refer to them, and Person's associations
		// declare no cascade.
		sofia = city("Sofia");
		plovdiv = city("Plovdiv");
		cityDAO.save(List.of(sofia, plovdiv));
		// Fixture: ages 30, 25 and 40; homes Sofia, Plovdiv and Sofia; visited lists {Plovdiv},
		// {Sofia, Plovdiv} and empty. Both save overloads are used, one entity here and a list on
		// the next line.
		personDAO.save(person("Ivan Petrov", 30, sofia, plovdiv));
		personDAO.save(List.of(person("Maria Ivanova", 25, plovdiv, sofia, plovdiv), person("Georgi", 40, sofia)));
		// Flushing writes the rows and clearing detaches everything, so tests start from the
		// database state rather than these objects.
		personDAO.flushAndClear();
	}

	@AfterEach
	void rollback() {
		// Rollback discards the rows written in begin and in the test, so every test sees the same
		// three people.
		entityManager.getTransaction().rollback();
		entityManager.close();
	}

	@Test
	void savesChangesAndDeletes() {
		// With the flag false the name must match exactly, as findsByExample shows.
		Person ivan = personDAO.findByExampleSingle(example("Ivan Petrov"), false);
		assertEquals(30, personDAO.findById(ivan.getId()).getAge());
		// Clearing detaches the found person, so the update below works on a detached entity.
		personDAO.clear();

		ivan.setAge(31);
		personDAO.update(ivan);
		// The new person has no id, so saveOrUpdate inserts it; the returned instance carries the
		// generated id used later.
		Person ana = personDAO.saveOrUpdate(person("Ana", 20, plovdiv));
		personDAO.flushAndClear();
		assertEquals(31, personDAO.findById(ivan.getId()).getAge());
		// Three fixture rows plus the one just inserted.
		assertEquals(4, personDAO.count());
		personDAO.clear();

		ana.setName("Ana Georgieva");
		// The entity is detached but has an id, so saveOrUpdate must update its row; the count of
		// 2 after the deletes proves no second row was inserted, since a duplicate would leave 3.
		personDAO.saveOrUpdate(ana);
		ivan.setAge(32);
		// merge returns the managed copy, which carries the detached object's new age.
		assertEquals(32, personDAO.merge(ivan).getAge());
		personDAO.flushAndClear();
		assertEquals("Ana Georgieva", personDAO.findById(ana.getId()).getName());
		assertEquals(32, personDAO.findById(ivan.getId()).getAge());
		personDAO.clear();

		personDAO.delete(ivan);
		personDAO.deleteById(ana.getId());
		// Deleting an id that does not exist is expected to pass without an exception.
		personDAO.deleteById(-1L);
		personDAO.flushAndClear();
		assertNull(personDAO.findById(ivan.getId()));
		// Four rows minus the two deleted leaves 2.
		assertEquals(2, personDAO.count());

		// deleteAll returns how many rows it removed.
		assertEquals(2, personDAO.deleteAll());
		assertEquals(0, personDAO.count());
	}

	@Test
	void findsByExample() {
		assertEquals(3, personDAO.findAll().size());
		// Ascending by age gives 25, 30, 40; descending on the next line reverses it.
		assertEquals(List.of("Maria Ivanova", "Ivan Petrov", "Georgi"), names(personDAO.findAllOrdered("age", true)));
		assertEquals(List.of("Georgi", "Ivan Petrov", "Maria Ivanova"), names(personDAO.findAllOrdered("age", false)));

		// With the flag true the name matches ignoring case and anywhere inside: "IVAN" hits both
		// names that contain "Ivan". sorted() makes the check independent of row order.
		assertEquals(List.of("Ivan Petrov", "Maria Ivanova"), sorted(personDAO.findByExample(example("IVAN"), true)));
		assertEquals(List.of("Ivan Petrov"), names(personDAO.findByExample(example("Ivan Petrov"), false)));
		// With the flag false the match is exact, so a partial name finds nothing.
		assertEquals(List.of(), names(personDAO.findByExample(example("Ivan"), false)));

		// A city holding only an id is enough to match people whose home city has that id; two
		// fixture people live in Sofia.
		Person inSofia = new Person();
		City sofiaWithId = new City();
		sofiaWithId.setId(sofia.getId());
		inSofia.setCity(sofiaWithId);
		assertEquals(List.of("Georgi", "Ivan Petrov"), sorted(personDAO.findByExample(inSofia, false)));

		Person visitedSofia = new Person();
		// A list in the example matches people whose visited cities contain that city; only one
		// fixture person visited Sofia.
		visitedSofia.setVisited(List.of(sofiaWithId));
		assertEquals(List.of("Maria Ivanova"), names(personDAO.findByExample(visitedSofia, false)));

		assertEquals("Georgi", personDAO.findByExampleSingle(example("Georgi"), false).getName());
		// Both Single and First return null rather than throwing when no row matches.
		assertNull(personDAO.findByExampleSingle(example("Nobody"), true));
		assertEquals(30, personDAO.findByExampleFirst(example("Petrov"), true).getAge());
		assertNull(personDAO.findByExampleFirst(example("Nobody"), true));
		// Case-insensitive "ivan" matches two names; exact "ivan" matches none, since no name is
		// just that word.
		assertEquals(2, personDAO.countByExample(example("ivan"), true));
		assertEquals(0, personDAO.countByExample(example("ivan"), false));
	}

	@Test
	void ordersAndPages() {
		// The dotted path city.name orders by the home city's name: ascending puts Plovdiv before
		// Sofia, so the only Plovdiv resident comes first.
		ResultFilter byCityName = filter("city.name", true, 0, 10);
		assertEquals("Maria Ivanova", personDAO.findByExampleOrdered(new Person(), true, byCityName).get(0).getName());
		byCityName.setAscendingOrder(false);
		// Descending puts the two Sofia residents first and the Plovdiv resident at index 2.
		assertEquals("Plovdiv", personDAO.findByExampleOrdered(new Person(), true, byCityName).get(2).getCity().getName());

		// On ages ascending (25, 30, 40), from 1 with limit 2 skips the first row and returns the
		// next two.
		assertEquals(List.of("Ivan Petrov", "Georgi"), names(personDAO.findPaged(filter("age", true, 1, 2))));
		// Two names match "ivan"; ordered by name, skipping one leaves only the later name, and
		// the limit of 5 does not bind.
		assertEquals(List.of("Maria Ivanova"), names(personDAO.findByExamplePaged(example("ivan"), true, filter("name", true, 1, 5))));
	}

	@Test
	void reservesSequenceValues() {
		// The sequence is created with native SQL inside the test transaction; "if not exists"
		// keeps this from failing when it is already there.
		personDAO.getEntityManager().createNativeQuery("create sequence if not exists test_seq").executeUpdate();
		Long first = personDAO.getNext("test_seq");
		// Consecutive calls hand out consecutive values.
		assertEquals(first + 1, personDAO.getNext("test_seq"));
		// Asked for 10 values, getNext returns the first of them (first + 2) and moves the
		// sequence past all ten, so the next plain call gives first + 12.
		assertEquals(first + 2, personDAO.getNext("test_seq", 10, 42));
		assertEquals(first + 12, personDAO.getNext("test_seq"));
	}

	@Test
	void mapsDoubleArrays() {
		// The fixture never sets location, so it starts null.
		Person ivan = personDAO.findByExampleSingle(example("Ivan Petrov"), false);
		assertNull(ivan.getLocation());
		// The entity was loaded in the open context, so the new array is written at flush without
		// an update call; the null element checks that gaps survive the round trip.
		ivan.setLocation(new Double[] { 42.69, null, 23.32 });
		personDAO.flushAndClear();

		ivan = personDAO.findById(ivan.getId());
		assertArrayEquals(new Double[] { 42.69, null, 23.32 }, ivan.getLocation());
		// Only one element changes in place and the array object stays the same; flush must still
		// detect this, which needs the loaded snapshot to be a separate copy of the array.
		ivan.getLocation()[1] = 550.0;
		personDAO.flushAndClear();

		assertArrayEquals(new Double[] { 42.69, 550.0, 23.32 }, personDAO.findById(ivan.getId()).getLocation());
		// Another person's location stays null, so the write touched only one row.
		assertNull(personDAO.findByExampleSingle(example("Georgi"), false).getLocation());
	}

	private static City city(String name) {
		City city = new City();
		city.setName(name);
		return city;
	}

	/**
	 * Arrays.asList gives a fixed-size list, and an empty varargs gives an empty visited list.
	 */
	private static Person person(String name, Integer age, City city, City... visited) {
		Person person = example(name);
		person.setAge(age);
		person.setCity(city);
		person.setVisited(Arrays.asList(visited));
		return person;
	}

	/**
	 * A person with only a name set serves as a query example; all other fields stay null.
	 */
	private static Person example(String name) {
		Person person = new Person();
		person.setName(name);
		return person;
	}

	private static ResultFilter filter(String orderBy, boolean ascending, int from, int limit) {
		ResultFilter filter = new ResultFilter();
		filter.setOrderBy(orderBy);
		filter.setAscendingOrder(ascending);
		filter.setFrom(from);
		filter.setLimit(limit);
		return filter;
	}

	private static List<String> names(List<Person> people) {
		return people.stream().map(Person::getName).collect(Collectors.toList());
	}

	/**
	 * Sorts the names for queries whose row order is not specified.
	 */
	private static List<String> sorted(List<Person> people) {
		return names(people).stream().sorted().collect(Collectors.toList());
	}
}
