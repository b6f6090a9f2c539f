/*
 * A JavaFX controller for an FXML form that edits a tree of PrometheeKriterium objects, using the
 * shared root taken from PrometheeFX. Each selection change empties the edit controls, reloads
 * them from the selected criterion and enables only what fits that node: nothing for the root,
 * only the weighting for inner nodes, and everything for leaves. Edits flow back into the selected
 * criterion through listeners and handlers. Type buttons set the preference type and show the
 * thresholds it uses; p and q are stored when focus leaves their field, with a p-greater-than-q
 * check for types 4 and 5; s is stored on every text change; and the weight is stored as a
 * fraction capped by the manual weights of sibling criteria. Every handler reads the currently
 * selected tree item, so a selection must exist, and initialize must have run so that the label
 * bundle is loaded.
 */
package de.ralvivex.prodlog.promethee.criteriatab;

import de.ralvivex.prodlog.mcda.MCDATool_FX;
import de.ralvivex.prodlog.promethee.PrometheeFX;
import de.ralvivex.prodlog.promethee.PrometheeKriterium;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

public class KriteriumTab {
	/**
	 * Shows and parses weights as percentages with two decimals and no grouping, e.g. a stored
	 * weight of 0.25 is shown as 25.00, with the decimal sign taken from the default locale.
	 */
	private static DecimalFormat gewichtFormat = new DecimalFormat("##0.00");
	/**
	 * Shows and parses the p, q and s thresholds with grouping and two decimals, e.g. 1234.5
	 * appears as 1,234.50 under a locale that groups with commas.
	 */
	private static DecimalFormat thresholdFormat = new DecimalFormat("#,##0.00");
	/**
	 * Static but filled in initialize, so all instances share the bundle loaded last; the type
	 * handlers and the alert windows read from it and need initialize to have run first.
	 */
	private static ResourceBundle labels;
	static {
		// parse() returns BigDecimal values
		thresholdFormat.setParseBigDecimal(true);
		// The casts to BigDecimal after each parse call below rely on this; without it parse would
		// return Long or Double objects and those casts would throw ClassCastException.
		gewichtFormat.setParseBigDecimal(true);
	}
	
	/**
	 * The selected item of this tree is the criterion that every listener and handler below reads
	 * and writes.
	 */
	@FXML
	private TreeView<PrometheeKriterium> treeViewKriterien;
	@FXML
	private Button buttonKriteriumHinzufügen;
	@FXML
	private Button buttonKriteriumEntfernen;
	@FXML
	private ToggleGroup toggleGroupKriterienTyp;
	@FXML
	private ToggleButton toggleButtonTyp1;
	@FXML
	private ToggleButton toggleButtonTyp2;
	@FXML
	private ToggleButton toggleButtonTyp3;
	@FXML
	private ToggleButton toggleButtonTyp4;
	@FXML
	private ToggleButton toggleButtonTyp5;
	@FXML
	private ToggleButton toggleButtonTyp6;	
	/**
	 * Shows the localized description of the preference type that is currently chosen.
	 */
	@FXML
	private Text textDescription;
	@FXML
	private ToggleGroup toggleGroupMinMax;
	@FXML
	private RadioButton radioButtonMin;
	@FXML
	private RadioButton radioButtonMax;
	@FXML
	private Label labelPValue;
	@FXML
	private TextField textFieldPValue;
	@FXML
	private Label labelQValue;
	@FXML
	private TextField textFieldQValue;
	@FXML
	private Label labelSValue;
	@FXML
	private TextField textFieldSValue;
	@FXML
	private ToggleGroup toggleGroupGewichtung;
	@FXML
	private RadioButton radioButtonAutomatisch;
	@FXML
	private RadioButton radioButtonBenutzerdefiniert;
	@FXML
	private TextField textFieldGewichtung;
	/**
	 * Disabled and enabled together with the weight field, depending on which weighting radio
	 * button is selected.
	 */
	@FXML
	private Label labelProzent;
	
