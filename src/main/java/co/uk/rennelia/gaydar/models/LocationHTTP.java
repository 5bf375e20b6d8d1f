/*
 * Empty model class with no fields or methods of its own.
 */
package co.uk.rennelia.gaydar.models;

public class LocationHTTP {
}
