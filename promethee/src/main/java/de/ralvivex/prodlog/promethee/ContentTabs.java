/*
 * Acts as the FXML controller of a tab pane and fills each tab with content loaded from its own
 * FXML file. The alternatives, outranking, PROMETHEE I, PROMETHEE II and sensitivity tabs are
 * loaded again every time they become selected. The criteria tab is loaded once, at
 * initialization. Each load creates a new tab controller and uses the labels bundle for the locale
 * that MCDATool_FX reports at that moment, so a locale change shows up the next time a tab is
 * selected.
 */
package de.ralvivex.prodlog.promethee;

import de.ralvivex.prodlog.mcda.MCDATool_FX;
import de.ralvivex.prodlog.promethee.alternativetab.AlternativeTab;
import de.ralvivex.prodlog.promethee.criteriatab.KriteriumTab;
import de.ralvivex.prodlog.promethee.outrankingtab.OutrankingTab;
import de.ralvivex.prodlog.promethee.prometheeIItab.PrometheeZweiTab;
import de.ralvivex.prodlog.promethee.prometheeItab.PrometheeEinsTab;
import de.ralvivex.prodlog.promethee.sensitivitytab.SensitivityTab;

import java.io.IOException;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Tab;

/**
 * Diese Controllerklasse stellt
 * die Funktionalit&auml;t der TabPane zur Verwaltung der verschiedenen
 * Reiter zur Verf&uuml;gung.
 */
public class ContentTabs {

	/**
	 * FXMLLoader injects these fields by their fx:id before it calls initialize, so the listeners
	 * below can only be attached from initialize onwards.
	 */
	@FXML
	// fx:id="tabKriterien"
	private Tab tabKriterien;
	@FXML
	// fx:id="tabAlternativen"
	private Tab tabAlternativen;
	@FXML
	// fx:id="tabOutranking"
	private Tab tabOutranking;
	@FXML
	// fx:id="tabPrometheeEins"
	private Tab tabPrometheeEins;
	@FXML
	// fx:id="tabPrometheeZwei"
	private Tab tabPrometheeZwei;
	@FXML
	// fx:id="tabSensitivity"
	private Tab tabSensitivity;
	
	
	/**
	 * Einstiegsmethode des Controllers. ChangeListeners werden den Reitern hinzugef&uuml;gt.
	 * Die FXML-Datei f&uuml;r den entsprechenden Reiter wird bei jeder Auswahl des Reiters
	 * neu geladen. Der Reiter der Kriterien wird sofort geladen.
	 */
	@FXML
	private void initialize() {
		
		// The listener fires on deselection as well as selection. Each selection replaces the
		// tab's node graph and controller with new ones, so anything held only in the previous
		// controller or nodes is dropped.
		tabAlternativen.selectedProperty().addListener(new ChangeListener<Boolean>() {
			
			@Override
			public void changed(
					ObservableValue<? extends Boolean> value,
					Boolean oldValue,
					Boolean newValue) {
				
				// The Boolean is unboxed here. On deselection (false) nothing happens, so the old
				// content stays attached while the tab is hidden.
				if (newValue == true) {
					final String filename = "/de/ralvivex/prodlog/promethee/alternativetab/AlternativeTab.fxml";

					// An IOException from loading is ignored, and the tab keeps whatever content
					// it had before, or none at all on the first attempt.
					try {
						// The leading slash makes getResource look the path up from the classpath
						// root, not relative to this package.
						FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(filename), ResourceBundle.getBundle("de.ralvivex.prodlog.promethee.LabelsBundle",MCDATool_FX.getCurrentLocale()));
						// The controller has to be set before load. Because it is supplied here,
						// the FXML file must not name its own fx:controller.
						fxmlLoader.setController(new AlternativeTab());
						Parent tabAlternativenContent = fxmlLoader.load();
						// The qualified this reaches the enclosing controller's field from inside
						// the anonymous listener.
						ContentTabs.this.tabAlternativen.setContent(tabAlternativenContent);
					} catch (IOException e) {
					}
				}
			}
		});
		
