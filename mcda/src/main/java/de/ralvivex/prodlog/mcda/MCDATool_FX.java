package de.ralvivex.prodlog.mcda;

import de.ralvivex.prodlog.mcda.plugininterface.PluginInterface;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class MCDATool_FX extends Application {

	private static final Logger LOGGER = Logger.getLogger(MCDATool_FX.class.getPackage().getName());
	
	private static Locale 	currentLocale 	= Locale.GERMAN;
	private static Stage	primaryStage	= null;
	private static ResourceBundle labels = null;
	
	@Override
	public void start(Stage primaryStage) {
		// Kept in a static field so other classes can reach the window through getPrimaryStage()
		// as the owner for dialogs.
		MCDATool_FX.primaryStage 			= primaryStage;
		try {
			// The bundle passed here resolves the %key texts in the FXML, so labels follow the
			// locale in effect at startup.
			FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/de/ralvivex/prodlog/mcda/MainFrame.fxml"), ResourceBundle.getBundle("de.ralvivex.prodlog.mcda.LabelsBundle",getCurrentLocale()));
			// The controller is set in code, so the FXML must not declare its own controller.
			fxmlLoader.setController(new MainFrame(this));
			Parent root = fxmlLoader.load();
			// Stored for setTitle(); until this line runs, labels is null and setTitle would
			// throw.
			labels = ResourceBundle.getBundle("de.ralvivex.prodlog.mcda.LabelsBundle",getCurrentLocale());
			primaryStage.setTitle(labels.getString("MCDAToolTitle"));
			// Loaded from its URL, so the Image opens and closes the stream itself.
			primaryStage.getIcons().add(new Image(this.getClass().getResource("/de/ralvivex/prodlog/mcda/Icon_Liesl.png").toExternalForm()));
			primaryStage.setScene(new Scene(root, 1024, 768));
			primaryStage.show();
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Fehler beim Lesen der FXML-Datei!",e);
		}
	}

	public static void main(String[] args) {
		launch(args);
	}
	
	public static Locale getCurrentLocale() {
		return currentLocale;
	}
	
	public static void setCurrentLocale(Locale locale) {
		currentLocale = locale;
	}
	
	public static Stage getPrimaryStage() {
		return primaryStage;
	}
	
	/**
	 * Builds a fresh scene and controller for the locale now in currentLocale. The given plugin
	 * (or null) is handed to the new controller, which enables its menus and shows its UI; the
	 * old controller's file is not carried over.
	 */
	public void reloadWindow(PluginInterface plugin) {
		try {
			FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/de/ralvivex/prodlog/mcda/MainFrame.fxml"), ResourceBundle.getBundle("de.ralvivex.prodlog.mcda.LabelsBundle",currentLocale));
			MainFrame mainFrame = new MainFrame(this);
			mainFrame.setCurrentPlugin(plugin);
			fxmlLoader.setController(mainFrame);
			Parent root = fxmlLoader.load();
			if (plugin != null)
				mainFrame.setContent(plugin.getUI());
			// The stored labels follow the new locale, so setTitle uses them from now on.
			labels = ResourceBundle.getBundle("de.ralvivex.prodlog.mcda.LabelsBundle",currentLocale);
			primaryStage.setTitle(labels.getString("MCDAToolTitle"));
			// The icon replaces the one set before instead of adding another.
			primaryStage.getIcons().setAll(new Image(this.getClass().getResource("Icon_Liesl.png").toExternalForm()));
			primaryStage.setScene(new Scene(root, 1024, 768));
			primaryStage.show();
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Fehler beim Lesen der FXML-Datei!",e);
		}
	}
	
	public String getTitle() {
		return primaryStage.getTitle();	
	}
	
	public void setTitle(String title) {
		primaryStage.setTitle(labels.getString("MCDAToolTitle")+" - "+title);		
	}
	

}
