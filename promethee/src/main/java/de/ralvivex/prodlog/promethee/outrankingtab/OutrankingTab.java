package de.ralvivex.prodlog.promethee.outrankingtab;

import de.ralvivex.prodlog.mcda.MCDATool_FX;
import de.ralvivex.prodlog.promethee.PrometheeFX;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

/**
 * 
 * Der OutrankingTab erzeugt die Tabelle für die Outranking Relation mit Positive Flows und Negative Flows.
 * <p>
 * Die Werte der einzelnen Kriterien werden als ToolTips angezeigt.
 * </p>
 * 
 */

public class OutrankingTab {
	
	/**
	 * ResourceBundle zur Lokalisierung des OutrankingTab.
	 */
	private static ResourceBundle labels;
	
	/**
	 * Speichert das GridPane für die Outrankings ohne Normalisierung.
	 */
	@FXML
	private GridPane gridPaneOutrankingsWithoutNorming;

	/**
	 * Speichert die VBox für die GridPanes.
	 */
	@FXML
	private VBox vBoxGridPanes;

	/**
	 * Speichert die ScrollPane für die GridPanes.
	 */
	@FXML
	private ScrollPane scrollPaneGrids;
	
	/**
	 * Speichert die TableView.
	 */
	@FXML
	private TableView<?> table;
	
	
	/**
	 * Die initialize-Methode wird beim Erzeugen des OutrankingTab aufgerufen,
	 * setzt die Sprache und erzeugt die Tabelle.
	 */
	@FXML
	private void initialize() {
		
		//Labelbundle für die Sprache
		labels = ResourceBundle.getBundle("de.ralvivex.prodlog.promethee.LabelsBundle", 
				MCDATool_FX.getCurrentLocale());
				
		// With no alternatives or criteria nothing is computed, so the grid stays empty.
		if (PrometheeFX.getRoot().getValue().getLeafs().size() > 0 
				&& PrometheeFX.getRoot().getValue().getAttributes().size() > 0) {

			//Erzeugen der Outranking Relationen
			OutrankingRelation outranking = new OutrankingRelation();
			
			//Erzeugen Anfang ---Outrankings ohne Normalisierung ---Tabelle---
			for(int i = 0; i < PrometheeFX.getRoot().getValue().getAttributes().size() + 2; i++) {
			
				// The grid has n+2 rows and columns: a header row and column, n alternatives, then
				// a Φ- row and a Φ+ column.
				for(int h = 0; h < PrometheeFX.getRoot().getValue().getAttributes().size() + 2; h++) {

					if(h==0) { //h is Spalte

						if(i==0) { // i is Zeile

							gridPaneOutrankingsWithoutNorming.add(new Label(""), h, i);

						}else if(i < PrometheeFX.getRoot().getValue().getAttributes().size() + 1){ //Alternativen in erste Spalte

							gridPaneOutrankingsWithoutNorming.add(new Label(
									PrometheeFX.getRoot().getValue().getAttributes().get(i-1).getValue()), h, i);

						}else{ //Negative Flows

							gridPaneOutrankingsWithoutNorming.add(new Label("\u03a6-"), h, i);
						}

					}else if(h < PrometheeFX.getRoot().getValue().getAttributes().size() + 1){ //für Alternativen

						//Alternativen in erster Zeile Spalte 1 bis L
						if(i==0){ 

							gridPaneOutrankingsWithoutNorming.add(new Label(
									PrometheeFX.getRoot().getValue().getAttributes().get(h-1).getValue()), h, i);
						}

						//Outrankings der Alternativen
						else if(i < PrometheeFX.getRoot().getValue().getAttributes().size() + 1) {

							{
								// Row i-1 is the better alternative and column h-1 is the one
								// compared against, so the cell reads pi(row, column).
								Label labelOutrankingsOhneNormierungen = new Label(outranking.getOutrankingRelation2D()[i-1][h-1]
										.setScale(3, RoundingMode.HALF_UP).toString());	
								
								//Tooltip-String mit festem Einleitungstext
								String tooltipMessageOhneNorming = labels.getString("tooltip") + "\n";
								
								//Erzeugung des Tooltip-Strings mit Kriterienwerten
								for(int w=0; w<PrometheeFX.getRoot().getValue().getLeafs().size(); w++){
									
									// Each criterion contributes its weighted share to the sum
									// shown above.
									tooltipMessageOhneNorming = tooltipMessageOhneNorming
											+ PrometheeFX.getRoot().getValue().getLeafs().get(w)
											+  ": "
											+ outranking.getOutrankingRelation3D()[i-1][h-1][w].setScale(3, RoundingMode.HALF_UP) + ",\n";
								}

								Tooltip toolTipOhneNormierung = new Tooltip(tooltipMessageOhneNorming);
								labelOutrankingsOhneNormierungen.setTooltip(toolTipOhneNormierung);
								gridPaneOutrankingsWithoutNorming.add(labelOutrankingsOhneNormierungen, h, i);
							}

							{
								// The label is divided by n-1 but never added to a grid; a single
								// alternative, with nothing to compare, is divided by 1.
								Label labelOutrankingsNormiert = new Label(outranking.getOutrankingRelation2D()[i-1][h-1]
										.divide(new BigDecimal(Math.max(outranking.getNegativeFlows().length - 1, 1)), 3, RoundingMode.HALF_UP)
										.toString());	

								//Tooltip-String mit festem Einleitungstext
								String tooltipMessageNormiert = labels.getString("tooltip") + "\n";
								
								//Erzeugung des Tooltip-Strings mit Kriterienwerten
								for(int w=0; w<PrometheeFX.getRoot().getValue().getLeafs().size(); w++){
									tooltipMessageNormiert = tooltipMessageNormiert
											+ PrometheeFX.getRoot().getValue().getLeafs().get(w)
											+  ": "
											+ outranking.getOutrankingRelation3D()[i-1][h-1][w]
													.divide(new BigDecimal(Math.max(outranking.getNegativeFlows().length - 1, 1)), 
															3, RoundingMode.HALF_UP) + ",\n";
								}

								Tooltip toolTipNormiert = new Tooltip(tooltipMessageNormiert);
								labelOutrankingsNormiert.setTooltip(toolTipNormiert);
							}

						}else{ //ist Negative Flows Zeile

							// Flows are shown divided by n-1, as in PROMETHEE; a single alternative
							// has flows of 0, which are divided by 1.
							BigDecimal divisor  = new BigDecimal(Math.max(PrometheeFX.getRoot().getValue().getAttributes().size() - 1, 1));

							gridPaneOutrankingsWithoutNorming.add(new Label(outranking.getNegativeFlows()[h-1]
									.divide(divisor, 3, RoundingMode.HALF_UP)
									.toString()), h, i);

						}

					}else{ //Positive Flows Spalte

						if(i==0) { //in Zeile 0

							gridPaneOutrankingsWithoutNorming.add(new Label("\u03a6+"), h, i);

						}else{ //andere Zeilen

							if(i < PrometheeFX.getRoot().getValue().getAttributes().size() + 1) {

								BigDecimal divisor  = new BigDecimal(Math.max(PrometheeFX.getRoot().getValue().getAttributes().size() - 1, 1));
								gridPaneOutrankingsWithoutNorming.add(new Label(outranking.getPositiveFlows()[i-1]
										.divide(divisor, 3, RoundingMode.HALF_UP)
										.toString()), h, i);

							}else{

								// Bottom-right corner, where the Φ- row and the Φ+ column meet, is
								// left blank.
								gridPaneOutrankingsWithoutNorming.add(new Label(""), h, i);							
							}
						}
					}
				}
			}
			//Erzeugen Ende ---Outrankings ohne Normalisierung --- Tabelle ---
		}
	}
}
