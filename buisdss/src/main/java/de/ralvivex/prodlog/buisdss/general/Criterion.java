/*
 * Holds a criterion's name and weight as package-private fields, with no methods.
 */
package de.ralvivex.prodlog.buisdss.general;

public class Criterion {
	String name;
	double weight;
}
