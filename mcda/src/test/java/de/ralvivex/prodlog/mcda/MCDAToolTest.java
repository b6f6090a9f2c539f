/*
 * Drives the host's main window through its menus, with each test starting a fresh MCDATool_FX on
 * a new Stage in German. The tests check menu texts and enablement, the rebuild on a language
 * switch, hover hints in the hint bar, the plug-in chooser with no plugins folder, and the info
 * window. All UI work goes through fx, which runs it on the FX thread and waits for it. The
 * helpers look the menu bar up anew on the primary stage's scene on every call, so they always
 * read the window that the latest start or language change built. Menu entries are read as
 * CustomMenuItems whose content is a Label carrying their text.
 */
package de.ralvivex.prodlog.mcda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The host's jobs that need no plug-in and no native file dialog, on the real main window. */
class MCDAToolTest {

	@BeforeAll
	static void startFx() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		try {
			Platform.startup(started::countDown);
		} catch (IllegalStateException alreadyRunning) {
			started.countDown();
		}
		started.await();
		// Keeps the toolkit alive after the last window closes, such as the chooser or info
		// window, so later tasks can still run.
		Platform.setImplicitExit(false);
	}

	/**
	 * Any exception thrown on the FX thread, including a failed assertion, comes back from get
	 * wrapped in an ExecutionException.
	 */
	static <T> T fx(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Platform.runLater(task);
		return task.get(20, TimeUnit.SECONDS);
	}

	@BeforeEach
	void startProgram() throws Exception {
		// The locale is set on the class, so it outlives a test, and it is reset before each start
		// so the window is built with German texts.
		MCDATool_FX.setCurrentLocale(Locale.GERMAN);
		fx(() -> {
			new MCDATool_FX().start(new Stage());
			return null;
		});
	}

	static MenuBar menuBar() {
		return (MenuBar) MCDATool_FX.getPrimaryStage().getScene().lookup(".menu-bar");
	}

	static List<String> menuTexts() {
		return menuBar().getMenus().stream().map(Menu::getText).collect(Collectors.toList());
	}

	/**
	 * Menus count from the left and entries from the top, so item(0, 0) is the first entry of the
	 * first menu, which the tests expect to be Neu.
	 */
	static MenuItem item(int menu, int index) {
		return menuBar().getMenus().get(menu).getItems().get(index);
	}

	static String itemText(int menu, int index) {
		// Works only for entries that are CustomMenuItems with a Label as content; any other entry
		// throws a ClassCastException.
		return ((Label) ((CustomMenuItem) item(menu, index)).getContent()).getText();
	}

	@Test
	void startShowsTheTitledMainWindowWithGermanMenusAndStatusBar() throws Exception {
		fx(() -> {
			Stage stage = MCDATool_FX.getPrimaryStage();
			assertTrue(stage.isShowing());
			assertEquals("MCDATool_FX", stage.getTitle());
			assertEquals(List.of("Datei", "Sprache", "Hilfe"), menuTexts());
			assertEquals("Neu", itemText(0, 0));
			assertFalse(item(0, 0).isDisable());
			// Öffnen, Speichern, Speichern unter and Importieren wait for a plug-in
			for (int index : new int[] {1, 2, 3, 5})
				assertTrue(item(0, index).isDisable(), itemText(0, index));
			// The first Sprache entry is selected because the locale was set to German before
			// start.
			assertTrue(((RadioMenuItem) item(1, 0)).isSelected());
			assertTrue(stage.getScene().lookup("#statusBar") instanceof Label);
			return null;
		});
	}

	@Test
	void spracheRebuildsTheWindowInEnglishAndBackInGerman() throws Exception {
		fx(() -> {
			// fire runs the handler at once on this thread, so the next lookups already see the
			// rebuilt English window.
			item(1, 1).fire();
			assertEquals(Locale.ENGLISH, MCDATool_FX.getCurrentLocale());
			assertEquals(List.of("File", "Language", "Help"), menuTexts());
			assertEquals("Open", itemText(0, 1));
			assertTrue(((RadioMenuItem) item(1, 1)).isSelected());
			// Switching back leaves the shared locale German for the tests that follow.
			item(1, 0).fire();
			assertEquals(List.of("Datei", "Sprache", "Hilfe"), menuTexts());
			assertTrue(((RadioMenuItem) item(1, 0)).isSelected());
			return null;
		});
	}

	@Test
	void hoveringAMenuEntryShowsItsHintInTheHintBar() throws Exception {
		fx(() -> {
			Label neu = (Label) ((CustomMenuItem) item(0, 0)).getContent();
			Label hintBar = (Label) MCDATool_FX.getPrimaryStage().getScene().lookup("#hintBar");
			// The events are dispatched straight to the entry's Label, so no real pointer is
			// needed; the hint text begins with a space.
			Event.fireEvent(neu, mouse(MouseEvent.MOUSE_ENTERED));
			assertEquals(" Ein Plugin wählen und ein neues Modell anlegen", hintBar.getText());
			Event.fireEvent(neu, mouse(MouseEvent.MOUSE_EXITED));
			assertEquals("", hintBar.getText());
			return null;
		});
	}

	/**
	 * Every coordinate is zero, no button or modifier is set, and the pick result is null; only
	 * the event type differs between the two uses.
	 */
	static MouseEvent mouse(javafx.event.EventType<MouseEvent> type) {
		return new MouseEvent(type, 0, 0, 0, 0, MouseButton.NONE, 0, false, false, false, false, false, false, false,
				false, false, false, null);
	}

	@Test
	void neuWithoutAPluginsFolderOpensTheChooserWithNoPlugins() throws Exception {
		// This is a precondition of the test, not a check of the program: the working directory
		// must hold no plugins folder.
		assertFalse(new File("plugins").exists());
		// Neu is fired in its own task and not awaited, so the test thread does not block on a
		// dialog that waits for its caller. The next fx task still runs on the FX thread while the
		// dialog is open.
		Platform.runLater(() -> item(0, 0).fire());
		fx(() -> {
			Window chooser = Window.getWindows().stream()
					.filter(window -> window.isShowing() && window.getScene() != null && window.getScene().lookup("#comboBoxPlugins") != null)
					.findFirst().orElseThrow();
			assertEquals(List.of(), ((ComboBox<?>) chooser.getScene().lookup("#comboBoxPlugins")).getItems());
			((Button) chooser.getScene().lookup("#buttonCancel")).fire();
			return null;
		});
	}

	@Test
	void ueberOpensTheInfoWindow() throws Exception {
		Stage info = fx(() -> {
			item(2, 0).fire();
			// The info stage is the showing window other than the main one whose first Label reads
			// the program title.
			return (Stage) Window.getWindows().stream()
					.filter(window -> window != MCDATool_FX.getPrimaryStage() && window.isShowing()
							&& window.getScene().getRoot().lookup(".label") != null
							&& "MCDATool_FX".equals(((Label) window.getScene().getRoot().lookup(".label")).getText()))
					.findFirst().orElseThrow();
		});
		fx(() -> {
			info.close();
			return null;
		});
	}
}
