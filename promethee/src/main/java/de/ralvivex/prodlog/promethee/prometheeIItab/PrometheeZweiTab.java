/*
 * Builds the PROMETHEE II result view when the FXML loader initializes this controller:
 * alternative names come from the attributes of the PrometheeFX root, and the flows come from a
 * newly built OutrankingRelation. Each alternative is wrapped in an AlternativeOutranking, in
 * attribute order. A bar chart then plots the positive, negative and net flows, each divided by
 * n-1. The list is sorted by descending net flow and drawn as a row of coloured circles with
 * arrows between them. The chart loops read the list by index before the sort, so that position
 * still matches the attribute position.
 */
package de.ralvivex.prodlog.promethee.prometheeIItab;

import de.ralvivex.prodlog.mcda.MCDATool_FX;
import de.ralvivex.prodlog.promethee.PrometheeFX;
import de.ralvivex.prodlog.promethee.outrankingtab.OutrankingRelation;
import de.ralvivex.prodlog.promethee.prometheeItab.AlternativeOutranking;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Polygon;
import javafx.scene.text.Font;
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

/**
 * <p>
 * Title: PrometheeZweiTab
 * </p>
 * <p>
 * Description: Class is representing the outranking relation of promethee ii
 * </p>
 *
 */

public class PrometheeZweiTab {
    /**
     * Platform line break that splits each circle label into a name line and a net-flow line.
     */
    static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Its flow arrays are indexed like the root's attribute list, so entry i belongs to the
     * alternative named by attribute i.
     */
    private OutrankingRelation outrankingRelation;
    /**
     * Filled in attribute order, then sorted in place by descending net flow. All index-based
     * reads in the chart section happen before that sort.
     */
    List<AlternativeOutranking> alternatives = new ArrayList<AlternativeOutranking>();
    /**
     * initialize replaces this field and several others below with new instances, so any
     * FXML-injected values for them are not what ends up displayed.
     */
    @FXML private GridPane gridPaneOutranking;
    @FXML private AnchorPane anchor;
    @FXML private AnchorPane anchorArrow;
    @FXML private StackPane stackMain = new StackPane();
    @FXML private ScrollPane scrollPaneBorderPaneMain;
    /**
     * Unlike most of its neighbours, this pane is used as injected, so the FXML must define it.
     * initialize sets its left and center regions.
     */
    @FXML private BorderPane borderPaneMain;
    @FXML private GridPane gridPaneMain;
    @FXML private TitledPane titledPaneAgenda;
    @FXML private GridPane gridExplanation;
    @FXML private HBox hBoxLeft;

    /**
     * These field initializers give non-null panes. If the FXML declares matching ids, injection
     * replaces them before initialize runs.
     */
    @FXML private StackPane stackLabelOutranking = new StackPane();
    @FXML private StackPane stackLabelTotal = new StackPane();

    /**
     * Static, so it is shared by all instances and reloaded for the current locale on each
     * initialize.
     */
    private static ResourceBundle labels;

