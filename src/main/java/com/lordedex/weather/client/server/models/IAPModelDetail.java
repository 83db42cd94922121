package com.lordedex.weather.client.server.models;

/**
 * One upgrade's entry in the server's IAPModel; the app reads none of its fields.
 */
public class IAPModelDetail {
}
