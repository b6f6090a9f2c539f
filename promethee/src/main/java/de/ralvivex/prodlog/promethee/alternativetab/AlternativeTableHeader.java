package de.ralvivex.prodlog.promethee.alternativetab;

import javafx.scene.control.TextField;

/**
 * Textfeld als Spaltenkopf der Alternativen-Tabelle
 */
public class AlternativeTableHeader extends TextField {
}
