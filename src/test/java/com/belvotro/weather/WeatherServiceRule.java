/*
 * Used as a @ClassRule, it starts WeatherServiceStub's server once before a test class and stops
 * it with no delay after the class.
 */
package com.belvotro.weather;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import weatherservice.WeatherServiceStub;

/** Runs the weather services' stand-in around a test class. */
public final class WeatherServiceRule extends ExternalResource {
	private HttpServer server;

	@Override
	protected void before() throws Exception {
		server = WeatherServiceStub.start();
	}

	@Override
	protected void after() {
		server.stop(0);
	}
}