	@FXML
	private void initialize() {
		// Uses the current locale from MCDATool_FX, so the labels follow the language set there at
		// the moment this controller is initialised.
		labels = ResourceBundle.getBundle("de.ralvivex.prodlog.promethee.LabelsBundle", MCDATool_FX.getCurrentLocale());
		// Every tree row is drawn by a PrometheeKriteriumTreeCell instead of the default cell.
		treeViewKriterien.setCellFactory(new Callback<TreeView<PrometheeKriterium>, TreeCell<PrometheeKriterium>>() {

			@Override
			public TreeCell<PrometheeKriterium> call(
					TreeView<PrometheeKriterium> treeview) {
				return new PrometheeKriteriumTreeCell();
			}

		});
		// The tree always shows the shared root held by PrometheeFX; the listener below swaps in
		// the new root whenever that property changes.
		treeViewKriterien.setRoot(PrometheeFX.getRoot());
		PrometheeFX.rootProperty().addListener(new ChangeListener<Object>() {

			@Override
			public void changed(ObservableValue<? extends Object> value,
					Object oldValue, Object newValue) {
				treeViewKriterien.setRoot(PrometheeFX.getRoot());				
			}
			
		});

		// This is the central refresh. On every selection change all editors are emptied first,
		// then filled and enabled for the kind of node now selected. The other listeners and
		// handlers depend on this to keep disabled whatever the current node may not edit.
		treeViewKriterien.getSelectionModel().selectedItemProperty()
				.addListener(
						new ChangeListener<TreeItem<PrometheeKriterium>>() {

							@Override
							public void changed(
									ObservableValue<? extends TreeItem<PrometheeKriterium>> value,
									TreeItem<PrometheeKriterium> oldValue,
									TreeItem<PrometheeKriterium> newValue) {
								// Clearing the toggles makes the later setSelected(true) calls
								// real changes, so the weighting radio listeners fire and set the
								// weight field's disabled state for the new node. Clearing the
								// text fields fires their text listeners with an empty string,
								// which those listeners skip.
								toggleGroupKriterienTyp.selectToggle(null);
								textDescription.setText("");
								toggleGroupMinMax.selectToggle(null);
								textFieldPValue.clear();
								textFieldQValue.clear();
								textFieldSValue.clear();
								toggleGroupGewichtung.selectToggle(null);
								textFieldGewichtung.clear();
								
								// For a non-null selection the criterion's direction, weighting
								// mode and weight are loaded after the branches below, whatever
								// kind of node it is.
								if (newValue != null) {
									PrometheeKriterium currentCriterion = newValue.getValue();
									// The root is selected
									if (newValue.getParent() == null) {					
										// The root has no parent, so every editor is disabled,
										// though its direction, weighting and weight are still
										// loaded below.
										toggleButtonTyp1.setDisable(true);
										toggleButtonTyp2.setDisable(true);
										toggleButtonTyp3.setDisable(true);
										toggleButtonTyp4.setDisable(true);
										toggleButtonTyp5.setDisable(true);
										toggleButtonTyp6.setDisable(true);
										radioButtonMin.setDisable(true);
										radioButtonMax.setDisable(true);
										labelPValue.setDisable(true);
										textFieldPValue.setDisable(true);
										labelQValue.setDisable(true);
										textFieldQValue.setDisable(true);
										labelSValue.setDisable(true);
										textFieldSValue.setDisable(true);	
										radioButtonAutomatisch.setDisable(true);
										radioButtonBenutzerdefiniert.setDisable(true);	
										textFieldGewichtung.setDisable(true);										
									} else {
										// An inner node is selected: only its weight can be edited
										if (!newValue.isLeaf()) {
											// The type, direction and thresholds apply to leaves
											// only, so they stay disabled for inner nodes.
											toggleButtonTyp1.setDisable(true);
											toggleButtonTyp2.setDisable(true);
											toggleButtonTyp3.setDisable(true);
											toggleButtonTyp4.setDisable(true);
											toggleButtonTyp5.setDisable(true);
											toggleButtonTyp6.setDisable(true);
											radioButtonMin.setDisable(true);
											radioButtonMax.setDisable(true);
											labelPValue.setDisable(true);
											textFieldPValue.setDisable(true);
											labelQValue.setDisable(true);
											textFieldQValue.setDisable(true);
											labelSValue.setDisable(true);
											textFieldSValue.setDisable(true);
											radioButtonAutomatisch.setDisable(false);
											radioButtonBenutzerdefiniert.setDisable(false);	
											textFieldGewichtung.setDisable(false);
											// Node at the deepest level is selected
										} else if (newValue.isLeaf()) {
											toggleButtonTyp1.setDisable(false);
											toggleButtonTyp2.setDisable(false);
											toggleButtonTyp3.setDisable(false);
											toggleButtonTyp4.setDisable(false);
											toggleButtonTyp5.setDisable(false);
											toggleButtonTyp6.setDisable(false);
											// The stored type picks the toggle, the description
											// and the threshold fields that apply: type 1 uses
											// none, types 2 and 3 use p, types 4 and 5 use p and
											// q, and type 6 uses s. Setting the s text fires the s
											// listener, which writes the same value back.
											if (currentCriterion.getType() == 1) {
												toggleButtonTyp1.setSelected(true);
												textDescription.setText(labels.getString("labelTyp1"));
												labelPValue.setDisable(true);
												textFieldPValue.setDisable(true);
												textFieldPValue.clear();
												labelQValue.setDisable(true);
												textFieldQValue.setDisable(true);
												textFieldQValue.clear();
												labelSValue.setDisable(true);
												textFieldSValue.setDisable(true);
												textFieldSValue.clear();
											} else if (currentCriterion.getType() == 2) {
												toggleButtonTyp2.setSelected(true);
												textDescription.setText(labels.getString("labelTyp2"));
												labelPValue.setDisable(false);
												textFieldPValue.setDisable(false);												
												textFieldPValue.setText(thresholdFormat.format(currentCriterion.getPValue()));
												labelQValue.setDisable(true);
												textFieldQValue.setDisable(true);
												textFieldQValue.setText("");
												labelSValue.setDisable(true);
												textFieldSValue.setDisable(true);
												textFieldSValue.setText("");
											} else if (currentCriterion.getType() == 3) {
												toggleButtonTyp3.setSelected(true);
												textDescription.setText(labels.getString("labelTyp3"));
												labelPValue.setDisable(false);
												textFieldPValue.setDisable(false);
												textFieldPValue.setText(thresholdFormat.format(currentCriterion.getPValue()));
												labelQValue.setDisable(true);
												textFieldQValue.setDisable(true);
												textFieldQValue.setText("");
												labelSValue.setDisable(true);
												textFieldSValue.setDisable(true);
												textFieldSValue.setText("");
											} else if (currentCriterion.getType() == 4) {
												toggleButtonTyp4.setSelected(true);
												textDescription.setText(labels.getString("labelTyp4"));
												labelPValue.setDisable(false);
												textFieldPValue.setDisable(false);
												textFieldPValue.setText(thresholdFormat.format(currentCriterion.getPValue()));
												labelQValue.setDisable(false);
												textFieldQValue.setDisable(false);
												textFieldQValue.setText(thresholdFormat.format(currentCriterion.getQValue()));												
												labelSValue.setDisable(true);
												textFieldSValue.setDisable(true);
												textFieldSValue.setText("");
											} else if (currentCriterion.getType() == 5) {
												toggleButtonTyp5.setSelected(true);
												textDescription.setText(labels.getString("labelTyp5"));
												labelPValue.setDisable(false);
												textFieldPValue.setDisable(false);
												textFieldPValue.setText(thresholdFormat.format(currentCriterion.getPValue()));
												labelQValue.setDisable(false);
												textFieldQValue.setDisable(false);
												textFieldQValue.setText(thresholdFormat.format(currentCriterion.getQValue()));
												labelSValue.setDisable(true);
												textFieldSValue.setDisable(true);
												textFieldSValue.setText("");
											} else if (currentCriterion.getType() == 6) {
												toggleButtonTyp6.setSelected(true);
												textDescription.setText(labels.getString("labelTyp6"));
												labelPValue.setDisable(true);
												textFieldPValue.setDisable(true);
												textFieldPValue.setText("");
												labelQValue.setDisable(true);
												textFieldQValue.setDisable(true);
												textFieldQValue.setText("");
												labelSValue.setDisable(false);
												textFieldSValue.setDisable(false);
												textFieldSValue.setText(thresholdFormat.format(currentCriterion.getSValue()));
											} else {
												// Any other stored type value selects no type toggle
												// and disables all three threshold fields.
												labelPValue.setDisable(true);
												textFieldPValue.setDisable(true);
												textFieldPValue.clear();
												labelQValue.setDisable(true);
												textFieldQValue.setDisable(true);
												textFieldQValue.clear();
												labelSValue.setDisable(true);
												textFieldSValue.setDisable(true);
												textFieldSValue.clear();
											}	
											// For a leaf, the direction and weighting can be
											// edited whatever its type.
											radioButtonMin.setDisable(false);
											radioButtonMax.setDisable(false);
											radioButtonAutomatisch.setDisable(false);
											radioButtonBenutzerdefiniert.setDisable(false);	
											textFieldGewichtung.setDisable(false);
						
										}
									}
									// Only MIN counts as minimise; any other stored value is shown
									// as maximise.
									if (currentCriterion.getMinmax() == PrometheeKriterium.MIN) {
										toggleGroupMinMax.selectToggle(radioButtonMin);
									} else {
										toggleGroupMinMax.selectToggle(radioButtonMax);
									}
									// With automatic weighting, the radio listener disables the
									// weight field again right after the leaf branch enabled it.
									if (currentCriterion.isAutoWeight()) {
										radioButtonAutomatisch.setSelected(true);
									} else {
										radioButtonBenutzerdefiniert.setSelected(true);
									}								
									// The weight is shown in percent, so a stored 0.25 becomes
									// 25.00. Setting this text fires the weight text listener,
									// which parses it back and stores it again, capped as
									// described there; for the root that listener does nothing.
									textFieldGewichtung.setText(gewichtFormat.format(currentCriterion.getGewicht().multiply(new BigDecimal("100"))));
								} else {
									// With no selection, for example after a removal, every editor
									// is disabled.
									toggleButtonTyp1.setDisable(true);
									toggleButtonTyp2.setDisable(true);
									toggleButtonTyp3.setDisable(true);
									toggleButtonTyp4.setDisable(true);
									toggleButtonTyp5.setDisable(true);
									toggleButtonTyp6.setDisable(true);
									radioButtonMin.setDisable(true);
									radioButtonMax.setDisable(true);
									labelPValue.setDisable(true);
									textFieldPValue.setDisable(true);
									labelQValue.setDisable(true);
									textFieldQValue.setDisable(true);
									labelSValue.setDisable(true);
									textFieldSValue.setDisable(true);	
									radioButtonAutomatisch.setDisable(true);
									radioButtonBenutzerdefiniert.setDisable(true);	
									textFieldGewichtung.setDisable(true);
								}
							}

						});
		// Reformat the q value on focus loss and, for types 4 and 5, check it against p
		textFieldQValue.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> value,
					Boolean oldValue, Boolean newValue) {
				// On focus gain, selecting the text is deferred with runLater so it happens after
				// the focusing event has been handled. The check inside skips it if focus has
				// moved on in the meantime or the field is empty.
				if (newValue) {
					System.out.println("newValue == true");
					Platform.runLater(new Runnable() {
						public void run() {
							if (textFieldQValue.isFocused() && !textFieldQValue.getText().isEmpty()) {
								textFieldQValue.selectAll();
							}
						}
					});
					System.out.println("END - selectTextThread.start()");
				} else {
					System.out.println("newValue == false");
					try {
						// The round trip through thresholdFormat normalises what was typed, e.g.
						// 2.5 becomes 2.50. Text that does not start with a number, including an
						// empty field, throws ParseException; the exception is printed and nothing
						// is stored.
						textFieldQValue.setText(thresholdFormat.format(thresholdFormat.parse(textFieldQValue.getText())));
						if (!newValue.equals("")) {
							// Reads the criterion of the selected tree item, so a selection must
							// exist when focus leaves the field.
							PrometheeKriterium currentCriterion = treeViewKriterien.getSelectionModel().getSelectedItem().getValue();
							System.out.println("textFieldqValue.textProperty().addListener");
							if (currentCriterion.getType() == 4 || currentCriterion.getType() == 5) {
								System.out.println("ELSE");
								BigDecimal pValue = (BigDecimal) thresholdFormat.parse(textFieldPValue.getText());
								BigDecimal qValue = (BigDecimal) thresholdFormat.parse(textFieldQValue.getText());
								// Together the two comparisons accept q only when it is strictly
								// below p. With p at 2.00, a q of 1.50 is stored, while a q of
								// 2.00 or 2.50 is rejected.
								if (pValue.compareTo(qValue) == 1 && qValue.compareTo(pValue) == -1)	{
									System.out.println("currentCriterion.setQValue((BigDecimal) thresholdFormat.parse(textFieldQValue.getText()));");
									System.out.println("currentCriterion: " + currentCriterion);
									currentCriterion.setQValue(qValue);
									System.out.println("After setQValue");
								} else {
									// q must be less than p
									System.out.println("else");
									// On rejection a small window shows the localized alert text
									// and an OK button that closes it. show() returns at once, so
									// the field is reset while the window is still open.
									final Stage dialogStage = new Stage();
									BorderPane borderPane = new BorderPane();
									Button btnOk = new Button();
									btnOk.setText("OK");
									btnOk.setPrefSize(50, 30);
									btnOk.setOnAction(new EventHandler<ActionEvent>() {

										@Override
										public void handle(ActionEvent e) {
											dialogStage.close();									
										}							
									});
									BorderPane.setAlignment(btnOk, Pos.TOP_CENTER);
									BorderPane.setMargin(btnOk, new Insets(12,12,12,12));
									borderPane.setBottom(btnOk);
									Text text = new Text(labels.getString("textFieldQValueAlert"));
									BorderPane.setAlignment(text, Pos.TOP_CENTER);
									BorderPane.setMargin(text, new Insets(12,12,12,12));
									borderPane.setCenter(text);
									dialogStage.setHeight(100);
									dialogStage.setTitle("Fehler");
									dialogStage.initModality(Modality.WINDOW_MODAL);
									dialogStage.setScene(new Scene(VBoxBuilder.create().children(borderPane).alignment(Pos.CENTER).padding(new Insets(5)).build()));
									dialogStage.show();
									// The field gets the criterion's stored q through
									// BigDecimal.toString, so it is not grouped or padded the way
									// thresholdFormat would show it.
									textFieldQValue.setText(currentCriterion.getQValue() + "");
									
								}
							} else {
								System.out.println("setQValue");
								// Types without a p and q pair store q with no comparison.
								currentCriterion.setQValue((BigDecimal) thresholdFormat.parse(textFieldQValue.getText()));
								System.out.println("After - setQValue");
							}
						}					
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} 	
			}

		});
		                        
		// Does nothing; q reaches the criterion only through the focus listener above.
		textFieldQValue.textProperty().addListener(new ChangeListener<String>() {

			@Override
			public void changed(
					ObservableValue<? extends String> value,
					String oldValue, String newValue) {
			}
		});

		// Reformat the p value on focus loss and, for types 4 and 5, check it against q
		textFieldPValue.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> value,
					Boolean oldValue, Boolean newValue) {
				System.out.println("start textFieldPValue");
				// The same deferred select-all as for the q field.
				if (newValue) {
					Platform.runLater(new Runnable() {
						public void run() {
							if (textFieldPValue.isFocused() && !textFieldPValue.getText().isEmpty()) {
								textFieldPValue.selectAll();
							}
						}
					});
					System.out.println("after selectTextThread.start()");
				} else {
					try {
						System.out.println("before textFieldPValue");
						// The same normalising round trip as for q, here through parseObject;
						// unparsable text prints the exception and leaves p unchanged.
						textFieldPValue.setText(thresholdFormat.format(thresholdFormat.parseObject(textFieldPValue.getText())));
						System.out.println("after textFieldPValue");
						if (!newValue.equals("")) {
							System.out.println("!newValue.equals()");
							PrometheeKriterium currentCriterion = treeViewKriterien.getSelectionModel().getSelectedItem().getValue();
							System.out.println("textFieldPValue.textProperty().addListener");
							if (currentCriterion.getType() == 4 || currentCriterion.getType() == 5) {
								System.out.println("Else");
								BigDecimal pValue = (BigDecimal) thresholdFormat.parse(textFieldPValue.getText());
								BigDecimal qValue = (BigDecimal) thresholdFormat.parse(textFieldQValue.getText());
								// Mirrors the q check: p is stored only when strictly greater than
								// q. With q at 1.50, a p of 2.00 is kept, while a p of 1.50 opens
								// the alert.
								if (qValue.compareTo(pValue) == -1 && pValue.compareTo(qValue) == 1) {
									currentCriterion.setPValue(pValue);
								} else {
									// p must be greater than q
									final Stage dialogStage = new Stage();
									BorderPane borderPane = new BorderPane();
									Button btnOk = new Button();
									btnOk.setText("OK");
									btnOk.setPrefSize(50, 30);
									btnOk.setOnAction(new EventHandler<ActionEvent>() {

										@Override
										public void handle(ActionEvent e) {
											dialogStage.close();									
										}							
									});
									BorderPane.setAlignment(btnOk, Pos.TOP_CENTER);
									BorderPane.setMargin(btnOk, new Insets(12,12,12,12));
									borderPane.setBottom(btnOk);
									Text text = new Text(labels.getString("textFieldPValueAlert"));
									BorderPane.setAlignment(text, Pos.TOP_CENTER);
									BorderPane.setMargin(text, new Insets(12,12,12,12));
									borderPane.setCenter(text);
									dialogStage.setHeight(100);
									dialogStage.setTitle("Fehler");
									dialogStage.initModality(Modality.WINDOW_MODAL);
									dialogStage.setScene(new Scene(VBoxBuilder.create().children(borderPane).alignment(Pos.CENTER).padding(new Insets(5)).build()));
									dialogStage.show();
									// Restores the stored p as plain BigDecimal text, not in
									// thresholdFormat's layout.
									textFieldPValue.setText(currentCriterion.getPValue() + "");								
								}
							} else {
								System.out.println("setPValue");
								// Types 2 and 3 use p alone, so it is stored without a check.
								currentCriterion.setPValue((BigDecimal) thresholdFormat.parse(textFieldPValue.getText()));
								System.out.println("After - setPValue");
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Does nothing; p reaches the criterion only through the focus listener above.
		textFieldPValue.textProperty().addListener(new ChangeListener<String>() {

			@Override
			public void changed(
					ObservableValue<? extends String> value,
					String oldValue, String newValue) {
			}
		});

		// Get the latest text input of the S field
		textFieldSValue.textProperty().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> value,
					String oldValue, String newValue) {

				// Unlike p and q, s is stored on every text change. parse reads only the leading
				// number, so typing 12a stores 12. A change to empty text is skipped and keeps the
				// previous s.
				if (!newValue.equals("")) {
					PrometheeKriterium currentCriterion = treeViewKriterien.getSelectionModel().getSelectedItem().getValue();
					try {
						currentCriterion.setSValue((BigDecimal) thresholdFormat.parse(newValue));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// LostFocus of S -> reformat the number
		textFieldSValue.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> value, Boolean oldValue, Boolean newValue) {
				if (newValue) {
					Platform.runLater(new Runnable() {
						public void run() {
							if (textFieldSValue.isFocused() && !textFieldSValue.getText().isEmpty()) {
								textFieldSValue.selectAll();
							}
						}
					});
				} else {
					try {
						// Reformatting sets the text again, which runs the text listener above and
						// stores the formatted value once more.
						textFieldSValue.setText(thresholdFormat.format(thresholdFormat.parseObject(textFieldSValue.getText())));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});


		// Change between the radioButtons, whether the weight should be
		// calculated automatically OR custom defined.
		radioButtonAutomatisch.selectedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> value,
					Boolean oldValue, Boolean newValue) {
				
				// Only the newly selected radio acts, and the false event of the deselected one is
				// ignored. Automatic weighting locks the weight field and its percent label.
				if (newValue) {
					PrometheeKriterium currentCriterion = treeViewKriterien.getSelectionModel().getSelectedItem().getValue();
					currentCriterion.setAutoWeight(true);
					textFieldGewichtung.setDisable(newValue);
					labelProzent.setDisable(newValue);
				}
			}

		});

		radioButtonBenutzerdefiniert.selectedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> value,
					Boolean oldValue, Boolean newValue) {
				
				// Custom weighting unlocks the weight field and label so a percentage can be
				// typed.
				if (newValue) {
					PrometheeKriterium currentCriterion = treeViewKriterien.getSelectionModel().getSelectedItem().getValue();
					currentCriterion.setAutoWeight(false);
					textFieldGewichtung.setDisable(!newValue);
					labelProzent.setDisable(!newValue);
				}
			}
		});

		// Only selects the text on focus gain; the weight itself is stored as it is typed, by the
		// text listener below.
		textFieldGewichtung.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> value,
					Boolean oldValue, final Boolean newValue) {
				if (newValue) {
					Platform.runLater(new Runnable() {
						public void run() {
							if (textFieldGewichtung.isFocused() && !textFieldGewichtung.getText().isEmpty()) {
								textFieldGewichtung.selectAll();
							}
						}
					});
				}
			}
		});

		// Apply the entered weight (percent), limited to the weight left over by the manually weighted siblings
		textFieldGewichtung.textProperty().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> value, String oldValue, String newValue) {
				
				if (!newValue.equals("")) {
					PrometheeKriterium currentCriterion = treeViewKriterien.getSelectionModel().getSelectedItem().getValue();
					// The root has no siblings to share weight with, so weight input is ignored
					// while it is selected.
					if (!treeViewKriterien.getSelectionModel().getSelectedItem().equals(treeViewKriterien.getRoot())) {
						try {
							// Starts from 1, the whole weight, and subtracts what the manually
							// weighted siblings already hold.
							BigDecimal possibleWeight = BigDecimal.ONE;
							// The input is a percentage turned into a fraction with four decimals,
							// rounded half up, so 12.345 becomes 0.1235.
							BigDecimal manualWeight = ((BigDecimal) gewichtFormat.parse(newValue)).divide(new BigDecimal("100"), 4, RoundingMode.HALF_UP);
							// Walks the children of the selected item's parent, skipping the
							// auto-weighted ones and the criterion itself. For example, manual
							// siblings at 0.30 and 0.25 leave 0.45.
							for (TreeItem<PrometheeKriterium> c : treeViewKriterien.getSelectionModel().getSelectedItem().getParent().getChildren()) {
								if (!c.getValue().isAutoWeight() && !c.getValue().equals(currentCriterion))
									possibleWeight = possibleWeight.subtract(c.getValue().getGewicht());
							}
							// Within both limits the typed fraction is stored. Otherwise the
							// remaining weight is stored instead: typing 50 with 0.45 left stores
							// 0.45, while the field keeps showing 50.
							if (manualWeight.compareTo(possibleWeight) <= 0 && manualWeight.compareTo(BigDecimal.ONE) <= 0) {
								currentCriterion.setGewicht(manualWeight);
							} else {
								currentCriterion.setGewicht(possibleWeight);
								return;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Adds a criterion to the currently selected node in the Kriterium TreeView.
	 * (if nothing or the root is selected, adds it to the root)
	 * @param event An ActionEvent.
	 */
	@FXML
	private void buttonKriteriumHinzufügenClicked(ActionEvent event) {
		
		TreeItem<PrometheeKriterium> selectedItem = treeViewKriterien.getSelectionModel().getSelectedItem();
		// The index of the selected row, used after the add to reselect the parent.
		int selectedIndex = treeViewKriterien.getSelectionModel().getSelectedIndex();
		
		// With no selection the new criterion goes under the root, and index 0 is the root's row
		// when the root is shown.
		if (selectedItem == null) {
			selectedItem = treeViewKriterien.getRoot();
			selectedIndex = 0;
		}
		
		// One value of "0" is added for each attribute of the parent criterion, so the new
		// criterion's list has the same length as its parent's.
		ObservableList<SimpleStringProperty> attributes = FXCollections.observableArrayList();
		for (int index = 0; index < selectedItem.getValue().getAttributes().size(); index++)
			attributes.add(new SimpleStringProperty("0"));
			
		// The parent is expanded so the new child is visible at once.
		selectedItem.setExpanded(true);
		// The new criterion is built with the parent's criterion as its first argument, the name
		// Neues Kriterium, MAX and the attribute list built above.
		selectedItem.getChildren().add(new TreeItem<PrometheeKriterium>(new PrometheeKriterium(selectedItem.getValue(), null, "Neues Kriterium", "", PrometheeKriterium.MAX, BigDecimal.ONE, 0, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, true, attributes)));
		// Clearing first makes the selected item really change, so the selection listener runs
		// again. A former leaf now has a child and is refreshed as an inner node, with only the
		// weighting editable.
		treeViewKriterien.getSelectionModel().clearAndSelect(selectedIndex);
	}
	
	/**
	 * Removes the currently selected criterion node from the Kriterium TreeView.
	 * @param event An ActionEvent.
	 */
	@FXML
	private void buttonKriteriumEntfernenClicked(ActionEvent event) {
		TreeItem<PrometheeKriterium> selectedItem = treeViewKriterien.getSelectionModel().getSelectedItem();

		// The root has no parent and is never removed.
		if (selectedItem != null && selectedItem.getParent() != null) {			
			TreeItem<PrometheeKriterium> parentOfSelectedItem = selectedItem.getParent();
			// Removes the criterion from the parent criterion's own child list as well as from the
			// tree, keeping the model in step with what is shown.
			selectedItem.getParent().getValue().getChildren().remove(selectedItem.getValue());
			parentOfSelectedItem.getChildren().remove(selectedItem);

			// Clearing the selection runs the listener's no-selection branch, which disables every
			// editor.
			treeViewKriterien.getSelectionModel().clearSelection();
		}		
	}

	/**
	 * ActionEvent when preference function type 1 is selected.
	 * @param event An ActionEvent.
	 */
	@FXML
	private void toggleButtonTyp1Clicked(ActionEvent event) {
		// Type 1 uses no thresholds, so all three fields are disabled and emptied before the type
		// is stored. The handler needs a selected leaf, the only case in which the type buttons
		// are enabled.
		textDescription.setText(labels.getString("labelTyp1"));		
		labelPValue.setDisable(true);
		textFieldPValue.setDisable(true);
		textFieldPValue.clear();
		labelQValue.setDisable(true);
		textFieldQValue.setDisable(true);
		textFieldQValue.clear();
		labelSValue.setDisable(true);
		textFieldSValue.setDisable(true);
		textFieldSValue.clear();
		PrometheeKriterium currentCriterion = treeViewKriterien.getSelectionModel().getSelectedItem().getValue();
		currentCriterion.setType(1);		
	}

	
	/**
	 * ActionEvent when preference function type 2 is selected.
	 * @param event An ActionEvent.
	 */
	
	@FXML
	private void toggleButtonTyp2Clicked(ActionEvent event) {
		// Type 2 uses p only. The field is cleared and then refilled from the criterion's stored
		// p, so switching types shows the value already kept for that criterion.
		textDescription.setText(labels.getString("labelTyp2"));
		labelPValue.setDisable(false);
		textFieldPValue.setDisable(false);
		textFieldPValue.clear();
		labelQValue.setDisable(true);
		textFieldQValue.setDisable(true);
		textFieldQValue.clear();
		labelSValue.setDisable(true);
		textFieldSValue.setDisable(true);
		textFieldSValue.clear();
		PrometheeKriterium currentCriterion = treeViewKriterien.getSelectionModel().getSelectedItem().getValue();
		currentCriterion.setType(2);
		textFieldPValue.setText(thresholdFormat.format(currentCriterion.getPValue()));		
	}

	/**
	 * ActionEvent when preference function type 3 is selected.
	 * @param event An ActionEvent.
	 */
	@FXML
	private void toggleButtonTyp3Clicked(ActionEvent event) {
		// Type 3 uses p only, handled the same way as type 2.
		textDescription.setText(labels.getString("labelTyp3"));
		labelPValue.setDisable(false);
		textFieldPValue.setDisable(false);
		textFieldPValue.clear();
		labelQValue.setDisable(true);
		textFieldQValue.setDisable(true);
		textFieldQValue.clear();
		labelSValue.setDisable(true);
		textFieldSValue.setDisable(true);
		textFieldSValue.clear();
		PrometheeKriterium currentCriterion = treeViewKriterien.getSelectionModel().getSelectedItem().getValue();		
		currentCriterion.setType(3);
		textFieldPValue.setText(thresholdFormat.format(currentCriterion.getPValue()));
	}

	/**
	 * ActionEvent when preference function type 4 is selected.
	 * @param event An ActionEvent.
	 */
	@FXML
	private void toggleButtonTyp4Clicked(ActionEvent event) {
		// Type 4 uses both p and q, filled from the stored values; the focus listeners then keep q
		// below p whenever either field is edited.
		textDescription.setText(labels.getString("labelTyp4"));
		labelPValue.setDisable(false);
		textFieldPValue.setDisable(false);
		textFieldPValue.clear();
		labelQValue.setDisable(false);
		textFieldQValue.setDisable(false);
		textFieldQValue.clear();
		labelSValue.setDisable(true);
		textFieldSValue.setDisable(true);
		textFieldSValue.clear();
		PrometheeKriterium currentCriterion = treeViewKriterien.getSelectionModel().getSelectedItem().getValue();
		currentCriterion.setType(4);
		textFieldPValue.setText(thresholdFormat.format(currentCriterion.getPValue()));
		textFieldQValue.setText(thresholdFormat.format(currentCriterion.getQValue()));
	}
	
	/**
	 * ActionEvent when preference function type 5 is selected.
	 * @param event An ActionEvent.
	 */
	@FXML
	private void toggleButtonTyp5Clicked(ActionEvent event) {
		// Type 5 uses p and q, handled the same way as type 4.
		textDescription.setText(labels.getString("labelTyp5"));
		labelPValue.setDisable(false);
		textFieldPValue.setDisable(false);
		textFieldPValue.clear();
		labelQValue.setDisable(false);
		textFieldQValue.setDisable(false);
		textFieldQValue.clear();
		labelSValue.setDisable(true);
		textFieldSValue.setDisable(true);
		textFieldSValue.clear();
		PrometheeKriterium currentCriterion = treeViewKriterien.getSelectionModel().getSelectedItem().getValue();
		currentCriterion.setType(5);
		textFieldPValue.setText(thresholdFormat.format(currentCriterion.getPValue()));
		textFieldQValue.setText(thresholdFormat.format(currentCriterion.getQValue()));
	}

	/**
	 * ActionEvent when preference function type 6 is selected.
	 * @param event An ActionEvent.
	 */
	@FXML
	private void toggleButtonTyp6Clicked(ActionEvent event) {
		// Type 6 uses s only; setting the s text fires the s text listener, which stores the same
		// value back.
		textDescription.setText(labels.getString("labelTyp6"));
		labelPValue.setDisable(true);
		textFieldPValue.setDisable(true);
		textFieldPValue.clear();
		labelQValue.setDisable(true);
		textFieldQValue.setDisable(true);
		textFieldQValue.clear();
		labelSValue.setDisable(false);
		textFieldSValue.setDisable(false);
		textFieldSValue.clear();
		PrometheeKriterium currentCriterion = treeViewKriterien.getSelectionModel().getSelectedItem().getValue();
		currentCriterion.setType(6);
		textFieldSValue.setText(thresholdFormat.format(currentCriterion.getSValue()));		
	}

	/**
	 * ActionEvent when the "Min" radio button is selected.
	 * @param event An ActionEvent.
	 */
	@FXML
	private void radioButtonMinClicked(ActionEvent event) {
		// Needs a selected item; the direction radios are enabled only while a leaf is selected.
		PrometheeKriterium currentCriterion = treeViewKriterien
				.getSelectionModel().getSelectedItem().getValue();
		// MIN marks the criterion as minimised, matching the check in the selection listener.
		currentCriterion.setMinmax(PrometheeKriterium.MIN);
	}

	/**
	 * ActionEvent when the "Max" radio button is selected.
	 * @param event An ActionEvent.
	 */
	@FXML
	private void radioButtonMaxClicked(ActionEvent event) {
		// Needs a selected item, as for MIN; the radio is enabled only for leaves.
		PrometheeKriterium currentCriterion = treeViewKriterien
				.getSelectionModel().getSelectedItem().getValue();
		// MAX marks the criterion as maximised.
		currentCriterion.setMinmax(PrometheeKriterium.MAX);
	}	
}
