/*
 * Starts the JavaFX toolkit once and then checks the plug-in's tabbed UI on the FX thread. It
 * checks the two tab titles, that the first tab has content right away, and that selecting the
 * second tab puts new content into it. The test body runs in a FutureTask posted with
 * Platform.runLater, and the JUnit thread waits on it, so a failed assertion surfaces from get.
 */
package de.ralvivex.prodlog.buisdss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.TabPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The plug-in's UI as getUI builds it. */
class BuisDssTest {

	@BeforeAll
	static void startFx() throws Exception {
		// The startup runnable counts the latch down on the FX thread, and await blocks until the
		// toolkit can take tasks.
		CountDownLatch started = new CountDownLatch(1);
		Platform.startup(started::countDown);
		started.await();
	}

	@Test
	void getUIHoldsBothTabsAndLoadsEachViewWhenSelected() throws Exception {
		FutureTask<Void> task = new FutureTask<>(() -> {
			TabPane tabPane = (TabPane) new BuisDss().getUI();
			assertEquals("Criteria", tabPane.getTabs().get(0).getText());
			assertEquals("Alternatives", tabPane.getTabs().get(1).getText());
			// the first tab is selected from the start, and its view is loaded too
			assertNotNull(tabPane.getTabs().get(0).getContent());
			// The old content, which may be null, is kept so that assertNotSame can show that
			// selecting the tab put a different node in place.
			Node before = tabPane.getTabs().get(1).getContent();
			tabPane.getSelectionModel().select(1);
			assertNotNull(tabPane.getTabs().get(1).getContent());
			assertNotSame(before, tabPane.getTabs().get(1).getContent());
			return null;
		});
		Platform.runLater(task);
		// The 20-second bound makes the test fail with a TimeoutException if the FX thread never
		// runs the task.
		task.get(20, TimeUnit.SECONDS);
	}
}
