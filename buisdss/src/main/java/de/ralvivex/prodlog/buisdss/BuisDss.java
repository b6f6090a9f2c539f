/*
 * Plugin entry point that reports fixed name, author and description strings and builds its UI
 * from ContentTabs.fxml in its own package, with a new ContentTabs controller. The file operations
 * return false without touching the file.
 */
package de.ralvivex.prodlog.buisdss;

import de.ralvivex.prodlog.mcda.plugininterface.PluginInterface;

import java.io.File;
import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;

public class BuisDss implements PluginInterface {

	@Override
	public String getName() {
		return "BuisDSS";
	}

	@Override
	public String getAuthor() {
		return "Alex Example";
	}

	@Override
	public String getDescription() {
		return "some fancy description";
	}

	@Override
	public Node getUI() {
		final String filename = "ContentTabs.fxml";
		try {
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(filename));
			// Set before load() so the FXML's injected fields and initialize() bind to this
			// instance.
			fxmlLoader.setController(new ContentTabs());
			return fxmlLoader.load();
		}
		catch (IOException exception) {
			// An IOException during loading is swallowed, and callers receive null instead of a
			// node.
			return null;
		}
	}

	@Override
	public boolean saveFile(File file) {
		return false;
	}

	@Override
	public boolean openFile(File file) {
		return false;
	}

	@Override
	public boolean importFromFile(File file) {
		return false;
	}

}