		// Same reload-on-selection pattern as the alternatives tab, with the outranking view and a
		// new OutrankingTab controller.
		tabOutranking.selectedProperty().addListener(new ChangeListener<Boolean>() {
			
			@Override
			public void changed(
					ObservableValue<? extends Boolean> value,
					Boolean oldValue,
					Boolean newValue) {

                if (newValue == true) {
                    final String filename = "/de/ralvivex/prodlog/promethee/outrankingtab/OutrankingTab.fxml";
                    try {
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(filename), ResourceBundle.getBundle("de.ralvivex.prodlog.promethee.LabelsBundle",MCDATool_FX.getCurrentLocale()));
                        fxmlLoader.setController(new OutrankingTab());
                        Parent tabOutrankingContent = fxmlLoader.load();
                        ContentTabs.this.tabOutranking.setContent(tabOutrankingContent);
                    } catch (IOException e) {
                    }
                }
			}
		});

		tabPrometheeEins.selectedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(
					ObservableValue<? extends Boolean> value,
					Boolean oldValue,
					Boolean newValue) {

				if (newValue == true) {
					final String filename = "/de/ralvivex/prodlog/promethee/prometheeItab/PrometheeEinsTab.fxml";
					try {
						FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(filename), ResourceBundle.getBundle("de.ralvivex.prodlog.promethee.LabelsBundle",MCDATool_FX.getCurrentLocale()));
						fxmlLoader.setController(new PrometheeEinsTab());
						Parent tabPrometheeEinsContent = fxmlLoader.load();
						ContentTabs.this.tabPrometheeEins.setContent(tabPrometheeEinsContent);
					} catch (IOException e) {
					}
				}
			}
		});

		// Same reload pattern, here for the PROMETHEE II ranking view.
		tabPrometheeZwei.selectedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(
					ObservableValue<? extends Boolean> value,
					Boolean oldValue,
					Boolean newValue) {

				if (newValue == true) {
					final String filename = "/de/ralvivex/prodlog/promethee/prometheeIItab/PrometheeZweiTab.fxml";
					try {
						FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(filename), ResourceBundle.getBundle("de.ralvivex.prodlog.promethee.LabelsBundle",MCDATool_FX.getCurrentLocale()));
						fxmlLoader.setController(new PrometheeZweiTab());
						Parent tabPrometheeZweiContent = fxmlLoader.load();
						ContentTabs.this.tabPrometheeZwei.setContent(tabPrometheeZweiContent);
					} catch (IOException e) {
					}
				}
			}
		});
		
		// Same reload pattern, here for the sensitivity view.
		tabSensitivity.selectedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(
					ObservableValue<? extends Boolean> value,
					Boolean oldValue,
					Boolean newValue) {

				if (newValue == true) {
					final String filename = "/de/ralvivex/prodlog/promethee/sensitivitytab/SensitivityTab.fxml";
					try {
						FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(filename), ResourceBundle.getBundle("de.ralvivex.prodlog.promethee.LabelsBundle",MCDATool_FX.getCurrentLocale()));
						fxmlLoader.setController(new SensitivityTab());
						Parent tabSensitivityContent = fxmlLoader.load();
						ContentTabs.this.tabSensitivity.setContent(tabSensitivityContent);
					} catch (IOException e) {
					}
				}
			}
		});

		// The criteria tab has no selection listener. It is filled directly and keeps its content
		// and controller for as long as this controller exists. A selection made before initialize
		// would not reach a listener added here.
		final String filename = "/de/ralvivex/prodlog/promethee/criteriatab/KriteriumTab.fxml";
		try {
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(filename), ResourceBundle.getBundle("de.ralvivex.prodlog.promethee.LabelsBundle",MCDATool_FX.getCurrentLocale()));
			fxmlLoader.setController(new KriteriumTab());
			Parent tabKriterienContent = fxmlLoader.load();
			this.tabKriterien.setContent(tabKriterienContent);
		} catch (IOException e) {
		}
	}
}
