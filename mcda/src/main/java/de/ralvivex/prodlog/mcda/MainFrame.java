/*
 * Acts as the controller of the main window. It handles the menu commands, holds the current
 * plugin and the current data file and folder, and passes open, save and import requests to the
 * plugin. MCDATool_FX creates it and may set the plugin before FXML loading, so that initialize()
 * can enable the file menus, and it then places the plugin UI with setContent. Saving runs as a
 * background Task whose handlers update the status bar, while opening is queued with
 * Platform.runLater. A language change hands the plugin to MCDATool_FX.reloadWindow, which builds
 * a new controller; this controller's file and folder stay behind.
 */
package de.ralvivex.prodlog.mcda;

import de.ralvivex.prodlog.mcda.pluginchooser.PluginChooser;
import de.ralvivex.prodlog.mcda.plugininterface.PluginInterface;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class MainFrame {
	private static Logger 		LOGGER 			= Logger.getLogger(MainFrame.class.getName());
	/**
	 * Null until a plugin is set. The open, save and import handlers call it without a null check,
	 * so they depend on their menu items being enabled only when a plugin is present.
	 */
	private PluginInterface 	currentPlugin;
	/**
	 * The file last opened or saved. When it is null, Speichern falls through to the save-as
	 * dialog, and menuNeuClicked clears it.
	 */
	private File				xmlDataFile;
	/**
	 * Start directory for the file choosers. It is filled lazily with ./saves or the working
	 * directory, and save-as resets it to the parent of the current file.
	 */
	private File				xmlDataFolder;
	
	@FXML private BorderPane 	contentPane;
	// StatusBar
	@FXML private GridPane 	gridPaneStatusBar;
	@FXML private Label		hintBar;
	@FXML private Label		statusBar;
	
	/**
	 * Bundle for the locale in effect when initialize ran. It supplies the status texts, filter
	 * names and hover hints.
	 */
	private ResourceBundle 		labels;
	
	@FXML private CustomMenuItem	customMenuItemÖffnen;
	@FXML private CustomMenuItem	customMenuItemSpeichern;
	@FXML private CustomMenuItem	customMenuItemSpeichernUnter;
	@FXML private CustomMenuItem	customMenuItemImportieren;
	
	// Hilfslabels für Menü
	@FXML private Label 		menuLabelNeu;
	@FXML private Label 		menuLabelÖffnen;
	@FXML private Label 		menuLabelSpeichern;
	@FXML private Label 		menuLabelSpeichernUnter;
	@FXML private Label 		menuLabelImportieren;
	@FXML private Label 		menuLabelSchließen;
	
	@FXML private RadioMenuItem menuSpracheDeutsch;
	@FXML private RadioMenuItem menuSpracheEnglish;
	
	@FXML private Label 		menuLabelÜber;
	
	/**
	 * Holds the hint text for each node. The mouse-entered handler looks the text up by event
	 * source, so calling enableHintFor again changes the text.
	 */
	private Map<Node, String> 	hintBarHints = new HashMap<Node, String>();
		
	private MCDATool_FX		fx;
	
	public MainFrame(MCDATool_FX starter) {
		fx = starter;
	}
	
	/**
	 * Locales are compared by identity, so only the exact GERMAN or ENGLISH constant selects a
	 * radio item; any other locale leaves both items unselected. Menus are enabled here only if
	 * setCurrentPlugin ran before load, as reloadWindow does.
	 */
	@FXML
	private void initialize() {
		labels = ResourceBundle.getBundle("de.ralvivex.prodlog.mcda.LabelsBundle",MCDATool_FX.getCurrentLocale());
		if (MCDATool_FX.getCurrentLocale() == Locale.GERMAN)
			menuSpracheDeutsch.setSelected(true);
		if (MCDATool_FX.getCurrentLocale() == Locale.ENGLISH)
			menuSpracheEnglish.setSelected(true);
		// Menüeinträge nur mit Plugin aktivieren.
		if (currentPlugin != null) {
			customMenuItemÖffnen.setDisable(false);
			customMenuItemSpeichern.setDisable(false);
			customMenuItemSpeichernUnter.setDisable(false);
			customMenuItemImportieren.setDisable(false);
		}
		
		// Listener für HintBar-Hilfetexte der Menülabels
		enableHintFor(menuLabelNeu, labels.getString("menuLabelNeu"));
		enableHintFor(menuLabelÖffnen, labels.getString("menuLabelÖffnen"));
		enableHintFor(menuLabelSpeichern, labels.getString("menuLabelSpeichern"));
		enableHintFor(menuLabelSpeichernUnter, labels.getString("menuLabelSpeichernUnter"));
		enableHintFor(menuLabelImportieren, labels.getString("menuLabelImportieren"));
		enableHintFor(menuLabelSchließen, labels.getString("menuLabelSchließen"));
		enableHintFor(menuLabelÜber, labels.getString("menuLabelÜber"));
		
		// Farbe für die Statusleiste
		gridPaneStatusBar.setStyle("-fx-background-color: #dbdbdb");
	}
		
	/**
	 * Opens the plugin chooser as a modal utility dialog and passes this controller to its
	 * PluginChooser controller.
	 */
	@FXML
	private void menuNeuClicked(ActionEvent event) {
		Stage pluginChooser = new Stage(StageStyle.UTILITY);
		pluginChooser.initModality(Modality.APPLICATION_MODAL);
		pluginChooser.setResizable(false);
		String filename = "/de/ralvivex/prodlog/mcda/pluginchooser/PluginChooser.fxml";
		FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource(filename), ResourceBundle.getBundle("de.ralvivex.prodlog.mcda.LabelsBundle", MCDATool_FX.getCurrentLocale()));
		fxmlLoader.setController(new PluginChooser(this));
		Parent root;
		try {
			root = fxmlLoader.load();
			pluginChooser.setScene(new Scene(root, 550, 300));
			// These are cleared only after the chooser FXML has loaded, so a new document starts
			// with no target file or folder.
			xmlDataFile = null;
			xmlDataFolder = null;
		} catch (IOException exception) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.logp(Level.SEVERE, this.getClass().getName(), "menuNeuClicked(ActionEvent event)", "Fehler beim Laden der FXML-Datei: "+filename+" .", exception);
		}
		// Blocks until the chooser dialog is closed.
		pluginChooser.showAndWait();
	}
	
	@FXML
	private void menuÖffnenClicked(ActionEvent event) {
		FileChooser fileChooser = new FileChooser();
		if (xmlDataFolder != null)
			fileChooser.setInitialDirectory(xmlDataFolder);
		else {
			try {
				// Resolving to canonical form gives the chooser an absolute path. If that folder
				// does not exist, the working directory is used instead. An IOException leaves the
				// chooser on its default directory.
				xmlDataFolder = new File(".\\saves").getCanonicalFile();
				if (!xmlDataFolder.exists())
					xmlDataFolder = new File(".").getCanonicalFile();
				fileChooser.setInitialDirectory(xmlDataFolder);
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(labels.getString("xmlExtensionFilter"),"*.xml"));
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(labels.getString("allExtensionFilter"),"*.*"));
		final File chosenFile = fileChooser.showOpenDialog(MCDATool_FX.getPrimaryStage());
		// A cancelled dialog, or a file that cannot be opened, keeps the current file.
		if (chosenFile != null) {
			statusBar.setText(labels.getString("isLoading"));
			// The open is queued on the FX thread to run after this handler returns, so the
			// loading text is set first.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					// Only a file that the plugin opened names the window; a failure is shown in the
					// status bar.
					if (!currentPlugin.openFile(chosenFile)) {
						statusBar.setText(labels.getString("openFailed"));
						return;
					}
					xmlDataFile = chosenFile;
					statusBar.setText("");
					// Writes the opened file's name to standard output.
					System.out.println("menuÖffnenClicked: "+xmlDataFile.getName());
					// The title becomes the title label followed by " - data.xml" for a file named
					// data.xml.
					fx.setTitle(xmlDataFile.getName());
				}
			});
		}
	}
	
	@FXML
	private void menuSpeichernClicked(ActionEvent event) {
		// Without a known file the save-as dialog is shown instead; the null event is never read.
		if (xmlDataFile != null) {
			statusBar.setText(labels.getString("isSaving"));
			// call() runs on the new thread, while the onSucceeded and onFailed handlers run on
			// the FX thread, so they can update statusBar directly.
			Task<Void> saveTask = new Task<Void>() {
				@Override
				public Void call() throws IOException {
					// A refused save fails the task like an exception does.
					if (!currentPlugin.saveFile(xmlDataFile))
						throw new IOException(xmlDataFile.getName());
					return null;
				}	
			};
			// Success clears the status text; a failure replaces it with an error message.
			saveTask.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
				@Override
				public void handle(WorkerStateEvent event) {
					statusBar.setText("");					
				}
			});
			saveTask.setOnFailed(new EventHandler<WorkerStateEvent>() {
				@Override
				public void handle(WorkerStateEvent event) {
					statusBar.setText(labels.getString("saveFailed"));
				}
			});
			new Thread(saveTask).start();
		} else {
			menuSpeichernUnterClicked(null);	
		}
	}
	
	@FXML
	private void menuSpeichernUnterClicked(ActionEvent event) {
		FileChooser fileChooser = new FileChooser();
		// A known file's parent folder becomes the start directory and is also remembered for
		// later dialogs.
		if (xmlDataFile != null) {
			xmlDataFolder = xmlDataFile.getParentFile();
			fileChooser.setInitialDirectory(xmlDataFolder);
		} else {
			try {
				xmlDataFolder = new File(".\\saves").getCanonicalFile();
				if (!xmlDataFolder.exists())
					xmlDataFolder = new File(".").getCanonicalFile();
				fileChooser.setInitialDirectory(xmlDataFolder);
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(labels.getString("xmlExtensionFilter"),"*.xml"));
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(labels.getString("allExtensionFilter"),"*.*"));
		File newFile = fileChooser.showSaveDialog(MCDATool_FX.getPrimaryStage());
		if (newFile != null) {
			// Sicherstellen, dass die Dateierweiterung vorhanden ist.
			String filename = newFile.getAbsolutePath();
			// The check is case-sensitive: "plan" becomes "plan.xml", "plan.xml" is kept, and
			// "plan.XML" becomes "plan.XML.xml".
			if (!filename.endsWith(".xml")) {
				filename += ".xml";
				newFile = new File(filename);
			}
			// Set before the save result is known, so it remains the target of later Speichern
			// calls even if this save fails. The window title is not changed here.
			xmlDataFile = newFile;
			statusBar.setText(labels.getString("isSaving"));
			Task<Void> saveTask = new Task<Void>() {
				@Override
				public Void call() throws IOException {
					// A refused save fails the task like an exception does.
					if (!currentPlugin.saveFile(xmlDataFile))
						throw new IOException(xmlDataFile.getName());
					return null;
				}	
			};
			saveTask.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
				@Override
				public void handle(WorkerStateEvent event) {
					statusBar.setText("");					
				}
			});
			saveTask.setOnFailed(new EventHandler<WorkerStateEvent>() {
				@Override
				public void handle(WorkerStateEvent event) {
					statusBar.setText(labels.getString("saveFailed"));
				}
			});
			new Thread(saveTask).start();
		}
	}
	
	@FXML
	private void menuImportierenClicked(ActionEvent event) {
		// Requires a selected plugin. The menu item is enabled only once enableMenus() has run.
		// The plugin gets the file chosen here; a cancelled dialog imports nothing.
		FileChooser fileChooser = new FileChooser();
		// Only the all-files filter is offered, and no start directory is set.
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(labels.getString("allExtensionFilter"),"*.*"));
		File importFile = fileChooser.showOpenDialog(MCDATool_FX.getPrimaryStage());
		if (importFile != null)
			currentPlugin.importFromFile(importFile);
	}
	
	@FXML
	private void menuSchließenClicked(ActionEvent event) {
		// Ends the JavaFX application, which closes the main stage.
		Platform.exit();
	}
	
	@FXML
	private void menuSpracheDeutschClicked(ActionEvent event) {
		// The locale must be set first because reloadWindow reads the static locale when it builds
		// the new window.
		MCDATool_FX.setCurrentLocale(Locale.GERMAN);
		// The new window's controller takes over the plugin and shows its UI.
		fx.reloadWindow(currentPlugin);
	}
	
	@FXML
	private void menuSpracheEnglishClicked(ActionEvent event) {
		MCDATool_FX.setCurrentLocale(Locale.ENGLISH);
		// Same as the German case, but with the English locale.
		fx.reloadWindow(currentPlugin);
	}
	
	@FXML
	private void menuÜberClicked(ActionEvent event) {
		try {
			// The dialog is loaded without a resource bundle and uses this object as its
			// controller. show() returns at once, but the modality still blocks the other windows.
			FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/de/ralvivex/prodlog/mcda/InfoStage.fxml"));
			fxmlLoader.setController(this);
			Parent root = fxmlLoader.load();
			Stage infoStage = new Stage(StageStyle.UTILITY);
			infoStage.initModality(Modality.APPLICATION_MODAL);
			infoStage.setResizable(false);
			infoStage.setScene(new Scene(root));
			infoStage.show();
		} catch (IOException exception) {
			// A load failure is only printed, and no dialog appears.
			System.out.println(exception);
		}
	}
	
	/**
	 * Replaces whatever node was in the centre before.
	 */
	public void setContent(Node node) {
		contentPane.setCenter(node);
	}
	
	/**
	 * Replaces any mouse-entered and mouse-exited handlers the node already had. A leading space
	 * pads the hint text.
	 */
	public void enableHintFor(Node node, String hint) {
		hintBarHints.put(node, hint);
		node.setOnMouseEntered((event) -> {
			hintBar.setText(" "+hintBarHints.get(event.getSource()));			
		});
		node.setOnMouseExited((event) -> {
			hintBar.setText("");			
		});
	}
	
	/**
	 * Removes the node's hint and clears both of its mouse handlers, including any set elsewhere.
	 */
	public void disableHintFor(Node node) {
		hintBarHints.remove(node);
		node.setOnMouseEntered(null);
		node.setOnMouseExited(null);
	}
	
	public PluginInterface getCurrentPlugin() {
		return currentPlugin;
	}
	
	/**
	 * Only stores the plugin. To enable the file menus, call enableMenus or set the plugin before
	 * FXML loading.
	 */
	public void setCurrentPlugin(PluginInterface currentPlugin) {
		this.currentPlugin = currentPlugin;
	}
	
	/**
	 * Enables the same four items that initialize enables when a plugin is present. Nothing in
	 * this class disables them again.
	 */
	public void enableMenus() {
		customMenuItemÖffnen.setDisable(false);
		customMenuItemSpeichern.setDisable(false);
		customMenuItemSpeichernUnter.setDisable(false);
		customMenuItemImportieren.setDisable(false);
	}
	
}
