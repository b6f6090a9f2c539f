package de.ralvivex.prodlog.mcda.plugininterface;

import java.io.File;

import javafx.scene.Node;

/**
 * Contract that each plugin jar's class must implement directly to be found and loaded by the
 * plugin chooser.
 */
public interface PluginInterface {
	/**
	 * @return gibt den Namen des Plugins zurück
	 */
	public String getName();
	
	/**
	 * @return gibt den Autor des Plugins zurück
	 */
	public String getAuthor();
	
	/**
	 * Informationen zum Plugin
	 * @return Gibt Informationen über das Plugin zurück
	 */
	public String getDescription();
	
	/**
	 * Erzeugt die Oberfläche des Plugins als Node
	 * @return ui
	 */
	public Node getUI();
	
	/**
	 * Speichert einen Plugin-Internen Datentyp in einer Datei
	 * @param file Zieldatei
	 */
	public boolean saveFile(File file);
	
	/**
	 * Öffnet einen Datentyp, zu dem das Plugin gehört
	 * @param file zu öffnende Datei
	 */
	public boolean openFile(File file);
	
	/**
	 * Importiert einen Datentyp, der nicht zum Plugin gehört
	 */
	public boolean importFromFile(File file);
}