    /**
     * Called by FXMLLoader after field injection. Everything the view shows is built here in a
     * single pass.
     */
    @FXML
    private void initialize() {
        // Getting all labels in their current language
        labels = ResourceBundle
                        .getBundle("de.ralvivex.prodlog.promethee.LabelsBundle", MCDATool_FX.getCurrentLocale());

        // This instance feeds the AlternativeOutranking list and the total order. The chart uses a
        // second instance built below.
        outrankingRelation = new OutrankingRelation();
        // Becomes true if even one alternative name is longer than 7 characters. That switches the
        // chart, the circles and the legend to short names.
        boolean altNameSizeToBig = false;
        // The loop count comes from the flow array length. The root's attribute list must
        // therefore have at least that many entries, or get(i) throws.
        for (int i = 0; i < outrankingRelation.getPositiveFlows().length; i++) {
            if (PrometheeFX.getRoot().getValue().getAttributes().get(i)
                            .getValue().length() > 7) {
                altNameSizeToBig = true;
            }
            // The last argument is the 1-based position as text, for example "3" for i = 2.
            alternatives.add(new AlternativeOutranking(
                            PrometheeFX.getRoot().getValue()
                                            .getAttributes().get(i).getValue(),
                            outrankingRelation.getPositiveFlows()[i], outrankingRelation.getNegativeFlows()[i],
                            outrankingRelation.getNetFlows()[i], (i + 1) + ""));
        }
        // Legend pane: row 0 holds the two column headers. Rows index+1 are filled later, inside
        // the positive-flow loop.
        titledPaneAgenda = new TitledPane();
        titledPaneAgenda.setText(labels.getString("labelAgenda"));
        gridExplanation = new GridPane();
        gridExplanation.setPadding(new Insets(10, 10, 10, 10));
        gridExplanation.setHgap(20);
        gridExplanation.setVgap(20);
        gridExplanation.setGridLinesVisible(false);
        Label lblLongAltName = new Label();
        lblLongAltName.setText(labels.getString("labelLongAltNameCol"));
        lblLongAltName.setTextFill(Paint.valueOf("Black"));
        lblLongAltName.setFont(Font.font("Verdana", FontWeight.BOLD, 12));
        gridExplanation.add(lblLongAltName, 0, 0);
        Label lblShortAltName = new Label();
        lblShortAltName.setText(labels.getString("labelShortAltNameCol"));
        lblShortAltName.setTextFill(Paint.valueOf("Black"));
        lblShortAltName.setFont(Font.font("Verdana", FontWeight.BOLD, 12));
        gridExplanation.add(lblShortAltName, 1, 0);

        titledPaneAgenda.setContent(gridExplanation);
        hBoxLeft = new HBox();
        hBoxLeft.setPadding(new Insets(10, 10, 10, 10));
        hBoxLeft.getChildren().add(titledPaneAgenda);
        // The legend appears only in short-name mode. Otherwise the left region keeps whatever the
        // FXML placed there.
        if (altNameSizeToBig)
            borderPaneMain.setLeft(hBoxLeft);
        gridPaneMain = new GridPane();
        gridPaneMain.setHgap(20);
        gridPaneMain.setVgap(20);
        gridPaneMain.setPadding(new Insets(10, 10, 10, 10));
        gridPaneMain.setGridLinesVisible(false);

        TitledPane panOutranking = new TitledPane();
        panOutranking.setText(labels.getString("labelAnalysisOutranking"));

        stackLabelOutranking.setPadding(new Insets(20, 0, 0, 10));
        stackLabelOutranking.setAlignment(Pos.TOP_LEFT);

        // The chart is built only when the root has leaves and attributes. Otherwise panOutranking
        // gets a title but no content.
        if (PrometheeFX.getRoot().getValue().getLeafs().size() > 0
                        && PrometheeFX.getRoot().getValue().getAttributes().size() > 0) {
            // Chart values come from this fresh relation, not from the one stored in the field.
            OutrankingRelation outranking = new OutrankingRelation();

            final CategoryAxis xAxis = new CategoryAxis();
            xAxis.setLabel(labels.getString("labelXAxisPrometheeII"));
            // Fixed bounds of -1.2 to 1.2 with ticks every 0.2, so the axis is not auto-ranged to
            // the data.
            final NumberAxis yAxis = new NumberAxis(labels.getString("labelYAxisPrometheeII"), -1.2, 1.2, 0.2);

            final BarChart<String, Number> barChart = new BarChart(xAxis, yAxis);
            barChart.setBarGap(5);
            barChart.setCategoryGap(15);
            // 170 pixels per alternative, for example 680 for 4 alternatives.
            barChart.setPrefWidth(outranking.getNetFlows().length * 170);

            // positive flows
            XYChart.Series<String, Number> positiveFlows = new XYChart.Series<String, Number>();
            positiveFlows.setName(labels.getString("chartSeriesNamePositiveFlows") + " \u03A6+");

            for (int index = 0; index < outranking.getPositiveFlows().length; index++) {
                System.out.println("PrometheeFX.getRoot().getValue().getAttributes().get(index).getValue(): "
                                + (PrometheeFX.getRoot().getValue().getAttributes().get(index)).getValue());
                XYChart.Data<String, Number> data;
                if (altNameSizeToBig) {
                    // Each raw flow is divided by (n-1) and rounded to 3 decimals, half up. For
                    // example, with 4 alternatives a raw flow of 2 gives 0.667. A single
                    // alternative has flows of 0, which are divided by 1.
                    data = new XYChart.Data(alternatives.get(index).getShortName(),
                                    outranking.getPositiveFlows()[index].divide(
                                                    new BigDecimal(Math.max(outranking.getPositiveFlows().length - 1, 1)), 3,
                                                    RoundingMode.HALF_UP));
                    // Legend rows are added only in this first loop, so each row is written once.
                    // Row index+1 pairs the long and short name of the same alternative, which
                    // holds because the list is not yet sorted.
                    Label lblLong = new Label();
                    lblLong.setText(alternatives.get(index).getName());
                    gridExplanation.add(lblLong, 0, index + 1);
                    Label lblShort = new Label();
                    lblShort.setText(alternatives.get(index).getShortName());
                    gridExplanation.add(lblShort, 1, index + 1);
                } else {
                    // Without long names, the category is the full attribute name, read directly
                    // from the root.
                    data = new XYChart.Data(
                                    PrometheeFX.getRoot().getValue().getAttributes().get(index)
                                                    .getValue(),
                                    outranking.getPositiveFlows()[index].divide(
                                                    new BigDecimal(Math.max(outranking.getPositiveFlows().length - 1, 1)), 3,
                                                    RoundingMode.HALF_UP));
                }
                // Fires when the chart creates the bar node for this point. It prepares a text
                // with the rounded value, adds it to the bar's parent once the bar is parented,
                // and recentres it whenever the bar's bounds change.
                data.nodeProperty().addListener(new ChangeListener<Node>() {
                    @Override
                    public void changed(ObservableValue<? extends Node> ov, Node oldNode, final Node node) {
                        final Text dataText = new Text("" + data.getYValue());
                        dataText.setFontSmoothingType(FontSmoothingType.LCD);
                        node.parentProperty().addListener(new ChangeListener<Parent>() {
                            @Override
                            public void changed(ObservableValue<? extends Parent> ov, Parent oldParent, Parent parent) {
                                // The cast requires the bar's new parent to be a Group. Any other
                                // parent type throws ClassCastException here.
                                Group parentGroup = (Group) parent;
                                parentGroup.getChildren().add(dataText);
                            }
                        });

                        node.boundsInParentProperty().addListener(new ChangeListener<Bounds>() {
                            @Override
                            public void changed(ObservableValue<? extends Bounds> ov, Bounds oldBounds, Bounds bounds) {
                                // Centres the text horizontally over the bar. For example, minX
                                // 100, bar width 40 and text width 30 give layoutX = round(100 +
                                // 20 - 15) = 105.
                                dataText.setLayoutX(Math.round(bounds.getMinX() + bounds.getWidth() / 2
                                                - dataText.prefWidth(-1) / 2));
                                // The baseline sits half a text height above the bar's top edge,
                                // so the value appears just above positive bars.
                                dataText.setLayoutY(
                                                Math.round(bounds.getMinY() - dataText.prefHeight(-1) * 0.5 + 0));
                            }
                        });
                    }
                });

                positiveFlows.getData().add(data);
            }
            // negative flows
            XYChart.Series<String, Number> negativeFlows = new XYChart.Series<String, Number>();
            negativeFlows.setName(labels.getString("chartSeriesNameNegativeFlows") + " \u03A6-");

            // Same normalisation and labelling as the positive series, without adding legend rows.
            for (int index = 0; index < outranking.getNegativeFlows().length; index++) {
                XYChart.Data<String, Number> data;
                if (altNameSizeToBig) {
                    data = new XYChart.Data(alternatives.get(index).getShortName(),
                                    outranking.getNegativeFlows()[index].divide(
                                                    new BigDecimal(Math.max(outranking.getPositiveFlows().length - 1, 1)), 3,
                                                    RoundingMode.HALF_UP));
                } else {
                    data = new XYChart.Data(
                                    PrometheeFX.getRoot().getValue().getAttributes().get(index)
                                                    .getValue(),
                                    outranking.getNegativeFlows()[index].divide(
                                                    new BigDecimal(Math.max(outranking.getPositiveFlows().length - 1, 1)), 3,
                                                    RoundingMode.HALF_UP));
                }

                // Identical value-label listener to the positive series, attached to each
                // negative-flow bar.
                data.nodeProperty().addListener(new ChangeListener<Node>() {
                    @Override
                    public void changed(ObservableValue<? extends Node> ov, Node oldNode, final Node node) {
                        final Text dataText = new Text("" + data.getYValue());
                        dataText.setFontSmoothingType(FontSmoothingType.LCD);
                        node.parentProperty().addListener(new ChangeListener<Parent>() {
                            @Override
                            public void changed(ObservableValue<? extends Parent> ov, Parent oldParent, Parent parent) {
                                Group parentGroup = (Group) parent;
                                parentGroup.getChildren().add(dataText);
                            }
                        });

                        node.boundsInParentProperty().addListener(new ChangeListener<Bounds>() {
                            @Override
                            public void changed(ObservableValue<? extends Bounds> ov, Bounds oldBounds, Bounds bounds) {
                                dataText.setLayoutX(Math.round(bounds.getMinX() + bounds.getWidth() / 2
                                                - dataText.prefWidth(-1) / 2));
                                dataText.setLayoutY(
                                                Math.round(bounds.getMinY() - dataText.prefHeight(-1) * 0.5 + 0));
                            }
                        });
                    }
                });

                negativeFlows.getData().add(data);
            }

            // net flows
            XYChart.Series<String, Number> netFlows = new XYChart.Series<String, Number>();
            netFlows.setName(labels.getString("chartSeriesNameNetFlows") + " \u03A6 net");

            // Net-flow series, built the same way. Its values are the positive minus negative
            // flows as supplied by OutrankingRelation.
            for (int index = 0; index < outranking.getNetFlows().length; index++) {
                XYChart.Data<String, Number> data;
                if (altNameSizeToBig) {
                    data = new XYChart.Data(alternatives.get(index).getShortName(),
                                    outranking.getNetFlows()[index].divide(
                                                    new BigDecimal(Math.max(outranking.getPositiveFlows().length - 1, 1)), 3,
                                                    RoundingMode.HALF_UP));
                } else {
                    data = new XYChart.Data(
                                    PrometheeFX.getRoot().getValue().getAttributes().get(index)
                                                    .getValue(),
                                    outranking.getNetFlows()[index].divide(
                                                    new BigDecimal(Math.max(outranking.getPositiveFlows().length - 1, 1)), 3,
                                                    RoundingMode.HALF_UP));
                }
                // Same value-label listener again, this time for the net-flow bars.
                data.nodeProperty().addListener(new ChangeListener<Node>() {
                    @Override
                    public void changed(ObservableValue<? extends Node> ov, Node oldNode, final Node node) {
                        final Text dataText = new Text("" + data.getYValue());
                        dataText.setFontSmoothingType(FontSmoothingType.LCD);
                        node.parentProperty().addListener(new ChangeListener<Parent>() {
                            @Override
                            public void changed(ObservableValue<? extends Parent> ov, Parent oldParent, Parent parent) {
                                Group parentGroup = (Group) parent;
                                parentGroup.getChildren().add(dataText);
                            }
                        });

                        node.boundsInParentProperty().addListener(new ChangeListener<Bounds>() {
                            @Override
                            public void changed(ObservableValue<? extends Bounds> ov, Bounds oldBounds, Bounds bounds) {
                                dataText.setLayoutX(Math.round(bounds.getMinX() + bounds.getWidth() / 2
                                                - dataText.prefWidth(-1) / 2));
                                dataText.setLayoutY(
                                                Math.round(bounds.getMinY() - dataText.prefHeight(-1) * 0.5 + 0));
                            }
                        });
                    }
                });

                netFlows.getData().add(data);
            }

            // The order in which the series are added fixes the bar order inside each category:
            // positive, then negative, then net.
            barChart.getData().add(positiveFlows);
            barChart.getData().add(negativeFlows);
            barChart.getData().add(netFlows);

            panOutranking.setContent(barChart);
        }

        // total order

        TitledPane panTotal = new TitledPane();

        // Total order: the comparator returns -1 when a's net flow is larger, so higher net flows
        // come first. For example, nets 0.5, -0.2 and 0.8 become 0.8, 0.5, -0.2. Collections.sort
        // is stable, so ties keep attribute order.
        stackLabelTotal.setAlignment(Pos.TOP_LEFT);
        panTotal.setText(labels.getString("labelTotalOrder"));
        Comparator<AlternativeOutranking> comparator = new AlternativeOutrankingComparator();
        Collections.sort(alternatives, comparator);
        System.out.println(alternatives);
        // For each alternative a node in a line is created. In between an arrow shows which alternative
        // is better ranked
        gridPaneOutranking = new GridPane();
        gridPaneOutranking.setHgap(20);
        gridPaneOutranking.setVgap(20);
        gridPaneOutranking.setPadding(new Insets(10, 10, 10, 10));
        gridPaneOutranking.setGridLinesVisible(false);
        anchor = new AnchorPane();
        anchorArrow = new AnchorPane();

        // One circle per alternative, placed in grid column counterCircle of row 1, in sorted
        // order from best to worst.
        for (int counterCircle = 0; counterCircle < alternatives.size(); counterCircle++) {
            StackPane stack = new StackPane();
            Label lbl = new Label();
            if (altNameSizeToBig) {
                // The net flow shown uses the same n-1 normalisation as the chart. For example, a
                // raw net of 1 with 3 alternatives displays as 0.500.
                lbl.setText(alternatives.get(counterCircle).getShortName() + lineSeparator + "\u03A6 net: "
                                + alternatives.get(counterCircle).getNetFlow().divide(
                                                new BigDecimal(Math.max(alternatives.size() - 1, 1)), 3, RoundingMode.HALF_UP));

            } else {
                lbl.setText(alternatives.get(counterCircle).getName() + lineSeparator + "\u03A6 net: "
                                + alternatives.get(counterCircle).getNetFlow().divide(
                                                new BigDecimal(Math.max(alternatives.size() - 1, 1)), 3, RoundingMode.HALF_UP));
            }
            lbl.setTextAlignment(TextAlignment.CENTER);
            // A fresh random colour per alternative. It is stored on the AlternativeOutranking so
            // the following arrow can reuse it.
            Random randomGenerator = new Random();
            // giving every alternative a random color; the text is white in order to make it more
            // readable
            int randomIntR = randomGenerator.nextInt(255);
            int randomIntG = randomGenerator.nextInt(255);
            int randomIntB = randomGenerator.nextInt(255);

            Color color = Color.rgb(randomIntR, randomIntG, randomIntB);
            lbl.setTextFill(Paint.valueOf("white"));
            alternatives.get(counterCircle).setColorDescription(color);
            lbl.setFont(Font.font("Verdana", FontWeight.BOLD, 12));
            // Radius 50 gives a 100-pixel diameter, which the line coordinates below rely on,
            // together with the 20-pixel hgap and 10-pixel padding.
            Circle circle = new Circle(50, color);

            stack.getChildren().addAll(circle, lbl);
            gridPaneOutranking.add(stack, counterCircle, 1);
            // Connectors are drawn only between neighbours, giving n-1 lines. A single alternative
            // gets none.
            if (counterCircle < (alternatives.size() - 1)) {
               
                // Lines are drawn at a fixed y of 80 inside the anchor pane that lies beneath the
                // grid.
                Line line = new Line();
                line.setStartY(80);
                line.setEndY(80);
                // Both branches place the line in the gap after circle k, from 10 + (k+1)*100 +
                // k*20 to 20 pixels further. For example, k = 0 gives 110 to 130, and k = 1 gives
                // 230 to 250.
                if (counterCircle == 0) {
                    line.setStartX((counterCircle + 1) * 110);
                    line.setEndX(((counterCircle + 1) * 110) + 20);
                } else {
                    line.setStartX(((counterCircle + 1) * 100) + (counterCircle * 20) + 10);
                    line.setEndX(((counterCircle + 1) * 100) + (counterCircle * 20) + 30);
                }
                line.setStroke(Paint.valueOf("black"));
                anchor.getChildren().add(line);

                // A small triangle centred on the origin. It is rotated from the line's direction
                // and ends up translated to the line's end point.
                Polygon arrow = new Polygon();
                arrow.getPoints().addAll(new Double[] {

                                0.0, 5.0,

                                -5.0, -5.0,

                                5.0, -5.0 });

                double angle = Math.atan2((line.getStartY() - line.getEndY()), (line.getStartX() - line.getEndX()))
                                * 360 / 3.14;
                arrow.setRotate(angle - 90);
                arrow.setTranslateX(line.getStartX());

                arrow.setTranslateY(line.getStartY());

                arrow.setTranslateX(line.getEndX());

                arrow.setTranslateY(line.getEndY());

                arrow.setStroke(Paint.valueOf("black"));
                // The arrow takes the colour of the circle on its left, which is the better-ranked
                // alternative of the pair.
                arrow.setFill(alternatives.get(counterCircle).getColorDescription());
                anchorArrow.getChildren().add(arrow);

            }

        }
        // StackPane paints later children on top: lines first, then circles, then arrows. The
        // arrows therefore stay visible over the grid.
        stackLabelTotal.getChildren().add(anchor);
        stackLabelTotal.getChildren().add(gridPaneOutranking);
        stackLabelTotal.getChildren().add(anchorArrow);

        panTotal.setContent(stackLabelTotal);

        gridPaneMain.add(panOutranking, 0, 0);
        gridPaneMain.add(panTotal, 0, 1);

        // With no alternatives, the border pane's center is left unchanged and neither pane is
        // shown.
        if (alternatives.size() > 0)
            borderPaneMain.setCenter(gridPaneMain);

    }
}
