/*
 * Checks WeatherUtils against the local weather service that the class rule starts: condition
 * codes mapped to icons, a woeid looked up by place name or postal code, and forecast texts that
 * show the feed's unit first and the converted one in brackets.
 */
package com.belvotro.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.ClassRule;
import org.junit.Test;

public class WeatherUtilsTest {
	@ClassRule
	public static final WeatherServiceRule service = new WeatherServiceRule();

	@Test
	public void iconForEachConditionCode() {
		assertEquals(R.drawable.y47, WeatherUtils.getIconResource(47));
		assertEquals(R.drawable.y3200, WeatherUtils.getIconResource(3200));
		// 48 lies above 47 but has no icon of its own, so it falls back to y0.
		assertEquals(R.drawable.y0, WeatherUtils.getIconResource(48));
	}

	@Test
	public void woeidOfAPlaceByNameOrPostalCode() {
		// The argument is passed already URL-encoded; "%2C%20" is a comma and a space.
		assertEquals("2427032", WeatherUtils.getWoeid("Fremont%2C%20CA"));
		assertEquals("2357536", WeatherUtils.getWoeid("78701"));
		// A name that matches no place gives null rather than throwing.
		assertNull(WeatherUtils.getWoeid("Atlantis"));
	}

	@Test
	public void forecastShowsTheOtherUnitInBrackets() {
		final WeatherInfo fahrenheit = WeatherUtils.fetchForecast("2357536");
		assertEquals("Austin", fahrenheit.city);
		assertEquals("Cloudy", fahrenheit.text);
		assertEquals("26", fahrenheit.code);
		// 72°F gives (72-32)×5/9 = 22.2, shown as 22; 60 gives 15.6, shown as 15, so the expected
		// values match truncation, not rounding.
		assertEquals("72\u00B0F(22\u00B0C)", fahrenheit.temp);
		assertEquals("Low:60\u00B0F(15\u00B0C) High:79\u00B0F(26\u00B0C)", fahrenheit.lowHigh);
		assertEquals("Thunderstorms 55\u00B0F(12\u00B0C)/70\u00B0F(21\u00B0C)", fahrenheit.tomorrowText);
		assertEquals("4", fahrenheit.tomorrowCode);
		assertEquals("Tomorrow (Thu)", fahrenheit.tomorrowDay);

		final WeatherInfo celsius = WeatherUtils.fetchForecast("44418");
		// This feed is in Celsius, so Fahrenheit goes in brackets: 7×9/5+32 = 44.6, shown as 44.
		assertEquals("7\u00B0C(44\u00B0F)", celsius.temp);
		assertEquals("Low:4\u00B0C(39\u00B0F) High:9\u00B0C(48\u00B0F)", celsius.lowHigh);

		final WeatherInfo unknown = WeatherUtils.fetchForecast("1");
		// An unknown woeid leaves the fields at their "no ... info" texts instead of failing.
		assertEquals("no city info", unknown.city);
		assertEquals("no temp info", unknown.temp);
	}
}
