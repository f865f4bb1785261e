/*
 * Tests DateTimeUtil's fixed day.month.year formats with 24-hour time, start and end of day,
 * differences between two dates in several units, seconds turned into duration text, and a date
 * some days back.
 */
package bg.infosys.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DateTimeUtilTest {

	@Test
	void formatsAndParses() throws Exception {
		Date date = DateTimeUtil.parseDateTime("24.12.2026 18:30:15");
		assertEquals("24.12.2026 18:30:15", DateTimeUtil.formatDateTime(date));
		assertEquals("24.12.2026 18:30", DateTimeUtil.formatDateTimeShort(date));
		assertEquals("24.12.2026", DateTimeUtil.formatDate(DateTimeUtil.parseDate("24.12.2026")));
		assertEquals("18:30:15", DateTimeUtil.formatTime(DateTimeUtil.parseTime("18:30:15")));
		assertEquals(date, DateTimeUtil.parse("2026-12-24 18:30:15", "yyyy-MM-dd HH:mm:ss"));
	}

	@Test
	void turnsSecondsToPeriod() {
		// 3725 s = 3600 + 120 + 5, that is 1 h 2 min 5 s, printed as hh:mm:ss with zero padding.
		assertEquals("01:02:05", DateTimeUtil.secondsToPeriod(3725));
		assertEquals("10:00:00", DateTimeUtil.secondsToPeriod(36000));
	}

	@Test
	void computesDays() throws Exception {
		Date date = DateTimeUtil.parseDateTime("24.12.2026 18:30:15");
		assertEquals("24.12.2026 00:00:00.000", DateTimeUtil.format(DateTimeUtil.atStartOfDay(date), "dd.MM.yyyy HH:mm:ss.SSS"));
		// End of day is the last millisecond, 23:59:59.999.
		assertEquals("24.12.2026 23:59:59.999", DateTimeUtil.format(DateTimeUtil.atEndOfDay(date), "dd.MM.yyyy HH:mm:ss.SSS"));

		Date later = DateTimeUtil.parseDateTime("26.12.2026 20:31:20");
		// The two times are 2 days 2 h 1 min 5 s apart: 172800 + 7200 + 60 + 5 = 180065 s, which
		// is 3001 whole minutes and 50 whole hours.
		assertEquals(180065, DateTimeUtil.getDifferenceInSeconds(date, later));
		assertEquals(3001, DateTimeUtil.getDifferenceInMinutes(date, later));
		assertEquals(50, DateTimeUtil.getDifferenceInHours(date, later));
		// Passing the dates in reverse order gives a negative count.
		assertEquals(-2, DateTimeUtil.getDifferenceInDays(later, date));

		Date before = DateTimeUtil.getDateBeforeXDays(3);
		// Expected to be local midnight three days before today.
		assertEquals(DateTimeUtil.toDate(LocalDate.now().minusDays(3).atStartOfDay()), before);
	}
}
