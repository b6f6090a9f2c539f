package de.ralvivex.prodlog.promethee.criteriatab;

import de.ralvivex.prodlog.promethee.PrometheeKriterium;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Tree cell that shows a criterion as its name plus its final weight in percent, and edits only
 * the name through an inline text field.
 */
public class PrometheeKriteriumTreeCell extends TreeCell<PrometheeKriterium>{

	private TextField textFieldName = new TextField();

	/** The weight listener on the current item, removed again when the cell gets another item. */
	private InvalidationListener weightListener;

	/**
	 * Shared by all cells; the pattern keeps two decimals, so a weight of 0.125 multiplied by 100
	 * shows as "12.50".
	 */
	private static DecimalFormat gewichtFormat = new DecimalFormat("##0.00");

	static{
		gewichtFormat.setParseBigDecimal(true);
	}
	
	public PrometheeKriteriumTreeCell(){
		super();

		//Wenn man Enter drückt, wird das Editieren beendet, mit Escape abgebrochen

		textFieldName.setOnKeyReleased(new EventHandler<KeyEvent>()

		{

			@Override

			public void handle(KeyEvent keyEvent) {

				if (keyEvent.getCode() == KeyCode.ENTER) {
					// The name is written to the item before commitEdit, so the model is already
					// changed when the edit is committed.
					getItem().setName(textFieldName.getText());
					commitEdit(getItem());
					
				} else if (keyEvent.getCode() == KeyCode.ESCAPE) {
					// Escape restores the label through the overridden cancelEdit.
					cancelEdit();
				}

			}

		});	
		
		//Bind eines Listeners an die Item Property

		this.itemProperty().addListener(new ChangeListener<PrometheeKriterium>(){

			@Override
			public void changed(ObservableValue<? extends PrometheeKriterium> value, 
					PrometheeKriterium oldValue, PrometheeKriterium newValue) {
				
				// The listener leaves the previous item, so a reused cell listens to its current item only.
				if (oldValue != null)
					oldValue.finalWeightBinding().removeListener(weightListener);
				if(newValue != null){

					weightListener = new InvalidationListener() {

						@Override
						public void invalidated(Observable observable) {

							// Refreshes the label when the final weight changes; a cell that holds no
							// item is left alone.
							if (getItem() == null)
								return;
							setText(getItem().getName() + " " + "(" + gewichtFormat.format(
									getItem().finalWeightBinding().getValue().multiply(new BigDecimal("100"))) + " %)");
						}
					};
					newValue.finalWeightBinding().addListener(weightListener);
				}
			}	
		});		
		
	}
	
	@Override
	public void startEdit() {

		// The cell becomes editable only through super.startEdit; the text field is shown as the
		// graphic and the label text is hidden.
		super.startEdit();
		setGraphic(textFieldName);
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		// Fills in toString() of the item, while Enter stores the text as the name, so both must
		// match for an unchanged commit.
		textFieldName.setText(getItem().toString());
		// Focus and selection are deferred until the text field has been added to the scene graph.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				textFieldName.requestFocus();
				textFieldName.selectAll();

			}
		});
	}
	
	@Override
	public void cancelEdit() {

		super.cancelEdit();
		// The label is rebuilt because editing may have changed the name.
		setText(getItem().getName() + " " + "(" + gewichtFormat.format(
				getItem().finalWeightBinding().getValue().multiply(new BigDecimal("100"))) + " %)");
		// The tree cell's skin shows any graphic it holds, so the text field is removed.
		setGraphic(null);
		setContentDisplay(ContentDisplay.TEXT_ONLY);
	}
	
	@Override
	public void updateItem(PrometheeKriterium item, boolean empty) {

		super.updateItem(item, empty);

		if (empty) {
			setText(null);
			setGraphic(null);

		} else {
			if (isEditing()) {
				if (textFieldName != null) {
					// While editing, the text field holds the name alone, as Enter stores it as the name.
					textFieldName.setText(getItem() == null ? "" : getItem().getName());
				}
				setGraphic(textFieldName);
				setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			} else {
				setText(getItem() == null ? "" 
						: getItem().getName() + " " + "(" + gewichtFormat.format(
								getItem().finalWeightBinding().getValue().multiply(new BigDecimal("100"))) + " %)");
				setGraphic(null);
				setContentDisplay(ContentDisplay.TEXT_ONLY);
			}
		}
	}
}
