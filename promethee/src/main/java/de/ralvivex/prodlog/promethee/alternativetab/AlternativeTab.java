/*
 * Shows every criterion as a table row and every alternative as an editable column, and keeps the
 * table and the shared PrometheeFX root in step. The two leading columns are fixed, so alternative
 * column n reads and writes attribute n - 2 of each criterion. Header text fields write
 * alternative names into the root's attribute list. The add and remove buttons change every
 * criterion's attribute list and the table's columns together, so attribute positions and column
 * positions keep matching.
 */
package de.ralvivex.prodlog.promethee.alternativetab;

import de.ralvivex.prodlog.promethee.PrometheeFX;
import de.ralvivex.prodlog.promethee.PrometheeKriterium;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;
import javafx.util.converter.DefaultStringConverter;

/**
 * <h1>Controller für den Alternativen-Reiter der Promethee-Anwendung</h1>
 * 
 * Dieses Fenster listet alle durch Promethee verglichenen Alternativen auf und
 * gibt die Möglichkeit Alternativen und deren Werte für die einzelnen Kriterien
 * zu bearbeiten.
 * 
 */
public class AlternativeTab {
    /**
     * Injected from FXML; cell selection is enabled, and its items are the leaf criteria, one per
     * row.
     */
    @FXML
    private TableView<PrometheeKriterium> tableViewAlternatives;
    /**
     * Fixed column from FXML for the criterion unit; its edits go straight to the row's criterion
     * through setEinheit.
     */
    @FXML
    private TableColumn<PrometheeKriterium, String> tableColumnEinheit;

