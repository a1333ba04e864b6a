/*
 * Outcome of parsing a response: parsed, malformed JSON, or city not found.
 */
package cz.norlatix.forecastie.tasks;

public enum ParseResult {OK, JSON_EXCEPTION, CITY_NOT_FOUND}
