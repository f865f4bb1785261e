/*
 * Tests forward and reverse geocoding against a local HTTP server that stubs/GeocodingServer.java
 * runs in a separate JVM. The server is started once for the class. The port it prints on its
 * first output line is passed to the geocoder through the geocoding.url system property, and the
 * process is destroyed when the tests end.
 */
package bg.infosys.common.geocoding;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Geocoding against the Nominatim stand-in in stubs/, started as the README starts it.
 */
class GeocoderTest {

	private static Process server;

	@BeforeAll
	static void startServer() throws IOException {
		// The test JVM's own java binary launches the source file directly; port 0 lets the server
		// pick a free port, and the relative path needs the project root as working directory.
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "stubs/GeocodingServer.java", "0")
				.redirectErrorStream(true).start();
		// Blocks until the server prints its startup line; the port is the text after the last
		// space.
		String started = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("geocoding.url", "http://localhost:" + started.substring(started.lastIndexOf(' ') + 1));
	}

	@AfterAll
	static void stopServer() {
		server.destroy();
	}

	@Test
	void findsAddresses() {
		List<Address> addresses = Geocoder.getAddresses("Vitosha, Sofia");
		assertEquals(2, addresses.size());
		Address first = addresses.get(0);
		assertEquals("bulevard Vitosha", first.getStreet());
		assertEquals("1", first.getHouseNumber());
		assertEquals("1000", first.getPostCode());
		assertEquals("Sofia", first.getCity());
		assertEquals("Bulgaria", first.getCountry());
		// The point is expected as longitude first, then latitude.
		assertArrayEquals(new Double[] { 23.3219, 42.6953 }, first.getPoint());
		assertEquals("15", addresses.get(1).getHouseNumber());

		// A query whose words no place holds gives an empty list, not null.
		assertEquals(List.of(), Geocoder.getAddresses("Vitosha, Varna"));
	}

	@Test
	void findsNearestAddress() {
		Address address = ReverseGeocoder.getAddress(42.1460, 24.7490);
		assertEquals("Tsentralen", address.getDistrict());
		assertEquals("ulitsa Knyaz Aleksandar I 30, Plovdiv, Bulgaria", address.asAddress());
		// asAddress(true) wraps the same text in single quotes.
		assertEquals("'ulitsa Knyaz Aleksandar I 30, Plovdiv, Bulgaria'", address.asAddress(true));
	}
}
