/*
 * Controller for the sensitivity view, which draws one line chart of net flows against the weight
 * of a selected criterion. initialize loads the labels for the current locale. When at least one
 * criterion and one alternative exist, it builds a SensitivityAnalysis once, lists the criterion
 * names in the combo box and creates the chart. Each change of selection replaces the chart's
 * series with one three-point series per alternative: the lower value at weight 0, the current
 * value at the criterion's own weight, and the upper value at 100. Nothing is selected at first,
 * so the chart stays empty until the user picks a criterion.
 */
package de.ralvivex.prodlog.promethee.sensitivitytab;

import de.ralvivex.prodlog.mcda.MCDATool_FX;
import de.ralvivex.prodlog.promethee.PrometheeFX;
import de.ralvivex.prodlog.promethee.PrometheeKriterium;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.VBox;

public class SensitivityTab {

    /**
     * Static, so every instance shares the bundle, and each initialize call loads it again.
     */
    private static ResourceBundle labels;

    /**
     * Filled by the FXML loader from the element with the matching fx:id; it is null before
     * initialize runs.
     */
    @FXML
    VBox vBoxSensitivities;
    @FXML
    ComboBox<String> comboBoxKriterium;

    @FXML
    private void initialize() {
        labels = ResourceBundle.getBundle("de.ralvivex.prodlog.promethee.LabelsBundle", MCDATool_FX.getCurrentLocale());

        //don't create diagrams until there are criteria and alternatives
        if (PrometheeFX.getRoot().getValue().getLeafs().size() > 0 && PrometheeFX.getRoot().getValue().getAttributes().size() > 0) {
            // The three value tables are computed once here, and every later selection only reads
            // from them.
            SensitivityAnalysis sensitivities = new SensitivityAnalysis();
            ObservableList<PrometheeKriterium> leafs = PrometheeFX.getRoot().getValue().getLeafs();

            for (int criterion = 0; criterion < leafs.size(); criterion++) {
                // Criteria are added in leaf order, so a combo index is also the criterion index
                // into leafs and into the value tables.
                comboBoxKriterium.getItems().add(leafs.get(criterion).getName());
            }

            //create the chart only one time and just add and remove data when switching in the comboBoxKriterium
            NumberAxis xAxis = new NumberAxis(labels.getString("labelXAxisSensitivities"), 0, 100, 10);
            // The x axis runs from 0 to 100 with a tick every 10, and the y axis from -1 to 1 with
            // a tick every 0.2; both ranges are fixed.
            NumberAxis yAxis = new NumberAxis(labels.getString("labelYAxisSensitivities"), -1, 1, 0.2);

            final LineChart<Number, Number> lineChart = new LineChart<>(xAxis, yAxis);
            // With animation off, the series cleared and re-added on each selection are drawn
            // straight away.
            lineChart.setAnimated(false);
            lineChart.setMinHeight(600);

            //thin series lines without effect
            String cssDefault = ".chart-series-line {\n" +
                    "-fx-stroke-width: 1px;\n" +
                    "-fx-effect: null;\n" +
                    "}";

            // Stylesheets are given as URLs, so the rules are handed on as a data URL.
            vBoxSensitivities.getStylesheets().add("data:text/css;base64," + Base64.getEncoder().encodeToString(cssDefault.getBytes(StandardCharsets.UTF_8)));

            comboBoxKriterium.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
                @Override
                public void changed(ObservableValue<? extends Number> observableValue, Number oldValue, Number newValue) {
                    //one series per alternative for the selected criterion
                    lineChart.getData().clear();
                    for (int alternative = 0; alternative < PrometheeFX.getRoot().getValue().getAttributes().size(); alternative++) {
                        XYChart.Series<Number, Number> series = new XYChart.Series<>();
                        series.setName(PrometheeFX.getRoot().getValue().getAttributes().get(alternative).getValue());
                        series.getData().add(new XYChart.Data(0, sensitivities.getLowerValues()[newValue.intValue()][alternative]));
                        // The middle point sits at the criterion's final weight as a percentage;
                        // for example, a weight of 0.25 gives x = 25.
                        series.getData().add(new XYChart.Data(leafs.get(newValue.intValue()).getFinalWeight().multiply(new BigDecimal("100")), sensitivities.getCurrentValues()[newValue.intValue()][alternative]));
                        series.getData().add(new XYChart.Data(100, sensitivities.getUpperValues()[newValue.intValue()][alternative]));
                        lineChart.getData().add(series);
                    }
                }
            });

            // The chart is attached only in this branch, so without criteria or alternatives the
            // box stays empty.
            vBoxSensitivities.getChildren().add(lineChart);
        }
    }
}