    /** Initialisierung des Controllers. */
    @FXML
    private void initialize() {
        // The leaf list itself becomes the table's items, so changes to it show in the table.
        final ObservableList<PrometheeKriterium> records = PrometheeFX.getRoot().getValue().getLeafs();

        /* Konfiguriere TableView */
        tableViewAlternatives.getSelectionModel().setCellSelectionEnabled(true);
        // The table handles keys here so typing can start editing without a double click; the edit
        // goes through the same commit handlers as a mouse edit.
        tableViewAlternatives.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Any key press starts editing the first selected cell; with no selected cell,
                // for example after a click into a column header, nothing is edited.
                if (!tableViewAlternatives.getSelectionModel().getSelectedCells().isEmpty())
                    tableViewAlternatives.edit(tableViewAlternatives.getSelectionModel().getSelectedCells().get(0).getRow(), tableViewAlternatives.getSelectionModel().getSelectedCells().get(0).getTableColumn());
            }
        });

        /* Konfiguriere TableColumns */
        /* Spalte der Einheiten */
        tableColumnEinheit.setCellFactory(new Callback<TableColumn<PrometheeKriterium, String>, TableCell<PrometheeKriterium, String>>() {
            @Override
            public TableCell<PrometheeKriterium, String> call(TableColumn<PrometheeKriterium, String> column) {
                // DefaultStringConverter passes the typed text through unchanged, so the unit is
                // stored exactly as entered.
                return new TextFieldTableCell<PrometheeKriterium, String>(new DefaultStringConverter());
            }
        });
        tableColumnEinheit.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<PrometheeKriterium, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<PrometheeKriterium, String> input) {
                // The row is taken from the edit position in the table's item list, which is the
                // same list as records.
                input.getTableView().getItems().get(input.getTablePosition().getRow()).setEinheit(input.getNewValue());
            }
        });
        /* Alternativen-Spalten */
        for (int i = 0; i < PrometheeFX.getRoot().getValue().getAttributes().size(); i++) {
            // The column text stays empty because the editable TextField set as graphic takes the
            // place of the title.
            final TableColumn<PrometheeKriterium, String> column = new TableColumn<PrometheeKriterium, String>("");
            column.setMinWidth(90.0);
            /* Konfiguriere Header-Cell */
            final TextField columnHeaderTextField = new TextField(PrometheeFX.getRoot().getValue().getAttributes().get(i).get());
            columnHeaderTextField.setAlignment(Pos.CENTER);
            // Selecting all text makes a click ready for overwriting; clearing the table selection
            // leaves the table's key handler with no cell, so typing in the header does not start
            // a cell edit.
            columnHeaderTextField.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent mouseEvent) {
                    columnHeaderTextField.selectAll();
                    tableViewAlternatives.getSelectionModel().clearSelection();
                }
            });
            // Looks up the column's position on every change rather than capturing i, so renaming
            // still hits the right slot after an earlier alternative was removed.
            columnHeaderTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    final int columnIndex = tableViewAlternatives.getColumns().indexOf(column);
                    // For the first alternative column, at table index 2, this replaces root
                    // attribute 0 with a new property holding the typed name.
                    PrometheeFX.getRoot().getValue().getAttributes().set(columnIndex - 2, new SimpleStringProperty(newValue));
                }
            });
            column.setGraphic(columnHeaderTextField);
            /* Konfiguriere Regular-Cells */
            column.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<PrometheeKriterium, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<PrometheeKriterium, String> record) {
                    // Like the columns added later, the attribute index is looked up from the
                    // column's current position, so it stays right after an alternative is removed.
                    return record.getValue().getAttributes().get(record.getTableView().getColumns().indexOf(record.getTableColumn()) - 2);
                }
            });
            // Each cell is an AlternativeTableCell, which handles the editing of alternative
            // values.
            column.setCellFactory(new Callback<TableColumn<PrometheeKriterium, String>, TableCell<PrometheeKriterium, String>>() {
                @Override
                public TableCell<PrometheeKriterium, String> call(TableColumn<PrometheeKriterium, String> column) {
                    return new AlternativeTableCell();
                }
            });
            column.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<PrometheeKriterium, String>>() {
                @Override
                public void handle(TableColumn.CellEditEvent<PrometheeKriterium, String> input) {
                    // Replaces the attribute with a new property instead of setting the old one.
                    // For example, a commit in table column 3 writes attribute 1 of that row's
                    // criterion.
                    input.getTableView().getItems().get(input.getTablePosition().getRow()).getAttributes().set(input.getTablePosition().getColumn() - 2, new SimpleStringProperty(input.getNewValue()));
                    /* Wechsele Zelle in nächste Spalte wenn unterste Zelle editiert wurde */
                    if(input.getTablePosition().getRow() == input.getTableView().getItems().size() - 1 && input.getTablePosition().getColumn() != input.getTableView().getColumns().size() - 1) {
                        // With 3 rows and 5 columns, a commit in row 2, column 3 moves to row 0,
                        // column 4, so entry goes down one alternative and then on to the next.
                        input.getTableView().getSelectionModel().select(0, input.getTableView().getColumns().get(input.getTablePosition().getColumn() + 1));
                    } else {
                        // Used for every row but the last, and for the last row of the last
                        // column, where there is no next column.
                        input.getTableView().getSelectionModel().selectBelowCell();
                    }
                }
            });
            column.setOnEditCancel(new EventHandler<TableColumn.CellEditEvent<PrometheeKriterium, String>>() {
                @Override
                public void handle(TableColumn.CellEditEvent<PrometheeKriterium, String> input) {
                    // Gives focus back to the table so that later key presses reach its key
                    // handler again.
                    tableViewAlternatives.requestFocus();
                }
            });
            /* Füge Column hinzu */
            tableViewAlternatives.getColumns().add(column);
        }
        /* Setze Items der Tabelle */
        tableViewAlternatives.setItems(records);
    }

    /**
     * Action, wenn der Button <b>Hinzufügen</b> der Alternativen geklickt wurde.
     * 
     * @param event
     *            Übergebener Event
     */
    @FXML
    private void buttonAlternativeHinzufügenClicked(ActionEvent event) {
        /** Column zur TableView hinzufügen */
        final TableColumn<PrometheeKriterium, String> column = new TableColumn<PrometheeKriterium, String>("");
        // Same width as the alternative columns built in initialize.
        column.setMinWidth(90.0);
        /* Konfiguriere Header-Cell */
        final TextField columnHeaderTextField = new TextField("Alternative " + (tableViewAlternatives.getColumns().size() - 1));
        columnHeaderTextField.setAlignment(Pos.CENTER);
        columnHeaderTextField.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                columnHeaderTextField.selectAll();
                tableViewAlternatives.getSelectionModel().clearSelection();
            }
        });
        columnHeaderTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                final int columnIndex = tableViewAlternatives.getColumns().indexOf(column);
                PrometheeFX.getRoot().getValue().getAttributes().set(columnIndex - 2, new SimpleStringProperty(newValue));
            }
        });
        column.setGraphic(columnHeaderTextField);
        /** Wert zu Attribut <b>Alternativen</b> hinzufügen */
        final ObservableList<PrometheeKriterium> criteria = PrometheeFX.getRoot().getValue().getAll();
        for (int i = 0; i < criteria.size(); i++) {
            // Only the first entry of getAll gets the name, which is the same text as the header,
            // and every other entry gets "0".
            if (i == 0) {
                criteria.get(i).getAttributes().add(new SimpleStringProperty("Alternative " + (tableViewAlternatives.getColumns().size() - 1)));
            } else {
                /* Standardmäßig Zelle mit 0 befüllen */
                criteria.get(i).getAttributes().add(new SimpleStringProperty("0"));
            }
        }
        /* Konfiguriere Regular-Cells */
        column.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<PrometheeKriterium, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<PrometheeKriterium, String> record) {
                /* Attributindex ergibt sich aus der Position der eigenen Spalte */
                return record.getValue().getAttributes().get(record.getTableView().getColumns().indexOf(record.getTableColumn()) - 2);
            }
        });
        // Same cell type, commit and cancel handling as the columns built in initialize.
        column.setCellFactory(new Callback<TableColumn<PrometheeKriterium, String>, TableCell<PrometheeKriterium, String>>() {
            @Override
            public TableCell<PrometheeKriterium, String> call(TableColumn<PrometheeKriterium, String> column) {
                return new AlternativeTableCell();
            }
        });
        column.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<PrometheeKriterium, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<PrometheeKriterium, String> input) {
                input.getTableView().getItems().get(input.getTablePosition().getRow()).getAttributes().set(input.getTablePosition().getColumn() - 2, new SimpleStringProperty(input.getNewValue()));
                /* Wechsele Zelle in nächste Spalte wenn unterste Zelle editiert wurde */
                if(input.getTablePosition().getRow() == input.getTableView().getItems().size() - 1 && input.getTablePosition().getColumn() != input.getTableView().getColumns().size() - 1) {
                    // Same move as in initialize: from the last row, go on to the top of the next
                    // alternative column.
                    input.getTableView().getSelectionModel().select(0, input.getTableView().getColumns().get(input.getTablePosition().getColumn() + 1));
                } else {
                    input.getTableView().getSelectionModel().selectBelowCell();
                }
            }
        });
        column.setOnEditCancel(new EventHandler<TableColumn.CellEditEvent<PrometheeKriterium, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<PrometheeKriterium, String> input) {
                tableViewAlternatives.requestFocus();
            }
        });
        /* Füge Column hinzu */
        tableViewAlternatives.getColumns().add(column);
    }

    /**
     * Action, wenn der Button <b>Entfernen</b> der Alternativen geklickt wurde.
     * 
     * @param event
     *            Übergebener Event
     */
    @FXML
    private void buttonAlternativeEntfernenClicked(ActionEvent event) {
        // Does nothing when no cell is selected, for example right after a header click cleared
        // the selection.
        if (tableViewAlternatives.getSelectionModel().getSelectedCells().size() > 0) {
            // Only the first selected cell counts, so one alternative is removed per click.
            final int column = tableViewAlternatives.getSelectionModel().getSelectedCells().get(0).getColumn();
            /* Entferne 2 und nicht 1, da zwei statische Columns vorhanden sind */
            if (column > 1) {
                // The attribute is removed from every criterion before the column goes, so all
                // lists stay as long as the number of alternative columns.
                final ObservableList<PrometheeKriterium> criteria = PrometheeFX.getRoot().getValue().getAll();
                for (PrometheeKriterium c : criteria) {
                    // Removing column 3 removes attribute 1; the column that was at 4 moves to 3,
                    // and its position-based lookup now reads the same attribute, which has
                    // shifted from 2 to 1.
                    c.getAttributes().remove(column - 2);
                }

                // The index is the one read before the removal; the columns to the right move one
                // place left.
                tableViewAlternatives.getColumns().remove(column);
            }
        }
    }

}
