/*
 * Carries one forecast as public strings, each holding a placeholder until it is overwritten.
 */
package com.belvotro.weather;

/**
 * Holds the values of interest from the weather forecast.
 */
public final class WeatherInfo {
    public String date        = "no date info";
    /**
     * Kept as text; WeatherWidgetProvider parses it to an int and uses -1 when parsing fails.
     */
    public String code        = "no code info";
    public String text        = "no text info";
    public String city        = "no city info";
    public String temp        = "no temp info";
    public String lowHigh     = "no low high info";
    public String tomorrowText = "no text info";
    public String tomorrowCode = "no code info";
    public String tomorrowDay  = "no day info";

    @Override
    public final String toString() {
        // Only city, text, code and temp appear here.
        return ( "weatherinfo=" + city + ";" + text + "; code="+ code + "; temp=" + temp );
    }
}
