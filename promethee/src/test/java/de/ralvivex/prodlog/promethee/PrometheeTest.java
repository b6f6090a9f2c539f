/*
 * Tests the PROMETHEE plug-in from its views down to its model. Helpers build a criteria tree in
 * the plug-in's static root with newRoot, add and example, and show the plug-in's TabPane in a
 * Stage of its own. Selecting a tab loads its view, and nodes are then found by fx:id. The tests
 * act on buttons, fields, trees, tables and combo boxes, then check the model and the rendered
 * grids, labels and charts. Every UI step runs on the FX thread through fx, which waits for the
 * task and rethrows its failure. Each test calls newRoot before the UI is shown, and the locale is
 * reset to German because texts are compared in German. One test builds a plug-in jar and drives
 * the host's chooser, and another writes the model to XML and reads it back.
 */
package de.ralvivex.prodlog.promethee;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ralvivex.prodlog.mcda.MCDATool_FX;
import de.ralvivex.prodlog.promethee.criteriatab.PrometheeKriteriumTreeCell;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.LineChart;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The PROMETHEE plug-in's jobs, through its views as ContentTabs loads them. */
class PrometheeTest {

	@BeforeAll
	static void startFx() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		// The toolkit may already be running from another class in the same JVM; counting down
		// directly keeps await from hanging.
		try {
			Platform.startup(started::countDown);
		} catch (IllegalStateException alreadyRunning) {
			started.countDown();
		}
		started.await();
		// Keeps the toolkit alive when the test windows and dialogs close.
		Platform.setImplicitExit(false);
	}

	@BeforeEach
	void german() {
		// Texts such as Neues Kriterium and the German button labels are compared, and the locale
		// is shared, so it is reset before each test.
		MCDATool_FX.setCurrentLocale(Locale.GERMAN);
	}

	/**
	 * Runs call on the FX thread and waits up to 20 seconds; an exception thrown there comes back
	 * wrapped from get.
	 */
	static <T> T fx(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Platform.runLater(task);
		return task.get(20, TimeUnit.SECONDS);
	}

	/**
	 * Each string gets its own property, as the model's attribute lists hold one property per
	 * value.
	 */
	static ObservableList<SimpleStringProperty> values(String... values) {
		ObservableList<SimpleStringProperty> list = FXCollections.observableArrayList();
		for (String value : values)
			list.add(new SimpleStringProperty(value));
		return list;
	}

	/** A new model whose root holds the alternatives' names, as PrometheeFX starts it. */
	static TreeItem<PrometheeKriterium> newRoot(String... alternatives) {
		// The root has no parent, weight 1, type 0, zero thresholds and an automatic weight; its
		// attributes are the alternatives' names. The same position in each criterion's attributes
		// holds that alternative's value.
		TreeItem<PrometheeKriterium> root = new TreeItem<>(new PrometheeKriterium(null, null, "Gesamtziel", "", 1,
				BigDecimal.ONE, 0, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, true, values(alternatives)));
		// Installs this tree as the plug-in's static root, which the tests later read back with
		// PrometheeFX.getRoot.
		PrometheeFX.setRoot(root);
		return root;
	}

	static TreeItem<PrometheeKriterium> add(TreeItem<PrometheeKriterium> parent, String name, int minmax, String weight,
			boolean autoWeight, int type, String q, String p, String s, String... alternativeValues) {
		// The criterion gets its parent's model object, and its TreeItem joins the parent's
		// TreeItem; describe later checks that the two hierarchies match.
		TreeItem<PrometheeKriterium> item = new TreeItem<>(new PrometheeKriterium(parent.getValue(), null, name, "", minmax,
				new BigDecimal(weight), type, new BigDecimal(q), new BigDecimal(p), new BigDecimal(s), autoWeight,
				values(alternativeValues)));
		parent.getChildren().add(item);
		return item;
	}

	/**
	 * The example worked out by hand: Preis (type 3, p 10, minimised, 70 %) and Qualitaet (type 4,
	 * q 2, p 5, maximised, automatic 30 %). pi(Alpha,Beta) = 0.7, pi(Beta,Gamma) = 0.3 * 0.5,
	 * pi(Gamma,Alpha) = pi(Gamma,Beta) = 0.7, all others 0; divided by n - 1 = 2: Phi+ = 0.35,
	 * 0.075, 0.7 and Phi- = 0.35, 0.7, 0.075, so Phi net = 0, -0.625, 0.625.
	 */
	static TreeItem<PrometheeKriterium> example() {
		TreeItem<PrometheeKriterium> root = newRoot("Alpha", "Beta", "Gamma");
		// Minimised with p = 10, Alpha at 100 is cheaper than Beta at 120 by 20, which is at least
		// p. That gives preference 1 × 0.7, and Gamma at 90 beats both by at least 10.
		add(root, "Preis", -1, "0.7", false, 3, "0", "10", "0", "100", "120", "90");
		// The automatic weight is 1 − 0.7 = 0.3. Beta's 9 beats Gamma's 6 by 3, between q and p,
		// giving half. Beta beats Alpha's 7 by only 2, which is not above q, giving 0.
		add(root, "Qualitaet", 1, "1", true, 4, "2", "5", "0", "7", "9", "6");
		return root;
	}

	/** The plug-in's UI in a window of its own. */
	static TabPane showUI() {
		TabPane ui = (TabPane) new PrometheeFX().getUI();
		Stage stage = new Stage();
		// The stage is shown so that CSS and layout run and skin-built nodes such as tree cells
		// and chart parts exist for lookups.
		stage.setScene(new Scene(ui, 1000, 700));
		stage.show();
		return ui;
	}

	/** Selects the tab, which loads its view, and looks a node up in it by its fx:id. */
	@SuppressWarnings("unchecked")
	static <T extends Node> T open(TabPane ui, int tab, String id) {
		// Selecting the tab is what loads its view, and layout then makes its nodes findable.
		ui.getSelectionModel().select(tab);
		layout(ui);
		return (T) lookup(ui.getTabs().get(tab).getContent(), id);
	}

	@SuppressWarnings("unchecked")
	static <T extends Node> T lookup(Node node, String id) {
		// Nodes made by skins can be found only after CSS is applied and layout has run.
		layout((Parent) node);
		return (T) node.lookup("#" + id);
	}

	static void layout(Parent node) {
		node.applyCss();
		node.layout();
	}

	/**
	 * Focus goes into the field and then to its parent, so the value is taken on focus loss, as
	 * the threshold checks after each leave expect.
	 */
	static void leave(TextField field) {
		field.requestFocus();
		field.getParent().requestFocus();
	}

	@Test
	void chooserListsThePluginJarAndOkShowsItsUiWhichKeepsWhenTheLanguageChanges() throws Exception {
		// the plug-in's own classes, packed as the build packs them, in plugins/ of the working directory
		Path classes = Paths.get("classes");
		// The path is relative to the working directory, where the chooser looks for plugins.
		Files.createDirectories(Paths.get("plugins"));
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(Paths.get("plugins", "PROMETHEE.jar")));
				Stream<Path> files = Files.walk(classes)) {
			for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
				// Entry names are relative to the classes folder and use '/' on every platform, as
				// jar entries need.
				jar.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, jar);
				jar.closeEntry();
			}
		}
		MenuBar menuBar = fx(() -> {
			// Starts the host with an empty model.
			newRoot();
			new MCDATool_FX().start(new Stage());
			return (MenuBar) MCDATool_FX.getPrimaryStage().getScene().lookup(".menu-bar");
		});
		// Neu is not awaited, so a chooser that blocks its caller does not block the test thread;
		// the next fx task runs while it is open.
		Platform.runLater(() -> menuBar.getMenus().get(0).getItems().get(0).fire());
		fx(() -> {
			Node chooser = chooser();
			ComboBox<String> plugins = lookup(chooser, "comboBoxPlugins");
			// The chooser lists the jar built above under its name without the extension.
			assertEquals(List.of("PROMETHEE"), plugins.getItems());
			// Selecting the plug-in fills the author and description fields checked next.
			plugins.getSelectionModel().select("PROMETHEE");
			assertEquals("Erika Muster (erika.muster@mail.example)", ((TextField) lookup(chooser, "textFieldAutor")).getText());
			assertTrue(((TextArea) lookup(chooser, "textAreaBeschreibung")).getText().startsWith("Dieses Plugin stellt das MCDA-Verfahren PROMETHEE"));
			((Button) lookup(chooser, "buttonOK")).fire();
			return null;
		});
		Node ui = fx(() -> {
			// No chooser is left open after OK.
			assertEquals(List.of(), Window.getWindows().stream().filter(window -> window.isShowing() && window.getScene().lookup("#comboBoxPlugins") != null).collect(Collectors.toList()));
			TabPane tabs = (TabPane) content();
			// Tabs 0 to 5 are criteria tree, alternatives table, outranking matrix, PROMETHEE I,
			// PROMETHEE II and the sensitivity chart, by the indices the other tests use.
			assertEquals(6, tabs.getTabs().size());
			// Öffnen becomes enabled once a plug-in is loaded.
			assertFalse(fileItem(1).isDisable());
			// Importieren is enabled; it asks for its file in a native dialog
			assertFalse(fileItem(5).isDisable());
			return tabs;
		});
		// Abbrechen only closes the chooser
		Platform.runLater(() -> fileItem(0).fire());
		fx(() -> {
			((Button) lookup(chooser(), "buttonCancel")).fire();
			return null;
		});
		fx(() -> {
			// Cancelling keeps the very same content node in the main window.
			assertSame(ui, content());
			// English: the window is rebuilt, and the plug-in stays shown and usable in it
			((MenuBar) MCDATool_FX.getPrimaryStage().getScene().lookup(".menu-bar")).getMenus().get(1).getItems().get(1).fire();
			TabPane tabs = (TabPane) content();
			assertEquals("Add", ((Button) lookup(tabs.getTabs().get(0).getContent(), "buttonKriteriumHinzufügen")).getText());
			// Speichern is still enabled in the rebuilt window, so the loaded plug-in carried
			// over.
			assertFalse(fileItem(2).isDisable());
			return null;
		});
	}

	@Test
	void criteriaTreeAddsRenamesWeighsAndRemovesCriteria() throws Exception {
		fx(() -> {
			TreeItem<PrometheeKriterium> root = newRoot();
			TabPane ui = showUI();
			TreeView<PrometheeKriterium> tree = open(ui, 0, "treeViewKriterien");
			Node tab = ui.getTabs().get(0).getContent();
			ButtonBase hinzufügen = lookup(tab, "buttonKriteriumHinzufügen");
			// New criteria go under the selected item, here the root.
			tree.getSelectionModel().select(root);
			hinzufügen.fire();
			hinzufügen.fire();
			PrometheeKriterium first = root.getChildren().get(0).getValue();
			PrometheeKriterium second = root.getChildren().get(1).getValue();
			// Two automatic siblings share the whole weight, 0.5000 each.
			assertEquals(new BigDecimal("0.5000"), second.getGewicht());
			// a custom weight in percent; the automatic sibling gets the rest
			tree.getSelectionModel().select(root.getChildren().get(0));
			((ButtonBase) lookup(tab, "radioButtonBenutzerdefiniert")).fire();
			((TextField) lookup(tab, "textFieldGewichtung")).setText("70");
			// The 70 entered is a percentage and becomes 0.7000, leaving 0.3000 for the automatic
			// sibling.
			assertEquals(new BigDecimal("0.7000"), first.getGewicht());
			assertEquals(new BigDecimal("0.3000"), second.getGewicht());
			// a criterion added under the selected one takes all of its parent's final weight
			tree.getSelectionModel().select(root.getChildren().get(1));
			// The only child of a 0.3 criterion takes weight 1, so its final weight is 0.3 × 1,
			// shown in percent with two decimals.
			hinzufügen.fire();
			TreeItem<PrometheeKriterium> grandchild = root.getChildren().get(1).getChildren().get(0);
			assertEquals("Neues Kriterium (30.00 %)", cell(tree, grandchild).getText());
			// renamed in the tree: Enter in the cell's text field; a cell updated while it is edited
			// keeps the name alone in its text field
			tree.edit(root.getChildren().get(0));
			TreeCell<PrometheeKriterium> cell = cell(tree, root.getChildren().get(0));
			((PrometheeKriteriumTreeCell) cell).updateItem(first, false);
			assertEquals("Neues Kriterium", ((TextField) cell.getGraphic()).getText());
			((TextField) cell.getGraphic()).setText("Preis");
			// Enter is sent as a key release on the cell's text field, which commits the name.
			Event.fireEvent(cell.getGraphic(), new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
			assertEquals("Preis", first.getName());
			// After the commit the cell drops its text field and shows the name with the final
			// weight again.
			assertNull(cell.getGraphic());
			assertEquals("Preis (70.00 %)", cell.getText());
			// removing the fixed criterion leaves the whole weight to the automatic one
			tree.getSelectionModel().select(root.getChildren().get(0));
			((ButtonBase) lookup(tab, "buttonKriteriumEntfernen")).fire();
			// With the fixed 0.7 gone, the automatic sibling gets 1, and its child's final weight
			// is 1 × 1.
			assertEquals(List.of(second), root.getValue().getChildren());
			assertEquals(1, root.getChildren().size());
			assertEquals(0, BigDecimal.ONE.compareTo(grandchild.getValue().getFinalWeight()));
			// the root stays
			tree.getSelectionModel().select(root);
			((ButtonBase) lookup(tab, "buttonKriteriumEntfernen")).fire();
			// Removing the root is refused, so the tree keeps it and its child.
			assertSame(root, tree.getRoot());
			assertEquals(List.of(second), root.getValue().getChildren());
			return null;
		});
	}

	@Test
	void addingAndRemovingCriteriaRaisesNothingOnTheFxThread() throws Exception {
		// Exceptions thrown in JavaFX property listeners go to the current thread's uncaught
		// exception handler, so one that collects them is set on the FX thread.
		List<Throwable> uncaught = fx(() -> {
			// the tree cells' weight listeners report their exceptions to this handler
			List<Throwable> thrown = new ArrayList<>();
			Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
			Thread.currentThread().setUncaughtExceptionHandler((thread, exception) -> thrown.add(exception));
			try {
				TreeItem<PrometheeKriterium> root = newRoot();
				TabPane ui = showUI();
				TreeView<PrometheeKriterium> tree = open(ui, 0, "treeViewKriterien");
				Node tab = ui.getTabs().get(0).getContent();
				tree.getSelectionModel().select(root);
				for (int added = 0; added < 3; added++) {
					((ButtonBase) lookup(tab, "buttonKriteriumHinzufügen")).fire();
					// Laying out after each add makes the tree create and update its cells, so
					// their listeners run during the loop.
					layout(tree);
				}
				tree.getSelectionModel().select(root.getChildren().get(0));
				((ButtonBase) lookup(tab, "buttonKriteriumEntfernen")).fire();
				layout(tree);
			} finally {
				// Restored in finally, so later tasks get the original handler even when something
				// here fails.
				Thread.currentThread().setUncaughtExceptionHandler(handler);
			}
			return thrown;
		});
		assertEquals(List.of(), uncaught);
	}

	@SuppressWarnings("unchecked")
	static TreeCell<PrometheeKriterium> cell(TreeView<PrometheeKriterium> tree, TreeItem<PrometheeKriterium> item) {
		// Cells exist only after layout; the cell is matched by identity of its tree item, and a
		// missing one throws.
		layout(tree);
		return tree.lookupAll(".tree-cell").stream().map(node -> (TreeCell<PrometheeKriterium>) node)
				.filter(cell -> cell.getTreeItem() == item).findFirst().orElseThrow();
	}

	@Test
	void preferenceFunctionOfALeafWithItsThresholdsAndTheRefusedQ() throws Exception {
		fx(() -> {
			TreeItem<PrometheeKriterium> root = newRoot();
			PrometheeKriterium qualitaet = add(root, "Qualitaet", 1, "1", true, 0, "0", "0", "0").getValue();
			TabPane ui = showUI();
			TreeView<PrometheeKriterium> tree = open(ui, 0, "treeViewKriterien");
			Node tab = ui.getTabs().get(0).getContent();
			tree.getSelectionModel().select(root.getChildren().get(0));
			((ButtonBase) lookup(tab, "toggleButtonTyp4")).fire();
			assertEquals(4, qualitaet.getType());
			TextField p = lookup(tab, "textFieldPValue");
			TextField q = lookup(tab, "textFieldQValue");
			// Type 4 uses q and p, so those fields are enabled and s stays disabled.
			assertFalse(p.isDisable() || q.isDisable());
			assertTrue(((TextField) lookup(tab, "textFieldSValue")).isDisable());
			p.setText("5");
			leave(p);
			assertEquals(0, new BigDecimal(5).compareTo(qualitaet.getPValue()));
			q.setText("5");
			leave(q);
			// A q of 5 equal to p is refused and q stays 0.
			assertEquals(0, BigDecimal.ZERO.compareTo(qualitaet.getQValue()));
			q.setText("2");
			leave(q);
			// A q of 2, below p, is taken.
			assertEquals(0, new BigDecimal(2).compareTo(qualitaet.getQValue()));
			((ButtonBase) lookup(tab, "radioButtonMin")).fire();
			assertEquals(-1, qualitaet.getMinmax());
			((ButtonBase) lookup(tab, "toggleButtonTyp6")).fire();
			assertEquals(6, qualitaet.getType());
			// Type 6 uses only s, so p and q become disabled.
			assertTrue(p.isDisable() && q.isDisable());
			return qualitaet;
		});
		// The error dialog is checked in a later task, after the first one has finished.
		fx(() -> {
			// the q of 5, not below p, was refused with the error dialog
			assertTrue(Window.getWindows().stream().anyMatch(window -> window.isShowing() && "Fehler".equals(((Stage) window).getTitle())));
			return null;
		});
	}

	@Test
	void alternativesTableAddsEditsRenamesAndRemovesAlternatives() throws Exception {
		fx(() -> {
			TreeItem<PrometheeKriterium> root = newRoot();
			// Preis starts with no values, so each added alternative appends a 0 to it.
			PrometheeKriterium preis = add(root, "Preis", -1, "1", true, 1, "0", "0", "0").getValue();
			TabPane ui = showUI();
			TableView<PrometheeKriterium> table = open(ui, 1, "tableViewAlternatives");
			// The buttons are found by their German text.
			button(ui.getTabs().get(1).getContent(), "Alternative hinzufügen").fire();
			button(ui.getTabs().get(1).getContent(), "Alternative hinzufügen").fire();
			assertEquals(List.of("Alternative 1", "Alternative 2"), texts(root.getValue().getAttributes()));
			assertEquals(List.of("0", "0"), texts(preis.getAttributes()));
			// Column 1 holds the unit and columns 2 and 3 the alternatives' values.
			edit(table, table.getColumns().get(1), "EUR");
			edit(table, table.getColumns().get(2), "120");
			edit(table, table.getColumns().get(3), "80");
			assertEquals("EUR", preis.getEinheit());
			assertEquals(List.of("120", "80"), texts(preis.getAttributes()));
			((TextField) table.getColumns().get(2).getGraphic()).setText("Alpha");
			// The column header's graphic is a text field, and typing in it renames the
			// alternative in the root's attributes.
			assertEquals(List.of("Alpha", "Alternative 2"), texts(root.getValue().getAttributes()));
			// a key that reaches the table with no cell selected, as after a click into a header, edits nothing
			table.getSelectionModel().clearSelection();
			// A key press with no cell selected must not start an edit.
			Event.fireEvent(table, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.A, false, false, false, false));
			assertNull(table.getEditingCell());
			// shown again, the columns are built by initialize; the first alternative is removed
			ui.getSelectionModel().select(0);
			TableView<PrometheeKriterium> rebuilt = open(ui, 1, "tableViewAlternatives");
			// A selected cell in column 2, the first alternative's column, chooses the alternative
			// to remove.
			rebuilt.getSelectionModel().select(0, rebuilt.getColumns().get(2));
			button(ui.getTabs().get(1).getContent(), "Alternative entfernen").fire();
			assertEquals(List.of("Alternative 2"), texts(root.getValue().getAttributes()));
			// After the removal the table has three columns: name, unit and the one remaining
			// alternative.
			assertEquals(3, rebuilt.getColumns().size());
			// The remaining column shows Alternative 2's value, 80.
			assertEquals("80", rebuilt.getColumns().get(2).getCellObservableValue(0).getValue());
			return null;
		});
	}

	static Button button(Node view, String text) {
		// Every node with the button style class is assumed to be a Button; the first one whose
		// text matches is returned.
		return (Button) view.lookupAll(".button").stream().filter(node -> text.equals(((Button) node).getText())).findFirst().orElseThrow();
	}

	static List<String> texts(List<SimpleStringProperty> properties) {
		return properties.stream().map(SimpleStringProperty::get).collect(Collectors.toList());
	}

	/** Edits the first row's cell of the column in its own editor cell and commits the text. */
	@SuppressWarnings("unchecked")
	static void edit(TableView<PrometheeKriterium> table, TableColumn<PrometheeKriterium, ?> column, String text) {
		// Layout creates the cells. The edit is committed through the cell in row 0 of that
		// column, so the column's onEditCommit runs as it would for a user.
		layout(table);
		table.edit(0, column);
		TableCell<PrometheeKriterium, String> cell = table.lookupAll(".table-cell").stream()
				.map(node -> (TableCell<PrometheeKriterium, String>) node)
				.filter(candidate -> candidate.getTableColumn() == column && candidate.getIndex() == 0).findFirst().orElseThrow();
		assertTrue(cell.isEditing());
		cell.commitEdit(text);
	}

	@Test
	void resultTabsShowTheFlowsAndOrdersOfTheExample() throws Exception {
		fx(() -> {
			example();
			TabPane ui = showUI();
			// outranking matrix: pi(row, column), the flows divided by n - 1 in the Phi+ column and the Phi- row
			GridPane matrix = open(ui, 2, "gridPaneOutrankingsWithoutNorming");
			// The header row has an empty corner, the names and the Φ+ column.
			assertEquals(List.of("", "Alpha", "Beta", "Gamma", "\u03a6+"), row(matrix, 0));
			// Alpha's Φ+ is 0.7 / 2 = 0.350.
			assertEquals(List.of("Alpha", "0.000", "0.700", "0.000", "0.350"), row(matrix, 1));
			assertEquals(List.of("Beta", "0.000", "0.000", "0.150", "0.075"), row(matrix, 2));
			assertEquals(List.of("Gamma", "0.700", "0.700", "0.000", "0.700"), row(matrix, 3));
			// Φ- is each column sum divided by 2: Alpha 0.7 / 2, Beta 1.4 / 2 and Gamma 0.15 / 2.
			assertEquals(List.of("\u03a6-", "0.350", "0.700", "0.075", ""), row(matrix, 4));
			// PROMETHEE I: Gamma outranks Alpha, which outranks Beta
			BorderPane eins = open(ui, 3, "borderPaneMain");
			assertEquals(2, ((BarChart<?, ?>) eins.lookup(".chart")).getData().size());
			// Circles are ordered by their grid column. Gamma has the highest Φ+ and the lowest
			// Φ-, and Alpha at 0.35 / 0.35 beats Beta at 0.075 / 0.7 on both.
			assertEquals(List.of("Gamma\n\u03a6+: 0.700\n\u03a6-: 0.075", "Alpha\n\u03a6+: 0.350\n\u03a6-: 0.350",
					"Beta\n\u03a6+: 0.075\n\u03a6-: 0.700"), order(eins, "\u03a6+:"));
			// PROMETHEE II: the complete order by net flow
			BorderPane zwei = open(ui, 4, "borderPaneMain");
			assertEquals(3, ((BarChart<?, ?>) zwei.lookup(".chart")).getData().size());
			// Net flow is Φ+ − Φ-, so Gamma has 0.7 − 0.075 = 0.625.
			assertEquals(List.of("Gamma\n\u03a6 net: 0.625", "Alpha\n\u03a6 net: 0.000", "Beta\n\u03a6 net: -0.625"),
					order(zwei, "\u03a6 net:"));
			return null;
		});
	}

	@Test
	void aSingleAlternativeHasFlowsOfZeroAndASingleCriterionTheWholeWeight() throws Exception {
		fx(() -> {
			TreeItem<PrometheeKriterium> root = newRoot("Alpha");
			add(root, "Preis", 1, "1", true, 1, "0", "0", "0", "5");
			TabPane ui = showUI();
			GridPane matrix = open(ui, 2, "gridPaneOutrankingsWithoutNorming");
			// With one alternative, n − 1 is 0, and the flows are shown as 0.000.
			assertEquals(List.of("Alpha", "0.000", "0.000"), row(matrix, 1));
			assertEquals(List.of("\u03a6-", "0.000", ""), row(matrix, 2));
			assertEquals(List.of("Alpha\n\u03a6+: 0.000\n\u03a6-: 0.000"), order(open(ui, 3, "borderPaneMain"), "\u03a6+:"));
			assertEquals(List.of("Alpha\n\u03a6 net: 0.000"), order(open(ui, 4, "borderPaneMain"), "\u03a6 net:"));
			// The points come as pairs of weight in percent and net flow, at 0 %, at the model's
			// 100 % and at 100 %.
			assertEquals(List.of(0.0, 0.0, 100.0, 0.0, 100.0, 0.0), sensitivity(ui, "Preis", "Alpha"));
			// a second alternative: Preis, the only criterion, is weighted 100 %; at 0 % nothing is weighted
			root.getValue().getAttributes().add(new SimpleStringProperty("Beta"));
			root.getChildren().get(0).getValue().getAttributes().add(new SimpleStringProperty("3"));
			// Leaving tab 5 lets sensitivity select it again, so its view is built from the
			// changed model.
			ui.getSelectionModel().select(0);
			assertEquals(List.of(0.0, 0.0, 100.0, 1.0, 100.0, 1.0), sensitivity(ui, "Preis", "Alpha"));
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	static List<Double> sensitivity(TabPane ui, String criterion, String alternative) {
		((ComboBox<String>) open(ui, 5, "comboBoxKriterium")).getSelectionModel().select(criterion);
		// The line chart is the second child of the tab's VBox.
		return points((LineChart<Number, Number>) ((VBox) ui.getTabs().get(5).getContent()).getChildren().get(1), alternative);
	}

	/**
	 * PROMETHEE I's partial order of alternatives A0, A1 ... under criteria of type 1, each given
	 * as its weight and its values.
	 */
	static BorderPane partialOrder(String[]... criteria) {
		// The first criterion's length minus its weight gives the alternative count, so an array
		// of six strings names A0 to A4.
		TreeItem<PrometheeKriterium> root = newRoot(Stream.iterate(0, a -> a + 1).limit(criteria[0].length - 1).map(a -> "A" + a).toArray(String[]::new));
		for (String[] criterion : criteria)
			add(root, "K", 1, criterion[0], false, 1, "0", "0", "0", java.util.Arrays.copyOfRange(criterion, 1, criterion.length));
		return open(showUI(), 3, "borderPaneMain");
	}

	/** Column and row of the alternative's circle in the partial order. */
	static List<Integer> place(Node view, String alternative) {
		// The name is matched with the newline after it, so A1 does not match A10; the circle is
		// the label's parent in the grid.
		Node circle = view.lookupAll(".label").stream().filter(label -> ((Label) label).getText().startsWith(alternative + "\n"))
				.findFirst().orElseThrow().getParent();
		return List.of(GridPane.getColumnIndex(circle), GridPane.getRowIndex(circle));
	}

	@Test
	void partialOrderDrawsEachRelationOnceAndPlacesAlternativesAfterTheirSuperiors() throws Exception {
		fx(() -> {
			// A4 is below A3 and above A1 and A2, and is drawn once for each: five relations
			BorderPane view = partialOrder(new String[] {"0.8", "2", "0", "1", "4", "1"}, new String[] {"0.5", "1", "2", "0", "0", "3"});
			// Only lines inside an AnchorPane are counted as relation lines.
			assertEquals(5, view.lookupAll("Line").stream().filter(line -> line.getParent() instanceof AnchorPane).count());
			// the chain A5, A3, A0, A1, A2: A2 follows A1 in the next column
			view = partialOrder(new String[] {"0.2", "3", "1", "0", "4", "1", "3"}, new String[] {"0.3", "1", "1", "1", "1", "2", "3"});
			// place gives column first, then row.
			assertEquals(List.of(3, 0), place(view, "A1"));
			assertEquals(List.of(4, 0), place(view, "A2"));
			// the chain A3, A4, A5, A1, A0: A1 follows A5, placed below A4 and not among A4's own
			view = partialOrder(new String[] {"0.3", "0", "2", "4", "4", "3", "1"}, new String[] {"0.7", "2", "4", "3", "4", "4", "4"},
					new String[] {"0.2", "2", "2", "4", "1", "2", "4"});
			assertEquals(List.of(2, 1), place(view, "A5"));
			assertEquals(List.of(3, 1), place(view, "A1"));
			// A3 and A4 start; each is above A1 and A2 once, so A4 starts two rows below A3
			view = partialOrder(new String[] {"0.7", "0", "4", "3", "4", "1"}, new String[] {"0.4", "2", "0", "3", "0", "2"},
					new String[] {"0.5", "3", "0", "0", "2", "4"});
			assertEquals(List.of(0, 2), place(view, "A4"));
			return null;
		});
	}

	static List<String> row(GridPane grid, int row) {
		// Every child must be a Label with a row index; the row's labels are read from left to
		// right.
		return grid.getChildren().stream().filter(node -> GridPane.getRowIndex(node) == row)
				.sorted(Comparator.comparing(GridPane::getColumnIndex)).map(node -> ((Label) node).getText())
				.collect(Collectors.toList());
	}

	/** The labels of the order's circles, from left to right. */
	static List<String> order(Node view, String mark) {
		// The labels holding the mark are sorted by the grid column of their circle.
		return view.lookupAll(".label").stream().map(node -> (Label) node).filter(label -> label.getText().contains(mark))
				.sorted(Comparator.comparing(label -> GridPane.getColumnIndex(label.getParent())))
				.map(Label::getText).collect(Collectors.toList());
	}

	@Test
	void sensitivityChartShowsTheNetFlowsOverTheChosenCriterionsWeight() throws Exception {
		fx(() -> {
			example();
			TabPane ui = showUI();
			ComboBox<String> kriterium = open(ui, 5, "comboBoxKriterium");
			// The combo box lists the leaf criteria.
			assertEquals(List.of("Preis", "Qualitaet"), kriterium.getItems());
			kriterium.getSelectionModel().select("Preis");
			LineChart<Number, Number> chart = (LineChart<Number, Number>) ((VBox) ui.getTabs().get(5).getContent()).getChildren().get(1);
			// Preis alone (100 %) puts Gamma first; Qualitaet alone (0 %) puts Beta first; 70 % is the model
			assertEquals(List.of(0.0, 0.0, 70.0, 0.0, 100.0, 0.0), points(chart, "Alpha"));
			// At 0 % only Qualitaet counts: Beta's Φ+ is 0.5 / 2 = 0.25 against Gamma. At 100 %
			// only Preis counts, and Beta is beaten by both, giving a Φ- of 2 / 2 and a net flow
			// of −1.
			assertEquals(List.of(0.0, 0.25, 70.0, -0.625, 100.0, -1.0), points(chart, "Beta"));
			assertEquals(List.of(0.0, -0.25, 70.0, 0.625, 100.0, 1.0), points(chart, "Gamma"));
			return null;
		});
	}

	static List<Double> points(LineChart<Number, Number> chart, String alternative) {
		// The x and y of each point are flattened into one list and rounded to six places so that
		// chart doubles compare exactly.
		return chart.getData().stream().filter(series -> alternative.equals(series.getName())).findFirst().orElseThrow()
				.getData().stream().flatMap(point -> Stream.of(point.getXValue(), point.getYValue()))
				.map(value -> Math.round(value.doubleValue() * 1e6) / 1e6).collect(Collectors.toList());
	}

	@Test
	void modelIsSavedAsXmlAndOpenedAgain(@TempDir Path folder) throws Exception {
		File file = folder.resolve("modell.xml").toFile();
		// A single plug-in instance both saves and opens the file.
		PrometheeFX plugin = new PrometheeFX();
		// The description is taken on the FX thread, while saving runs on the test thread.
		List<String> saved = fx(() -> {
			TreeItem<PrometheeKriterium> root = newRoot("Alpha", "Beta");
			add(root, "Preis", -1, "0.6", false, 3, "0", "10", "0", "100", "120").getValue().setEinheit("EUR");
			TreeItem<PrometheeKriterium> qualitaet = add(root, "Qualitaet", 1, "1", true, 0, "0", "0", "0", "0", "0");
			add(qualitaet, "Haltbarkeit", 1, "1", true, 5, "1", "3", "0", "7", "9");
			// Preis is fixed at 0.6 and Qualitaet is automatic with 0.4. Haltbarkeit and Design
			// share that 0.4 at 0.5 each, so Design's final weight is 0.2.
			add(qualitaet, "Design", 1, "1", true, 6, "0", "0", "1.5", "2", "1");
			return describe(root);
		});
		assertTrue(plugin.saveFile(file));
		fx(() -> {
			// The model is first replaced by one with a single alternative X, so equality after
			// opening shows the file replaced it.
			newRoot("X");
			assertTrue(plugin.openFile(file));
			assertEquals(saved, describe(PrometheeFX.getRoot()));
			assertEquals(0, new BigDecimal("0.2").compareTo(PrometheeFX.getRoot().getChildren().get(1).getChildren().get(1).getValue().getFinalWeight()));
			// a file that ends partway through, or of another form, is refused and the model stays
			TreeItem<PrometheeKriterium> root = PrometheeFX.getRoot();
			String xml = Files.readString(file.toPath());
			// Half the saved file and a well-formed document of another form are both refused, and
			// the same root stays in place.
			for (String broken : List.of(xml.substring(0, xml.length() / 2), "<project><modelVersion>4.0.0</modelVersion></project>")) {
				Files.writeString(file.toPath(), broken);
				assertFalse(plugin.openFile(file));
				assertSame(root, PrometheeFX.getRoot());
				assertEquals(saved, describe(root));
			}
			// a model of its root alone
			newRoot();
			return null;
		});
		assertTrue(plugin.saveFile(file));
		fx(() -> {
			assertTrue(plugin.openFile(file));
			// The root's settings come back as newRoot made them.
			assertEquals(List.of("Gesamtziel unit= weight=1 auto=true minmax=1 type=0 q=0 p=0 s=0 values=[] children=0"), describe(PrometheeFX.getRoot()));
			return null;
		});
	}

	/** Each criterion of the tree, in the order of getAll, with the TreeItems matching the model. */
	static List<String> describe(TreeItem<PrometheeKriterium> root) {
		List<String> lines = new java.util.ArrayList<>();
		// The walk is in pre-order through next. At every node it checks that the model's children
		// equal the TreeItems' values, in order.
		Stream.iterate(root, item -> item != null, PrometheeTest::next).forEach(item -> {
			PrometheeKriterium c = item.getValue();
			assertEquals(c.getChildren(), item.getChildren().stream().map(TreeItem::getValue).collect(Collectors.toList()));
			// Trailing zeros are stripped, so 0.4000 and 0.4 print alike before and after saving.
			lines.add(c.getName() + " unit=" + c.getEinheit() + " weight=" + c.getGewicht().stripTrailingZeros().toPlainString()
					+ " auto=" + c.isAutoWeight() + " minmax=" + c.getMinmax() + " type=" + c.getType()
					+ " q=" + c.getQValue().stripTrailingZeros().toPlainString() + " p=" + c.getPValue().stripTrailingZeros().toPlainString()
					+ " s=" + c.getSValue().stripTrailingZeros().toPlainString() + " values=" + texts(c.getAttributes())
					+ " children=" + item.getChildren().size());
		});
		// getAll must hold as many criteria as the walk visited.
		assertEquals(root.getValue().getAll().size(), lines.size());
		return lines;
	}

	static TreeItem<PrometheeKriterium> next(TreeItem<PrometheeKriterium> item) {
		// The pre-order successor is the first child or, failing that, the next sibling of the
		// item or of its nearest ancestor that has one.
		if (!item.getChildren().isEmpty())
			return item.getChildren().get(0);
		while (item != null && item.nextSibling() == null)
			item = item.getParent();
		// After the last item the climb passes the root, whose parent is null, and the walk ends
		// with null.
		return item == null ? null : item.nextSibling();
	}

	static Node chooser() {
		// This is the root of the first showing window that holds the plug-ins combo box.
		return Window.getWindows().stream().filter(window -> window.isShowing() && window.getScene().lookup("#comboBoxPlugins") != null)
				.findFirst().orElseThrow().getScene().getRoot();
	}

	static Node content() {
		// The host puts the plug-in's UI in the center of the main window's contentPane.
		return ((BorderPane) MCDATool_FX.getPrimaryStage().getScene().lookup("#contentPane")).getCenter();
	}

	static MenuItem fileItem(int index) {
		// These are the first menu's entries by index: 0 Neu, 1 Öffnen, 2 Speichern and 5
		// Importieren.
		return ((MenuBar) MCDATool_FX.getPrimaryStage().getScene().lookup(".menu-bar")).getMenus().get(0).getItems().get(index);
	}
}
