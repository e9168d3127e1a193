package com.belvotro.weather;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers for weather icons, place lookup, forecast fetching and temperature formatting.
 */
public final class WeatherUtils {

	// Map of yahoo weather code to R.drawable resource.
	private static int[][] iconTable = {
			{ R.drawable.y0, 0 }, { R.drawable.y1, 1 }, { R.drawable.y2, 2 },
			{ R.drawable.y3, 3 }, { R.drawable.y4, 4 }, { R.drawable.y5, 5 },
			{ R.drawable.y6, 6 }, { R.drawable.y7, 7 }, { R.drawable.y8, 8 },
			{ R.drawable.y9, 9 }, { R.drawable.y10, 10 }, { R.drawable.y11, 11 },
			{ R.drawable.y12, 12 }, { R.drawable.y13, 13 }, { R.drawable.y14, 14 },
			{ R.drawable.y15, 15 }, { R.drawable.y16, 16 }, { R.drawable.y17, 17 },
			{ R.drawable.y18, 18 }, { R.drawable.y19, 19 }, { R.drawable.y20, 20 },
			{ R.drawable.y21, 21 }, { R.drawable.y22, 22 }, { R.drawable.y23, 23 },
			{ R.drawable.y24, 24 }, { R.drawable.y25, 25 }, { R.drawable.y26, 26 },
			{ R.drawable.y27, 27 }, { R.drawable.y28, 28 }, { R.drawable.y29, 29 },
			{ R.drawable.y30, 30 }, { R.drawable.y31, 31 }, { R.drawable.y32, 32 },
			{ R.drawable.y33, 33 }, { R.drawable.y34, 34 }, { R.drawable.y35, 35 },
			{ R.drawable.y36, 36 }, { R.drawable.y37, 37 }, { R.drawable.y38, 38 },
			{ R.drawable.y39, 39 }, { R.drawable.y40, 40 }, { R.drawable.y41, 41 },
			{ R.drawable.y42, 42 }, { R.drawable.y43, 43 }, { R.drawable.y44, 44 },
			{ R.drawable.y45, 45 }, { R.drawable.y46, 46 }, { R.drawable.y47, 47 },
			{ R.drawable.y3200, 3200 }
	};
	
	/**
	 * Look up the drawable (icon) for a given weather condition code.
	 * 
	 * @param code
	 * @return drawable resource
	 */
	public static int getIconResource(int code) {
		// Codes are unique, so the first match is the only one; any code outside 0–47 and 3200
		// falls back to y0.
		for (int i = 0; i < iconTable.length; ++i) {
			if (code == iconTable[i][1]) {
				return iconTable[i][0];
			}
		}
		
		// default
		return R.drawable.y0;
	}

