/*
 * Empty controller for the alternatives tab FXML; it has no fields or handlers.
 */
package de.ralvivex.prodlog.buisdss.alternativestab;

public class AlternativesTab {

}
