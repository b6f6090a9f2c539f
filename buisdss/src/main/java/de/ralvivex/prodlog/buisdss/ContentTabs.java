/*
 * Controller for the tab pane. Each time the criteria or alternatives tab becomes selected, it
 * loads that tab's FXML with a new controller and replaces the tab's content. So content is built
 * lazily and rebuilt on every reselection, and earlier content and controller state are discarded.
 * initialize forces a selection change so that the first tab loads at start-up.
 */
package de.ralvivex.prodlog.buisdss;

import de.ralvivex.prodlog.buisdss.alternativestab.AlternativesTab;
import de.ralvivex.prodlog.buisdss.criteriatab.CriteriaTab;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class ContentTabs {
	@FXML
	private TabPane tabPane;
	@FXML
	private Tab tabCriteria;
	@FXML
	private Tab tabAlternatives;

	@FXML
	private void initialize() {
		tabCriteria.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> value, Boolean oldValue, Boolean newValue) {
				// Only a change to selected loads content; deselection events fall through.
				if (newValue) {
					// The absolute path resolves from the classpath root, because getClass() here
					// is the anonymous listener class.
					final String filename = "/de/ralvivex/prodlog/buisdss/criteriatab/CriteriaTab.fxml";
					try {
						FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(filename));
						fxmlLoader.setController(new CriteriaTab());
						// If loading fails, the IOException is swallowed and the tab keeps its
						// previous content.
						Parent content = fxmlLoader.load();
						tabCriteria.setContent(content);
					}
					catch (IOException exception) {
					}
				}
			}
		});

		tabAlternatives.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> value, Boolean oldValue, Boolean newValue) {
				if (newValue) {
					final String filename = "/de/ralvivex/prodlog/buisdss/alternativestab/AlternativesTab.fxml";
					try {
						FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(filename));
						fxmlLoader.setController(new AlternativesTab());
						Parent content = fxmlLoader.load();
						tabAlternatives.setContent(content);
					}
					catch (IOException exception) {
					}
				}
			}
		});

		// Runs after both listeners are attached. The TabPane has already selected its first tab,
		// so another tab is selected first; only then does select(0) reach the listener.
		tabPane.getSelectionModel().selectLast();
		tabPane.getSelectionModel().select(0);
	}

}
