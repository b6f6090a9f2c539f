/*
 * Holds an alternative's name, saturationLevel and a list of values as package-private fields.
 */
package de.ralvivex.prodlog.buisdss.general;

import java.util.List;

public class Alternative {
	String name;
	double saturationLevel;
	List<Double> values;
}
