/*
 * Holds one row of alternative data: the name and unit of a criterion as string properties, plus a
 * list of decimal value properties. Getters and setters read and write through the properties, and
 * the property accessors hand out the properties themselves, so bound controls see each change.
 */
package de.ralvivex.prodlog.promethee.alternativetab;

import de.ralvivex.prodlog.promethee.PrometheeKriterium;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/** Datenzeile der Alternativen */
public class AlternativeTableDataRow {
    private StringProperty                          alternativeName;
    private StringProperty                          alternativeEinheit;
    private ObservableList<ObjectProperty<BigDecimal>> alternativeValues;

    /**
     * Erzeugt neue AlternativeTableDataRow
     * 
     * @param kriterium
     *            Kriterium, dessen Name und Einheit übernommen werden
     */
    public AlternativeTableDataRow(PrometheeKriterium kriterium) {
        // Only the criterion's current name and unit are copied, so later changes to the criterion
        // do not reach this row, and the reverse holds too.
        this.alternativeName = new SimpleStringProperty(kriterium.getName());
        this.alternativeEinheit = new SimpleStringProperty(kriterium.getEinheit());
        // The value list starts empty; callers fill it through getAlternativeValues.
        this.alternativeValues = FXCollections.observableArrayList();
    }

    /** Getter für {@link #alternativeName}. */
    public final String getAlternativeName() {
        return alternativeName.get();
    }

    /** Setter für {@link #alternativeName}. */
    public final void setAlternativeName(final String alternativeName) {
        this.alternativeName.set(alternativeName);
    }

    public StringProperty alternativeNameProperty() {
        return this.alternativeName;
    }

    /** Getter für {@link #alternativeEinheit}. */
    public final String getAlternativeEinheit() {
        return alternativeEinheit.get();
    }

    /** Setter für {@link #alternativeEinheit}. */
    public final void setAlternativeEinheit(final String alternativeEinheit) {
        this.alternativeEinheit.set(alternativeEinheit);
    }

    public StringProperty alternativeEinheitProperty() {
        return this.alternativeEinheit;
    }

    /** Getter für {@link #alternativeValues}. */
    public final ObservableList<ObjectProperty<BigDecimal>> getAlternativeValues() {
        // Returns the list itself, not a copy, so adding or removing through it changes this row.
        return alternativeValues;
    }
}