	/**
	 * Retrieve woeid for given location (zip or area name).
	 * 
	 * Establishes connection to Yahoo weather API to get woeid for given location.
	 * 
	 * @param loc zip code or area name
	 * @return woeid
	 */
	public static String getWoeid(String loc) {
		// Select locations that match.
		String query = "http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20geo.places%20where%20text%3D%22";
		// The location is inserted as given, so it must already be in URL-safe form.
		query = query + loc;
		query = query + "%22&format=xml";
		String woeid = null;
		try {
			final XmlFetcher f = new XmlFetcher();
			final Document doc = f.fetchDocument(query);
			
			final Element docEle = doc.getDocumentElement();
			docEle.normalize();				
			
			// Retrieve and parse XML DOM for place woeid
			NodeList placeNodes = docEle.getElementsByTagName("woeid");
			// Only the first woeid in document order is used; with no match, item(0) is null and
			// the resulting exception leaves woeid null.
			Node place = placeNodes.item(0);			
			woeid = place.getFirstChild().getNodeValue();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Null when the fetch or parse fails or nothing matched.
		return woeid;
	}


	/**
	 * Return temperature in other unit (C/F) (approximate).
	 * 
	 * @param unit
	 * @param t temperature in C or F
	 * @return temperature in F if t in C, or vice versa
	 */
	private static String formatConvertedTemp(String unit, String t) {
		String result;
		if (unit.equalsIgnoreCase("F")) {			
			// Integer arithmetic truncates, e.g. 75F gives (43*5)/9 = 23C and 24C gives 216/5+32 =
			// 75F. Any unit other than F is treated as Celsius; non-numeric t throws
			// NumberFormatException.
			final int c = ((Integer.parseInt(t)-32)*5)/9;
			result = "(" + c + '\u00B0' + "C)";
		} else  {
			final int f = ((Integer.parseInt(t)*9)/5) +32;
			result = "(" + f + '\u00B0' + "F)";
		}		
		
		return result;
	}
	
	/**
	 * Retrieve forecast info for today and tomorrow.
	 * 
	 * Establishes connection to Yahoo weather API to get forecast for given location (WOEID).
	 * 
	 * @param woeid
	 * @return WeatherInfo
	 */
	public static WeatherInfo fetchForecast(String woeid) {
		// Always returned, even on failure; fields assigned after the failing step keep their
		// defaults.
		WeatherInfo info = new WeatherInfo();
	    try {		            
			// http://weather.yahooapis.com/forecastrss?w=[WOEID]
			final XmlFetcher f = new XmlFetcher();
			final String woeidQuery = "http://weather.yahooapis.com/forecastrss?w=" + woeid;
			final Document doc = f.fetchDocument(woeidQuery);
			
			final Element docEle = doc.getDocumentElement();
			docEle.normalize();	
	    
			// Retrieve forecast info per element.
			String city = null
				, unit = null
				, windChill = null
				, conditionText = null
				, conditionCode = null
				, conditionDate = null
				, forecastLow = null
				, forecastHigh = null
				, forecastText = null
				, forecastCode = null
				, forecastDay = null
				, tomorrowLow = null
				, tomorrowHigh = null;
			
			// yweather:location
			NodeList locElements = docEle.getElementsByTagName("yweather:location");
			// A missing element or attribute throws NullPointerException here, caught below, so
			// info stays unfilled.
			Node locElement = locElements.item(0);
			{
				final NamedNodeMap attrs = locElement.getAttributes();
				if (attrs != null) {
					city = attrs.getNamedItem("city").getNodeValue();
				}
			}
			
			// yweather:units
			NodeList unitElements = docEle.getElementsByTagName("yweather:units");
			Node unitElement = unitElements.item(0);
			{
				final NamedNodeMap attrs = unitElement.getAttributes();
				if (attrs != null) {
					unit = attrs.getNamedItem("temperature").getNodeValue();
				}
			}
			
			
			// yweather:condition
			NodeList conditionElements = docEle.getElementsByTagName("yweather:condition");
			Node conditionElement = conditionElements.item(0);
			{
				final NamedNodeMap attrs = conditionElement.getAttributes();
				if (attrs != null) {
					conditionText = attrs.getNamedItem("text").getNodeValue();
					conditionCode = attrs.getNamedItem("code").getNodeValue();
					conditionDate = attrs.getNamedItem("date").getNodeValue();
				}
			}
			
			// yweather:wind
			NodeList windElements = docEle.getElementsByTagName("yweather:wind");
			Node windElement = windElements.item(0);
			{
				final NamedNodeMap attrs = windElement.getAttributes();
				if (attrs != null) {
					windChill = attrs.getNamedItem("chill").getNodeValue();
				}
			}
			
			//yweather:forecast (at attribute "day"=Day today)
			NodeList forecastElements = docEle.getElementsByTagName("yweather:forecast");
			
			// Relies on document order: the first forecast element is today and the second is
			// tomorrow; with only one, item(1) is null and the method aborts.
			Node forecastElement = forecastElements.item(0);
			{
				final NamedNodeMap attrs = forecastElement.getAttributes();
				if (attrs != null) {
					forecastLow = attrs.getNamedItem("low").getNodeValue();
					forecastHigh = attrs.getNamedItem("high").getNodeValue();
				}
			}
			
			//yweather:forecast (at attribute "day"=Day tomorrow)
			forecastElement = forecastElements.item(1);
			{
				final NamedNodeMap attrs = forecastElement.getAttributes();
				if (attrs != null) {
					tomorrowLow = attrs.getNamedItem("low").getNodeValue();
					tomorrowHigh = attrs.getNamedItem("high").getNodeValue();
					forecastDay = attrs.getNamedItem("day").getNodeValue();
					forecastText = attrs.getNamedItem("text").getNodeValue();
					forecastCode = attrs.getNamedItem("code").getNodeValue();
				}
			}
			
			String converted;
			if (unit.equalsIgnoreCase("F")) {
				final int c = ((Integer.parseInt(windChill)-32)*5)/9;
				converted = " (" + c + '\u00B0' + "C)";
			} else {
				final int f2 = ((Integer.parseInt(windChill)*9)/5) +32;
				converted = " (" + f2 + '\u00B0' + "F)";
			}
			
			// Data model
			info.city = city;
			info.code = conditionCode;
			info.date = conditionDate;
			info.text = conditionText;
			// For example, unit F and low 60 give "Low:60°F(15°C)", since (28*5)/9 = 15.
			info.lowHigh = "Low:" + formatTempWithUnit(unit, forecastLow) 
								+ formatConvertedTemp(unit, forecastLow);
			info.lowHigh += " High:" + formatTempWithUnit(unit, forecastHigh)
								+ formatConvertedTemp(unit, forecastHigh);
			// The current temperature shown is the wind chill value.
			info.temp = formatTempWithUnit(unit, windChill) 
							+ formatConvertedTemp(unit, windChill);
			info.tomorrowCode = forecastCode;
			info.tomorrowText = forecastText + " " 
								+ formatTempWithUnit(unit, tomorrowLow)
								+ formatConvertedTemp(unit, tomorrowLow);
			info.tomorrowText += "/" + formatTempWithUnit(unit, tomorrowHigh)
								+ formatConvertedTemp(unit, tomorrowHigh);
			info.tomorrowDay = "Tomorrow (" + forecastDay + ")" ;
		
	    } catch (Exception e) {
	    	e.printStackTrace();
		}
	    
	    return info;
	}
	
	/**
	 * Append the unit symbol (F if unit is F, else C) to a temperature.
	 * 
	 * @param unit
	 * @param t temperature
	 * @return string representation of temperature with unit
	 */
	private static String formatTempWithUnit(String unit, String t) {
		String result;
		// Any unit other than F, case-insensitive, is labelled C; a null unit throws.
		if (unit.equalsIgnoreCase("F")) {			
			result = t + '\u00B0' + "F";
		} else  {			
			result = t + '\u00B0' + "C";
		} 
		
		return result;
	}	
}
