/*
 * Describes one evaluation criterion as four JavaFX properties: name, unit, direction and weight.
 * The direction uses the constants MIN (-1, minimise) and MAX (1, maximise). The short constructor
 * picks maximise, an empty unit and a weight of zero, while the full one takes every value as
 * given and logs them at INFO.
 */
package de.ralvivex.prodlog.mcda.general;

import java.math.BigDecimal;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

public class Kriterium {
	private static final Logger LOGGER = Logger.getLogger(Kriterium.class.getName());
	/**
	 * Only these two values are named; the constructor and setMinmax store any int unchanged.
	 */
	public static final int MIN = -1, MAX = 1;
	private SimpleStringProperty name;
	private SimpleStringProperty einheit;
	private SimpleIntegerProperty minmax;
	private SimpleObjectProperty<BigDecimal> gewicht;
	
	/**
	 * Konstruktor, erzeugt ein Kriterium mit default-Werten
	 * @param name Name des Kriteriums
	 */
	public Kriterium(String name) {
		if(LOGGER.isLoggable(Level.INFO)) {
			LOGGER.logp(Level.INFO,this.getClass().getName(),"Kriterium",
					"Kriterium \"{0}\" mit default-Werten erzeugt.",name);
		}
		this.name = new SimpleStringProperty(name);
		// The unit defaults to an empty string, matching the full constructor's convention for
		// criteria without a unit.
		this.einheit = new SimpleStringProperty("");
		this.minmax = new SimpleIntegerProperty(MAX);
		this.gewicht = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	}
	
	/**
	 * Konstruktor
	 * @param name Name des Kriteriums
	 * @param einheit Einheit des Kriteriums, falls keine, dann ""
	 * @param minmax Art des Kriteriums (minimieren, falls Kriterium MIN oder maximieren, falls Kriterium MAX)
	 * @param gewicht Gewicht des Kriteriums
	 */
	public Kriterium(String name, String einheit, int minmax, BigDecimal gewicht) {
		// The level check keeps the four-element parameter array from being built when INFO
		// logging is off.
		if(LOGGER.isLoggable(Level.INFO)) {
			LOGGER.logp(Level.INFO,this.getClass().getName(),"Kriterium",
					"Kriterium \"{0}\" mit der Einheit \"{1}\", einem minmax-Wert von {2} "
					+ "und einem Gewicht von {3} erzeugt.",new Object[]{name,einheit,minmax,gewicht});
		}
		this.name = new SimpleStringProperty(name);
		this.einheit = new SimpleStringProperty(einheit);
		this.minmax = new SimpleIntegerProperty(minmax);
		this.gewicht = new SimpleObjectProperty<BigDecimal>(gewicht);
	}

	public final String getName() {
		return this.name.get();
	}

	public final void setName(String name) {
		this.name.set(name);
	}
	
	/**
	 * Each property accessor returns the live property, so bindings made through it track later
	 * setter calls.
	 */
	public final SimpleStringProperty nameProperty() {
		return this.name;
	}
	
	public final String getEinheit() {
		return this.einheit.get();
	}
	
	public final void setEinheit(String einheit) {
		this.einheit.set(einheit);
	}
	
	public final SimpleStringProperty einheitProperty() {
		return this.einheit;
	}
	
	public final int getMinmax() {
		return this.minmax.get();
	}
	
	public final void setMinmax(int minmax) {
		this.minmax.set(minmax);
	}

	public final SimpleIntegerProperty minmaxProperty() {
		return this.minmax;
	}
	
	public final BigDecimal getGewicht() {
		return this.gewicht.get();
	}
	
	public final void setGewicht(BigDecimal gewicht) {
		this.gewicht.set(gewicht);
	}
	
	public final SimpleObjectProperty<BigDecimal> gewichtProperty() {
		return this.gewicht;
	}
	
	/**
	 * Returning only the name makes any string form of a criterion, such as in concatenation or
	 * default list rendering, show just its name; a null name gives null.
	 */
	@Override
	public String toString() {
		return this.name.get();
	}
}
