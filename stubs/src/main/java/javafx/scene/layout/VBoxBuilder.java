/*
 * Stand-in for JavaFX 8's javafx.scene.layout.VBoxBuilder, which OpenJFX no longer has and no
 * registry serves for Java 17. It holds only the members that KriteriumTab calls and builds a
 * real VBox.
 */
package javafx.scene.layout;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;

public class VBoxBuilder {
	private final VBox vBox = new VBox();

	public static VBoxBuilder create() {
		return new VBoxBuilder();
	}

	public VBoxBuilder children(Node... children) {
		vBox.getChildren().addAll(children);
		return this;
	}

	public VBoxBuilder alignment(Pos alignment) {
		vBox.setAlignment(alignment);
		return this;
	}

	public VBoxBuilder padding(Insets padding) {
		vBox.setPadding(padding);
		return this;
	}

	/**
	 * Returns the same VBox on every call, unlike JavaFX 8's builder, which makes a new one each
	 * time.
	 */
	public VBox build() {
		return vBox;
	}
}
