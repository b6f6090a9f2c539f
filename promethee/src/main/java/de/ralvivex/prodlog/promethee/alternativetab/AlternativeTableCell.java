package de.ralvivex.prodlog.promethee.alternativetab;

import de.ralvivex.prodlog.promethee.PrometheeKriterium;

import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.converter.DefaultStringConverter;

/**
 * Editierbare Textzelle der Alternativen-Spalten. Ihr commitEdit erreicht das onEditCommit der
 * Spalte, das den Wert in die Attribute des Kriteriums schreibt.
 */
public class AlternativeTableCell extends TextFieldTableCell<PrometheeKriterium, String> {

    /** Erzeugt eine Zelle, die den Text unverändert als Wert übernimmt. */
    public AlternativeTableCell() {
        // TextFieldTableCell needs a converter even for String items. This one passes the typed
        // text through as it is and shows a null item as empty text.
        super(new DefaultStringConverter());
    }
}
