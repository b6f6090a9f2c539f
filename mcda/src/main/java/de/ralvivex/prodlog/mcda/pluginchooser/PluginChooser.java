/*
 * Controls a plugin-selection dialog: on initialization it lists every .jar in the relative folder
 * plugins and shows the names without suffix in a combo box. Choosing an entry opens that jar,
 * loads each class in it through a new class loader and instantiates classes that directly
 * implement PluginInterface, showing their author and description. OK passes the found plugin to
 * the main frame, installs its UI and enables the menus; both buttons then hide the window.
 */
package de.ralvivex.prodlog.mcda.pluginchooser;

import de.ralvivex.prodlog.mcda.MainFrame;
import de.ralvivex.prodlog.mcda.plugininterface.PluginInterface;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Objects;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

public class PluginChooser {
	private Logger LOGGER = Logger.getLogger(PluginChooser.class.getName());
	private PluginInterface plugin;
	private MainFrame mainFrame;
	
	@FXML private Button buttonOK;
	@FXML private Button buttonCancel;
	@FXML private ComboBox<String> comboBoxPlugins;
	@FXML private TextField textFieldAutor;
	@FXML private TextArea textAreaBeschreibung;
	
	@FXML
	private void initialize() {
		//Dateinamen die auf ".jar" enden (alle Plugins) einlesen; ohne Ordner "plugins" bleibt die Liste leer
		final File[] listOfFiles = Objects.requireNonNullElse(new File("plugins").listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".jar");
			}
		}), new File[0]);
		//Eindeutige Namen aller Plugins erzeugen und in der ComboBox anzeigen
		String[] filenamesWithoutSuffix = new String[listOfFiles.length];
		// Names keep the order of listOfFiles, so a combo box index is also the index of the
		// matching file; every ".jar" is removed, e.g. "rating.jar" becomes "rating".
		for(int index=0; index<listOfFiles.length; index++) {
			filenamesWithoutSuffix[index] = listOfFiles[index].getName().
					replace(".jar", "");
		}
		comboBoxPlugins.
				setItems(FXCollections.observableArrayList(filenamesWithoutSuffix));
		//ChangeListener für Auswahl eines neuen Plugins
		comboBoxPlugins.valueProperty().addListener(
				new ChangeListener<String>() {
					@Override
					public void changed(ObservableValue<? extends String> observable,
							String oldValue, String newValue) {
						JarFile jarFile = null;
						URLClassLoader classLoader = null;
						// The previous choice is dropped, so a jar that fails to load leaves no plugin.
						plugin = null;
						textFieldAutor.setText("");
						textAreaBeschreibung.setText("");
						// Every failure below is only logged at SEVERE and leaves the dialog open;
						// author and description stay empty unless an earlier class in the jar was
						// already loaded as plugin.
						try {
							jarFile = new JarFile(
									listOfFiles[comboBoxPlugins.getSelectionModel().getSelectedIndex()]);
							Enumeration<JarEntry> list = jarFile.entries();
							URL url = listOfFiles[comboBoxPlugins.getSelectionModel()
							                      .getSelectedIndex()].toURI().toURL();
							// The jar's loader has this class's own loader as parent, so plugin
							// classes can resolve PluginInterface and the application's other
							// types.
							classLoader = new URLClassLoader(new URL[]{url}, this.getClass().getClassLoader());
							while(list.hasMoreElements()) {
								JarEntry jarEntry = list.nextElement();
								if(jarEntry.getName().endsWith(".class")) {	//Klasse gefunden
									// The entry path becomes a class name by turning slashes into
									// dots and cutting the six characters of ".class":
									// "pkg/Foo.class" gives "pkg.Foo".
									Class<?> cls = classLoader.loadClass(
											(jarEntry.getName().replace("/", ".")).substring(0,
													jarEntry.getName().length()-6));
									// Only interfaces the class declares itself are checked, by
									// name; each match replaces plugin, so with several plugin
									// classes the last one in the jar's entry order is kept.
									for(Class<?> interfaceClass : cls.getInterfaces()) {
										// A match is created through its no-argument constructor;
										// if that fails, the exception is logged and plugin keeps
										// whatever an earlier class set, or null.
										if(interfaceClass.getName()
												.equals("de.ralvivex.prodlog.mcda.plugininterface.PluginInterface")) {
											//Die Klasse cls ist ein Plugin
											plugin = (PluginInterface)cls.newInstance();
											textFieldAutor.setText(plugin.getAuthor());
											textAreaBeschreibung.setText(plugin.getDescription());
										}
									}
								}
							}
						}
						catch(ClassNotFoundException exception) {
							if(LOGGER.isLoggable(Level.SEVERE)) {
								LOGGER.logp(Level.SEVERE,this.getClass().getName(),
										"classLoader.loadClass()",
										"Fehler (ClassNotFoundException).",exception);
							}
						}
						catch(MalformedURLException exception) {
							if(LOGGER.isLoggable(Level.SEVERE)) {
								LOGGER.logp(Level.SEVERE,this.getClass().getName(),
										"listOfFiles[].toURI.toURL()",
										"Fehler (MalformedURLException).",exception);
							}
						}
						catch(IOException exception) {
							if(LOGGER.isLoggable(Level.SEVERE)) {
								LOGGER.logp(Level.SEVERE,this.getClass().getName(),
										"new JarFile()",
										"Fehler (IOException).",exception);
							}
						} catch(IllegalAccessException exception) {
							if(LOGGER.isLoggable(Level.SEVERE)) {
								LOGGER.logp(Level.SEVERE,this.getClass().getName(),
										"cls.newInstance()",
										"Fehler (IllegalAccessException).",exception);
							}
						} catch(InstantiationException exception) {
							if(LOGGER.isLoggable(Level.SEVERE)) {
								LOGGER.logp(Level.SEVERE,this.getClass().getName(),
										"cls.newInstance()",
										"Fehler (InstantiationException).",exception);
							}
						}
						finally {
							//Das Jar-Archiv wird nach dem Durchsuchen nicht mehr benötigt
							if(jarFile != null) {
								try {
									jarFile.close();
								}
								catch(IOException exception) {
									if(LOGGER.isLoggable(Level.SEVERE)) {
										LOGGER.logp(Level.SEVERE,this.getClass().getName(),
												"jarFile.close()",
												"Fehler (IOException).",exception);
									}
								}
							}
						}
					}
				});
	}
	
	@FXML
	private void buttonOKClicked(ActionEvent event) {
		// With no plugin chosen or loaded, OK acts like Cancel and just closes the dialog.
		if(plugin != null) {
			mainFrame.setCurrentPlugin(plugin);
			mainFrame.setContent(plugin.getUI());
			mainFrame.enableMenus();
		}
		buttonOK.getScene().getWindow().hide();
	}
	
	@FXML
	private void buttonCancelClicked(ActionEvent event) {
		buttonCancel.getScene().getWindow().hide();
	}

	/**
	 * The main frame is the target OK hands the chosen plugin to; it must be non-null when OK is
	 * pressed with a plugin loaded.
	 */
	public PluginChooser(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}
}
