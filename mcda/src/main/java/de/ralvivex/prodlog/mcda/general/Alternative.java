/*
 * Holds one option of a decision problem: an editable name and an observable list of numeric
 * attribute values, each value in its own property so JavaFX controls can bind to and edit it.
 * Both constructors log at INFO and wrap the name in a fresh property.
 */
package de.ralvivex.prodlog.mcda.general;

import java.math.BigDecimal;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class Alternative {
	private static final Logger LOGGER = Logger.getLogger(Alternative.class.getName());
	private SimpleStringProperty name;
	private ObservableList<ObjectProperty<BigDecimal>> attributes;
	
	/**
	 * Konstruktor
	 * @param name Name der Alternative
	 */
	public Alternative(String name) {
		if(LOGGER.isLoggable(Level.INFO)) {
			LOGGER.logp(Level.INFO,this.getClass().getName(),"Alternative",
					"Alternative \"{0}\" mit leerer Attributmenge erzeugt.",name);
		}
		this.name = new SimpleStringProperty(name);
		this.attributes = FXCollections.observableArrayList();
	}
	
	/**
	 * Konstruktor
	 * @param name Name der Alternative
	 * @param attributes Liste der Attribute der Alternative
	 */
	public Alternative(String name, ObservableList<ObjectProperty<BigDecimal>> attributes) {
		// Checking the level first skips building the parameter array when INFO logging is off.
		if(LOGGER.isLoggable(Level.INFO)) {
			LOGGER.logp(Level.INFO,this.getClass().getName(),"Alternative",
					"Alternative \"{0}\" mit den Attributen {1} erzeugt.",
					new Object[]{name,attributes});
		}
		this.name = new SimpleStringProperty(name);
		// The given list is copied into a new observable list, so later adds or removes on the
		// caller's list do not reach this alternative, though the property objects inside are
		// shared.
		this.attributes = FXCollections.observableArrayList(attributes);
	}
	
	public final String getName() {
		return this.name.get();
	}
	
	public final void setName(String name) {
		this.name.set(name);
	}
	
	public final SimpleStringProperty nameProperty() {
		return this.name;
	}
	
	public final ObservableList<ObjectProperty<BigDecimal>> getAttributes() {
		return this.attributes;
	}
	
	public final void setAttributes(ObservableList<ObjectProperty<BigDecimal>> attributes) {
		// Unlike the constructor, this keeps the given list itself, so later changes to it are
		// seen here.
		this.attributes = attributes;
	}
}
