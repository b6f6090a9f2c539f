/*
 * Empty controller for the criteria tab FXML; it has no fields or handlers.
 */
package de.ralvivex.prodlog.buisdss.criteriatab;

public class CriteriaTab {

}
