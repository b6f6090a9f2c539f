package de.ralvivex.prodlog.promethee.prometheeItab;

import de.ralvivex.prodlog.mcda.MCDATool_FX;
import de.ralvivex.prodlog.promethee.PrometheeFX;
import de.ralvivex.prodlog.promethee.outrankingtab.OutrankingRelation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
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
import javafx.scene.layout.VBox;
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

public class PrometheeEinsTab {
	// Empty default constructor.
	public PrometheeEinsTab() {
		
	}
	
	/**
	 * Holds one entry per alternative, in the same index order as the flow arrays and the root's
	 * attributes. The chart and the graph both rely on that shared order.
	 */
	List<AlternativeOutranking> alternatives = new ArrayList<AlternativeOutranking>();
	/**
	 * Holds the alternatives that no other alternative outranks, i.e. those whose comparisons
	 * never returned -1. Each one starts its own block of rows in the graph.
	 */
	List<AlternativeOutranking> startingPoints = new ArrayList<AlternativeOutranking>();
	
	private OutrankingRelation outranking;
	
	@FXML
	private GridPane gridPaneOutranking;
	@FXML
	private AnchorPane anchor;
	@FXML
	private AnchorPane anchorArrow;
	@FXML
	private BorderPane borderPane;

	@FXML
	private BorderPane borderPaneMain;
	
	@FXML
	private ScrollPane scrollPaneBorderPaneMain;

	
	@FXML
	private GridPane gridPaneMain;
	
	@FXML
	private TitledPane titledPaneAgenda;
	
	@FXML
	private GridPane gridExplanation;
	
	private static ResourceBundle labels;
	
	final static String lineSeparator = System.getProperty("line.separator");
	@FXML
	private VBox vBoxPrometheeI;
	@FXML
	private VBox vBoxCenter;
	@FXML
	private HBox hBoxLeft;
	
	@FXML
	private StackPane stackMain = new StackPane();
	@FXML
	private StackPane stackLabelOutranking = new StackPane();
	@FXML
	private StackPane stackLabelPartial = new StackPane();
	@FXML
	private StackPane stackLabelPartialTitelPane = new StackPane();

	/**
	 * Called by FXML after injection. It builds every node of the tab in code, so the content of
	 * any injected pane it replaces is discarded.
	 */
	@FXML
	private void initialize() {
		
		labels = ResourceBundle.getBundle(
				"de.ralvivex.prodlog.promethee.LabelsBundle",
				MCDATool_FX.getCurrentLocale());
		
		// The flow arrays are indexed by alternative. The loops below assume their length equals
		// the number of root attributes and of alternatives.
		outranking = new OutrankingRelation();
		/**
		*Measures, if the alternatives' name is exceeding 7 characters
		*If it does, only short names will be shown in MyChart
		*Otherwise full names. Changes set to true in loop, see below.
		*/
		boolean altNameSizeToBig = false;
		
		/** 
		 * Creating alternatives in local format/array
		 */
		
		for (int initialCounter = 0; initialCounter < outranking.getPositiveFlows().length; initialCounter++) {
			//TODO How to deal with identical outcomes?
			
			//If the name of even one of the alternatives is longer than 7 characters
			//Then set altNameSizeToBig to true
			if (PrometheeFX.getRoot().getValue().getAttributes().get(initialCounter).getValue().length() > 7) {
				altNameSizeToBig = true;
			}

			// Flows are normalised by dividing by n-1, kept to 3 decimals and rounded HALF_UP.
			// Example: a raw positive flow of 2 with 4 alternatives gives 2/3 = 0.667. A single
			// alternative has flows of 0, which are divided by 1.
			alternatives.add(new AlternativeOutranking(PrometheeFX.getRoot().getValue().getAttributes().get(initialCounter).getValue(),
					outranking.getPositiveFlows()[initialCounter].divide(new BigDecimal(Math.max(outranking.getPositiveFlows().length - 1, 1)), 3, RoundingMode.HALF_UP),
					outranking.getNegativeFlows()[initialCounter].divide(new BigDecimal(Math.max(outranking.getPositiveFlows().length - 1, 1)), 3, RoundingMode.HALF_UP),
					(initialCounter + 1) + ""));

		}


		
		gridPaneMain = new GridPane() ;
		gridPaneMain.setHgap(20);
		gridPaneMain.setVgap(20);
		gridPaneMain.setPadding(new Insets(10,10,10,10) );
		gridPaneMain.setGridLinesVisible(false);

		titledPaneAgenda = new TitledPane();
		titledPaneAgenda.setText(labels.getString("labelAgenda"));
		
		gridExplanation = new GridPane();
		gridExplanation.setPadding(new Insets(10,10,10,10) );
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
		hBoxLeft.setPadding(new Insets(10,10,10,10));

		hBoxLeft.getChildren().add(titledPaneAgenda);

		// The legend that maps full names to short names is only shown when short names are used
		// on the chart and in the graph.
		if (altNameSizeToBig == true){
		borderPaneMain.setLeft(hBoxLeft);
		}
		
		
		
		
		/** 
		 * Starting new titledPane object for PrometheeI 
		 */
		TitledPane panOutranking = new TitledPane();
		panOutranking.setText(labels.getString("labelAnalysisOutrankingPrometheeI"));
		
		stackLabelOutranking.setPadding(new Insets(20, 0, 0, 10));
		stackLabelOutranking.setAlignment(Pos.TOP_LEFT);
		
		
		/**
		 * Enforcing lower boundary for chart 
		 * as a valid tree needs to have 1 or more children/leafs
		 */
		
		
	    if ((PrometheeFX.getRoot().getValue().getLeafs().size() > 0 ) && (PrometheeFX.getRoot().getValue().getAttributes().size() > 0)){
		
		/**
		 * Setting all labels of x- and y-Axes; 
		 * Defining width and height of the chart
		 */

	    CategoryAxis xAxis = new CategoryAxis();					// creates an x-axis with 'alternatives'
		xAxis.setLabel(labels.getString("labelXAxisPrometheeII"));	//sets name of x-axis
		
		// The y-axis is fixed to -1.2..1.2 in steps of 0.2. Normalised flows lie between 0 and 1,
		// so every bar fits and leaves room for its value label.
		final NumberAxis yAxis = new NumberAxis(labels.getString("labelYAxisPrometheeI"), -1.2, 1.2, 0.2);
		//creates an y-axis dealing with positive and negative flow-values
		
		final BarChart<String, Number> barChart = new BarChart<String, Number>(xAxis, yAxis);
		
		
		barChart.setBarGap(5);
		barChart.setCategoryGap(15);
		// The chart grows 170 px per alternative, so that the category labels and bar labels do
		// not overlap. Example: 5 alternatives give a width of 850 px.
		barChart.setPrefWidth(outranking.getNetFlows().length * 170);
		
		/**
		 * Creating Series
		 * First series: positive flows
		 * Second series: negative flows
		 */
		
		XYChart.Series<String, Number> positiveFlows = new XYChart.Series<String, Number>();
		//creating a series of data-elements to display positive flows
		
		positiveFlows.setName(labels.getString("chartSeriesNamePositiveFlows") + " \u03A6+"); 
		//naming the series

		//creating 'columns' to display positive flows
		for ( int index = 0; index < outranking.getPositiveFlows().length; index++) {
			
			System.out.println("PrometheeFX.getRoot().getValue().getAttributes().get(index).getValue(): " + PrometheeFX.getRoot().getValue().getAttributes().get(index).getValue());
			
			
			final XYChart.Data<String, Number> data;
		
			//If the name of one of the alternatives is to long
			//use the short name created at the beginning
			//OtherWise the full name (value in attributes)
			if (altNameSizeToBig == true){
			 // The category key must match the one used in the negative series, so that both bars
			 // of an alternative share one category. Both loops therefore use the same
			 // short-or-full name rule.
			 data = new XYChart.Data<String, Number>(alternatives.get(index).getShortName(), outranking.getPositiveFlows()[index].divide(new BigDecimal(Math.max(outranking.getPositiveFlows().length - 1, 1)), 3, RoundingMode.HALF_UP));
			
			Label	lblLong =  new Label();
			lblLong.setText(alternatives.get(index).getName());
			// The legend row is index+1 because row 0 holds the column headings.
			gridExplanation.add(lblLong, 0, index + 1);
	
			Label	lblShort =  new Label();
			lblShort.setText(alternatives.get(index).getShortName());
			gridExplanation.add(lblShort, 1, index+ 1);

			} else {
				 data = new XYChart.Data<String, Number>(PrometheeFX.getRoot().getValue().getAttributes().get(index).getValue(), outranking.getPositiveFlows()[index].divide(new BigDecimal(Math.max(outranking.getPositiveFlows().length - 1, 1)), 3, RoundingMode.HALF_UP));
		
			}
			
			// A bar's node only exists once the chart has rendered the data. The value text is
			// therefore attached when the node appears.
			data.nodeProperty().addListener(
					new ChangeListener<Node>() {

						@Override
						public void changed(
								ObservableValue<? extends Node> value,
								Node oldValue, Node newValue) {
							final Node node =data.getNode();
							final Text dataText = new Text(String.valueOf(data.getYValue()));
							dataText.setFontSmoothingType(FontSmoothingType.LCD);
							node.parentProperty().addListener(
									new ChangeListener<Parent>() {

										@Override
										public void changed(
												ObservableValue<? extends Parent> value,
												Parent oldValue,
												Parent newValue) {
											// The cast assumes the chart plots bars inside a
											// Group. The text is added there so that it shares the
											// bar's coordinate space.
											Group parentGroup = (Group) newValue;
											parentGroup.getChildren().add(
													dataText);
										}
									});

							node.boundsInParentProperty().addListener(
									new ChangeListener<Bounds>() {

										@Override
										public void changed(
												ObservableValue<? extends Bounds> value,
												Bounds oldValue,
												Bounds newValue) {
											// Centres the value text horizontally over the bar.
											// Example: minX 40, bar width 30, text width 20 gives
											// x = 40 + 15 - 10 = 45.
											dataText.setLayoutX(Math
													.round(newValue.getMinX()+ newValue.getWidth() / 2- dataText.prefWidth(-1) / 2));
											// Raises the text by half its height above the bar's
											// top edge. This works the same for both series,
											// because all values are at least zero.
											dataText.setLayoutY(Math
													.round(newValue.getMinY()- dataText.prefHeight(-1) * 0.5));
										}
									});
						}
					});
			//TODO Order elements in line vice by values (affects all charts)
			//TODO change color of label if alternative does not belong to optimal ones
			positiveFlows.getData().add(data);	//adding each alternative with its positive flow to the series
		}
		
		/**
		 * Creating series which will contain all negative flows and display them in our chart
		 * * And replication of code/methods above
		 */

		XYChart.Series<String, Number> negativeFlows = new XYChart.Series();
		negativeFlows.setName(labels.getString("chartSeriesNameNegativeFlows") + " \u03A6-"); //03A6 = Phi; 
		for ( int index = 0; index < outranking.getNegativeFlows().length; index++) {
		
			final XYChart.Data<String, Number> data;
			
			//If the name of one of the alternatives is to long
			//use the short name created at the beginning
			if (altNameSizeToBig == true){
			 data = new XYChart.Data<String, Number>(alternatives.get(index).getShortName(), outranking.getNegativeFlows()[index].divide(new BigDecimal(Math.max(outranking.getPositiveFlows().length - 1, 1)), 3, RoundingMode.HALF_UP));
			} else {
				 data = new XYChart.Data<String, Number>(PrometheeFX.getRoot().getValue().getAttributes().get(index).getValue(), outranking.getNegativeFlows()[index].divide(new BigDecimal(Math.max(outranking.getPositiveFlows().length - 1, 1)), 3, RoundingMode.HALF_UP));
	
			}
			// This duplicates the label placement of the positive series. Keep both copies in step
			// when changing either one.
			data.nodeProperty().addListener(
					new ChangeListener<Node>() {

						@Override
						public void changed(
								ObservableValue<? extends Node> value,
								Node oldValue, Node newValue) {
							final Node node =data.getNode();
							final Text dataText = new Text(String.valueOf(data.getYValue()));
							dataText.setFontSmoothingType(FontSmoothingType.LCD);
							node.parentProperty().addListener(
									new ChangeListener<Parent>() {

										@Override
										public void changed(
												ObservableValue<? extends Parent> value,
												Parent oldValue,
												Parent newValue) {
											Group parentGroup = (Group) newValue;
											parentGroup.getChildren().add(
													dataText);
										}
									});

							node.boundsInParentProperty().addListener(
									new ChangeListener<Bounds>() {

										@Override
										public void changed(
												ObservableValue<? extends Bounds> value,
												Bounds oldValue,
												Bounds newValue) {
											dataText.setLayoutX(Math
													.round(newValue.getMinX()+ newValue.getWidth() / 2- dataText.prefWidth(-1) / 2));
											dataText.setLayoutY(Math
													.round(newValue.getMinY()- dataText.prefHeight(-1) * 0.5));
										}
									});
						}
					});
			negativeFlows.getData().add(data);
			
		}
		

		//adding series to chart
		barChart.getData().add(positiveFlows);
		barChart.getData().add(negativeFlows);
		

		/**
		 * Adding the chart to the titled pane
		 */
		
		panOutranking.setContent(barChart);
		
		}

		/**
		 * Partial order
		 */
		
		/**
		 * Create new TitledPane
		 * Create gridPane and place it inside
		 */
		
		TitledPane panPartial = new TitledPane();
		
		stackLabelPartial.setAlignment(Pos.TOP_LEFT);
		
		panPartial.setText(labels.getString("labelPartialOrder"));
		/**
		 * Determines for every alternative its superordinate, subordinate,
		 * equal and incomparable alternatives and collects the starting points.
		 */
		for ( int i = 0; i < alternatives.size(); i++) {
			
			
			AlternativeOutranking ausgangsalternative = alternatives.get(i);
			boolean startingPoint = true;
			
			for ( int y = 0; y < alternatives.size(); y++) {

				
				AlternativeOutranking vergleichsalternative = alternatives.get(y);
				/**
				 *An alternative won't be compared to itself; 
				 * if not true it would change result
				 */
				if((ausgangsalternative.getName() != vergleichsalternative.getName()) 
						&& (ausgangsalternative.getPositiveFlow() != vergleichsalternative.getPositiveFlow())
						&& (ausgangsalternative.getNegativeFlow() != vergleichsalternative.getNegativeFlow())){
				
					/**
					 * compareTo provides 0 for equal Values, 1 if first value is bigger and -1 when smaller value is given
					 */
					int comparisonResult = ausgangsalternative.compareTo(vergleichsalternative);
					
					/**
					 * 0 - equal, 1 - superior, - -1 inferior
					 * -2 - incomparable
					 */
					
					//equality
					if(comparisonResult == 0){
						ausgangsalternative.addEqualAlternative(vergleichsalternative);

					}else if(comparisonResult == -2){
						ausgangsalternative.addIncomparableAlternative(vergleichsalternative);
					//Alternative is inferior to another -> -1
					}else if (comparisonResult == -1){

						// Keeps the superior list limited to immediate superiors. If y lies below
						// an already stored superior, y replaces that superior. Otherwise, if y is
						// incomparable to some stored superior and above none of them, y is added
						// as another branch.
						if(ausgangsalternative.getSuperordinateAlternatives().size() > 0){
						
							int index = -1;
							boolean incom = false;
							boolean big = false;
							
							for(int xy = 0; xy < ausgangsalternative.getSuperordinateAlternatives().size(); xy++){
								
								if(vergleichsalternative.compareTo(ausgangsalternative.getSuperordinateAlternatives().get(xy)) == -1){
										// Only the last matching index is remembered, so at most
										// one stored superior is replaced per comparison.
										index=xy;
								} else if(vergleichsalternative.compareTo(ausgangsalternative.getSuperordinateAlternatives().get(xy)) == -2){ //Incomparable
									incom=true;
								} else if(vergleichsalternative.compareTo(ausgangsalternative.getSuperordinateAlternatives().get(xy)) == 1){ //Greater Then
									big=true;
								}
							}
							
							if(index > -1){
								ausgangsalternative.getSuperordinateAlternatives().remove(index);
								ausgangsalternative.addSuperordinateAlternative(vergleichsalternative);
							}
							
							
							// A y that has just replaced a superior is not added a second time.
							else if(incom == true && big == false){
								ausgangsalternative.addSuperordinateAlternative(vergleichsalternative);
							}
						}
						else{
							ausgangsalternative.addSuperordinateAlternative(vergleichsalternative);
						}
						// Being outranked by any alternative removes i from the starting points,
						// whatever happened to its superior list above.
						startingPoint=false;
						
						//Alternative is superior to another -> 1
					}else if (comparisonResult == 1){
						
						// This mirrors the superior handling. A y above a stored subordinate
						// replaces it (the last such index wins). Otherwise a y that is
						// incomparable and below none is added as a sibling.
						if(ausgangsalternative.getSubordinateAlternatives().size() > 0){
						
							int index = -1;
							boolean incom = false;
							boolean big = false;
							boolean small = false;
							
							for(int xy = 0; xy < ausgangsalternative.getSubordinateAlternatives().size(); xy++){
								
								if(vergleichsalternative.compareTo(ausgangsalternative.getSubordinateAlternatives().get(xy)) == 1){
										big=true;
										index=xy;
								} else if(vergleichsalternative.compareTo(ausgangsalternative.getSubordinateAlternatives().get(xy)) == -1){ //Smaller Then
									small=true;
								} else if(vergleichsalternative.compareTo(ausgangsalternative.getSubordinateAlternatives().get(xy)) == -2){ //Incomparable
									incom=true;
								}
							}
							
							if(big == true){
								
								ausgangsalternative.getSubordinateAlternatives().remove(index);
								ausgangsalternative.addSubordinateAlternative(vergleichsalternative);

							}
							
							// A y that has just replaced a subordinate is not added a second time.
							else if(incom == true && small == false){
								ausgangsalternative.addSubordinateAlternative(vergleichsalternative);
							}
						}
						else{
							/**
							 * Value of 1 means dominance of current alternative
							 * over comparative alternative.
							 */
							ausgangsalternative.addSubordinateAlternative(vergleichsalternative);
						}
						
						//Something went wrong ...
					}else{
						System.out.println("FAILURE: " + comparisonResult);
					}
				}				
			}
			// Starting points are collected in the order of the alternatives. That order decides
			// which one is placed first in the graph.
			if(startingPoint == true){
				ausgangsalternative.setStartingPoint(true);
				startingPoints.add(ausgangsalternative);
			}				
		}
		
		// Grid erzeugen
		gridPaneOutranking = new GridPane() ;
		gridPaneOutranking.setHgap(20);
		gridPaneOutranking.setVgap(20);
		gridPaneOutranking.setPadding(new Insets(10,10,10,10) );
		gridPaneOutranking.setGridLinesVisible(false);
		
		// subCounter is not reset per starting point. The walk over queue therefore resumes where
		// the previous starting point's block ended, and alternatives already in queue are never
		// visited twice.
		int subCounter = 0;
		int startingPoint2Index = 0;
		
		List<AlternativeOutranking> queue = new ArrayList<AlternativeOutranking>();
		
		//plazieren der Startpunkt
		
		int startingPointCounter = 0;
		
		System.out.println("startingPoints.size(): " + startingPoints.size());
		
		
		// This is a breadth-first layout. queue holds the placed alternatives in order, and
		// nextLayer holds how many new alternatives each placed node added. Together they tell
		// where one layer ends and the next begins.
		for(int i = 0; i < startingPoints.size(); i++){
			
			int spalte = 0;
			int zeile = 0;
			
			if(i == 0){
				startingPoints.get(i).setStartingPoint(true);
				startingPoints.get(i).setColumn(0);
				startingPoints.get(i).setRow(0);
				queue.add(startingPoints.get(i));

			}else{
				// Each later starting point is placed below the rows used by the earlier one. The
				// offset is the running sum of the previous starting points' direct subordinate
				// counts. Example: if the first two starting points have 3 and 2 subordinates, the
				// third starts at row 5.
				startingPointCounter = startingPointCounter + startingPoints.get(i-1).getSubordinateAlternatives().size();
				startingPoint2Index = startingPointCounter;
				zeile = startingPoint2Index;
				startingPoints.get(i).setStartingPoint(true);
				startingPoints.get(i).setColumn(0);
				startingPoints.get(i).setRow(startingPoint2Index);
				queue.add(startingPoints.get(i));
			}

			// Index in queue of the last alternative of the current layer. When subCounter reaches
			// it, the layout moves on to the next layer.
			int lastIndexOfLayer = queue.size()-1;
			
			List<Integer> nextLayer = new ArrayList<Integer>();
						
			for (; subCounter < queue.size(); subCounter++) {
				
				/**
				 * If the superior alternative 
				 * has subordinates, they will be listed on the same row page.
				 */	
				if(queue.get(subCounter).getSubordinateAlternatives().size() > 0){
					
					int addedToLayer = 0;

					for(int z = 0; z < queue.get(subCounter).getSubordinateAlternatives().size(); z++){
						
						// An alternative already queued, for example one shared by several
						// superiors, is not added again. This keeps it from being placed twice.
						if(!queue.contains(queue.get(subCounter).getSubordinateAlternatives().get(z))){
							queue.add(queue.get(subCounter).getSubordinateAlternatives().get(z));
							addedToLayer++;
						}
					}
					
					if(addedToLayer > 0){
						nextLayer.add(addedToLayer);
					}
				}
				
				System.out.println("Sonder 0.0 - nextLayer: " + nextLayer);
				
				
		
				
				
				/**
				 * Positioning the boxes(labels) by craeting stackPane inside of it Label object directly.
				 */

				StackPane stack = new StackPane();
				
				Label lbl = new Label();
				
				
				if(altNameSizeToBig == true){
					
					System.out.println(queue.get(subCounter).getShortName() + "- Ausgang:  "+ queue.get(subCounter).getPositiveFlow() + " / " + (alternatives.size()-1) + " = " +  queue.get(subCounter).getPositiveFlow().divide(new BigDecimal(Math.max(alternatives.size() - 1, 1)), 3, RoundingMode.HALF_UP));
					System.out.println(queue.get(subCounter).getShortName() + "- Eingang:  "+ queue.get(subCounter).getNegativeFlow() + " / " + (alternatives.size()-1) + " = " +  queue.get(subCounter).getNegativeFlow().divide(new BigDecimal(Math.max(alternatives.size() - 1, 1)), 3, RoundingMode.HALF_UP));
					System.out.println("Ausgangswert: "+queue.get(subCounter).getPositiveFlow() + " Eingangswert: "+queue.get(subCounter).getNegativeFlow());

					lbl.setText(queue.get(subCounter).getShortName() + lineSeparator + "\u03A6+: "+ queue.get(subCounter).getPositiveFlow() + lineSeparator + "\u03A6-: "+ queue.get(subCounter).getNegativeFlow());
					
				} 
				else {

					lbl.setText(queue.get(subCounter).getName() + lineSeparator + "\u03A6+: "+ queue.get(subCounter).getPositiveFlow() + lineSeparator + "\u03A6-: "+ queue.get(subCounter).getNegativeFlow());
				}
				
				lbl.setTextAlignment(TextAlignment.CENTER);			
				
				// nextInt(255) yields 0..254 per channel. Each placed alternative gets a new
				// colour on every initialisation, and that colour is reused as its arrowhead fill.
				Random randomGenerator = new Random();
				int randomIntR = randomGenerator.nextInt(255);
				int randomIntG = randomGenerator.nextInt(255);
				int randomIntB = randomGenerator.nextInt(255);
				
				Color color = Color.rgb(randomIntR, randomIntG, randomIntB);
				
				lbl.setTextFill(Paint.valueOf("white"));
				queue.get(subCounter).setColorDescription(color);			
				lbl.setFont(Font.font("Verdana", FontWeight.BOLD, 12));

				Circle circle = new Circle(50, color);
				
				stack.getChildren().addAll(circle, lbl);
				
				
				int column = queue.get(subCounter).getColumn();
				
				// 9999 acts as "no column found yet". It can only stay in place when every
				// superior sits in column spalte - 1, and is then replaced by that column.
				int minValue = 9999;
				
				// Starting points keep column 0 and the row assigned above. Only the other
				// alternatives get their position computed here.
				if(queue.get(subCounter).getStartingPoint() == false){
					
					System.out.println("Sonder 0.0 - Alt fuer die Zeile und Spale gesetzt wird: " + queue.get(subCounter));
					System.out.println("Sonder 0.0 - Zeile: " + zeile);
					System.out.println("Sonder 0.0 - column: " + column);

					if(column > 0){
					
						
						/**
						 * Calculates the minimum Column value for the place on grid
						 */
						for(int minColumn = 0; minColumn < queue.get(subCounter).getSuperordinateAlternatives().size(); minColumn++){

							System.out.println("Super-Alt: " + queue.get(subCounter).getSuperordinateAlternatives().get(minColumn));
							System.out.println("Super-Alt.column: " + queue.get(subCounter).getSuperordinateAlternatives().get(minColumn).getColumn());

							if(queue.get(subCounter).getSuperordinateAlternatives().get(minColumn).getColumn() != spalte - 1){
								if(queue.get(subCounter).getSuperordinateAlternatives().get(minColumn).getColumn() < minValue){
									
									minValue = queue.get(subCounter).getSuperordinateAlternatives().get(minColumn).getColumn();
								}	
							}
						}
						
						System.out.println("minValue: " + minValue);
						System.out.println("spalte: " + spalte);

						if(minValue == 9999){
							minValue = spalte - 1;
						}

						if(minValue == -1 || minValue == 0){
							
							column += spalte; 
							
						}else{

							if(column + minValue < spalte){
								column = spalte;				
								System.out.println("if-column: " + column);
							}else{
								
								column += minValue;
								
								System.out.println("else: " + column);

							}
						}
	
					queue.get(subCounter).setRow(zeile);
					
					System.out.println("Sonder 0.0 - Orig. Spalte: " + spalte);
					System.out.println("Sonder 0.0 - Spalte: " + column);
					System.out.println("Sonder 0.0 - Spalte2: " + queue.get(subCounter).getColumn());

						
						if(queue.get(subCounter).getSubordinateAlternatives().size() > 0){
							
							for(int countVar = 0; countVar < queue.get(subCounter).getSubordinateAlternatives().size(); countVar++){
								
								System.out.println("SubordinateAlt: " + queue.get(subCounter).getSubordinateAlternatives().get(countVar));
								System.out.println("setColumn: " + queue.get(subCounter).getColumn());
								
								// The subordinates inherit this alternative's column before it is
								// advanced to column. They therefore receive the column value it had
								// when it was queued.
								queue.get(subCounter).getSubordinateAlternatives().get(countVar).setColumn(queue.get(subCounter).getColumn());
								
							}
						}
						else{
							System.out.println("Else-Zweig entfernen nextLayer");
							// A leaf consumes one pending layer count. This keeps nextLayer
							// aligned with the nodes still to be walked.
							if(nextLayer.size() > 0){
								nextLayer.remove(0);
							}
						}
						
						queue.get(subCounter).setColumn(column);
						
					}
					else{
						column = spalte;
						queue.get(subCounter).setColumn(column);
						System.out.println("Sonder 0.0 - Spalte: " + spalte);

					}
					
					queue.get(subCounter).setRow(zeile);

				}
				
				// GridPane.add takes the column first, then zeile, which
				// grows by one per placed node, as the row.
				gridPaneOutranking.add(stack, column , zeile);
				System.out.println("Vor Unvergleich-Check");
				System.out.println("Current Alt: " + queue.get(subCounter));
				System.out.println("Current Alt-Incomparables: " + queue.get(subCounter).getIncomparableAlternatives());

				
				// Incomparable alternatives are only examined when this alternative also has
				// subordinates. mainLayer then records how deep each incomparable branch reaches,
				// so its subordinates can be shifted by the deepest one.
				if((queue.get(subCounter).getIncomparableAlternatives().size() > 0) && (queue.get(subCounter).getSubordinateAlternatives().size() > 0)){
					System.out.println("Sonder 1 - Ausgangsalternative: " + queue.get(subCounter));
			
					List<AlternativeOutranking> superAlternatives = new ArrayList<>();
							
					for(int counterSubSuper = 0; counterSubSuper < queue.get(subCounter).getSubordinateAlternatives().size(); counterSubSuper++ ){

						List<AlternativeOutranking> tmpSuperList = queue.get(subCounter).getSubordinateAlternatives().get(counterSubSuper).getSuperordinateAlternatives(); 
						
						
						for(int counterSubSuperSuper = 0; counterSubSuperSuper < tmpSuperList.size(); counterSubSuperSuper++){
							
							if( !superAlternatives.contains(tmpSuperList.get(counterSubSuperSuper))){
								
								superAlternatives.add(tmpSuperList.get(counterSubSuperSuper));
								
							}
							
						}
					}
					
					// The current alternative is itself a superior of its own subordinates, so it
					// is dropped from the collected superiors.
					superAlternatives.remove(queue.get(subCounter));
					
					
					List<Integer> mainLayer = new ArrayList<Integer>();
					
					for(int counterIncom = 0; counterIncom < queue.get(subCounter).getIncomparableAlternatives().size(); counterIncom++){

						System.out.println(counterIncom + "-Sonder 2 - Unvergleichbarkeit: " + queue.get(subCounter).getIncomparableAlternatives().get(counterIncom));
						
						/**
						 * Prüfe ob die Ausgangalternative und die Alternative, die im oberen Layer unvergleichbar ist,
						 * beim selben Start liegt;
						 */
						boolean sameStartAlt = false;
						
						for(int counterSameStartAlt = 0; counterSameStartAlt < queue.get(subCounter).getIncomparableAlternatives().get(counterIncom).getSuperordinateAlternatives().size(); counterSameStartAlt++ ){
							
							if(queue.get(subCounter).getSuperordinateAlternatives().contains(queue.get(subCounter).getIncomparableAlternatives().get(counterIncom).getSuperordinateAlternatives().get(counterSameStartAlt))){
								
								sameStartAlt = true;
								System.out.println(counterIncom + "-Sonder 3");
							}
							
						}
						
						System.out.println("superAlternatives: " + superAlternatives);
						System.out.println("queue.get(subCounter).getIncomparableAlternatives().get(counterIncom): " + queue.get(subCounter).getIncomparableAlternatives().get(counterIncom));
						if(sameStartAlt == false){
							
							System.out.println("Startingpoint: " + queue.get(subCounter).getIncomparableAlternatives().get(counterIncom).getStartingPoint());
							System.out.println("Incomparable.getRow: " + queue.get(subCounter).getIncomparableAlternatives().get(counterIncom).getRow());
							System.out.println("queue.getRow: " + queue.get(subCounter).getRow());

							/**
							 * Wenn der Startpunkt 0 größer ist, Einträge über Startpunkt verwalten
							 */
							
							if((queue.get(subCounter).getIncomparableAlternatives().get(counterIncom).getStartingPoint() == false) && ((queue.get(subCounter).getIncomparableAlternatives().get(counterIncom).getRow() > queue.get(subCounter).getRow()) || (queue.get(subCounter).getIncomparableAlternatives().get(counterIncom).getRow() == -1))){

								System.out.println(counterIncom + "-Sonder 4 - Erstbefuellung: " + queue.get(subCounter).getIncomparableAlternatives().get(counterIncom).getSubordinateAlternatives());
								 
								 List<AlternativeOutranking> tmpList = new ArrayList<AlternativeOutranking>(queue.get(subCounter).getIncomparableAlternatives().get(counterIncom).getSubordinateAlternatives());
									
								 int counterWhile = 0;
											 
								 List<Integer> layer = new ArrayList<Integer>();
								 
								 System.out.println("*#+*#+ layer.add: " + tmpList.size());
								 
								 boolean stopWhile = false;
								 System.out.println(counterIncom + "-Sonder 5 - counterWhile: " + counterWhile + " tmpList.size(): " + tmpList.size());
								 
								 // tmpList is a copy of the incomparable alternative's subordinate
								 // list, and this loop appends their descendants to it. It ends once
								 // a descendant is also a subordinate of the current alternative, or
								 // once the list is exhausted.
								 while(counterWhile < tmpList.size() && stopWhile == false){
									 
									 System.out.println("stopWhile: " + stopWhile);
									 
									 System.out.println(counterIncom + "-Sonder 5 - Vor IF");

									if(!queue.get(subCounter).getSubordinateAlternatives().contains(tmpList.get(counterWhile))){
										
										if(tmpList.get(counterWhile).getSubordinateAlternatives().size() > 0){
											System.out.println(counterIncom + "-Sonder 5 - Nach IF");
											System.out.println(counterIncom + "-Sonder 5 - Alt: " + tmpList.get(counterWhile));
											
											int addedToLayer = 0;
											
											for(int z = 0; z < tmpList.get(counterWhile).getSubordinateAlternatives().size(); z++){
												
												System.out.println("Sonder 6 - Ausgang-Kinder: " + queue.get(subCounter).getSubordinateAlternatives() + " tmpList.Alt: " + tmpList.get(counterWhile));
												
												if(queue.get(subCounter).getSubordinateAlternatives().contains(tmpList.get(counterWhile).getSubordinateAlternatives().get(z))){
													
													stopWhile = true;
													System.out.println("stopWhile = true");

												}else{
													 System.out.println(counterIncom + "-Sonder 6.1 - Alt die Ange.: " + tmpList.get(counterWhile).getSubordinateAlternatives().get(z));
													 tmpList.add(tmpList.get(counterWhile).getSubordinateAlternatives().get(z));
													 addedToLayer++;
													 System.out.println("addedToLayer: " + addedToLayer);
												 
												}
												
												System.out.println("if-End");
												
											}
											
											if(addedToLayer > 0){
												layer.add(addedToLayer);	
												
												System.out.println(counterIncom + "-Sonder 7 - addedToLayer: " + addedToLayer);

											}
										}
										else {
											System.out.println(counterIncom + "-Sonder 5 - Nach ELSE");
											if(queue.get(subCounter).getSubordinateAlternatives().contains(tmpList.get(counterWhile))){
												stopWhile = true;
												System.out.println("stopWhile = true");
											}
										}
										
									}
									else{
										 
										 // Reaching a shared subordinate directly counts the whole
										 // list as one layer and ends the walk.
										 layer.add(tmpList.size());
										 stopWhile = true;
									}
									
										System.out.println("before counterWhile++");
										counterWhile++;
																 
								}

								System.out.println(counterIncom + "-Sonder 8 - Anzahl Stufen: " + layer.size());

								mainLayer.add(layer.size());	
							}
						}
					}
					
				System.out.println("Sonder 9 - mainLayer: " + mainLayer);
				
				int deepestLayer = 0;
				
				for(int counterLayer = 0; counterLayer < mainLayer.size(); counterLayer++){
					
					if(mainLayer.get(counterLayer) > deepestLayer){
						deepestLayer = mainLayer.get(counterLayer);
					 
					}					
				}	
				
				// Only subordinates that still have column -1 (no column set yet) receive the
				// depth as their column.
				for(int counterSub = 0; counterSub < queue.get(subCounter).getSubordinateAlternatives().size(); counterSub++){
					
					if(queue.get(subCounter).getSubordinateAlternatives().get(counterSub).getColumn() == -1){
						queue.get(subCounter).getSubordinateAlternatives().get(counterSub).setColumn(deepestLayer);
						
						System.out.println("Sonder 9.1 - Sub bei der Puffer eingetragen wird: " + queue.get(subCounter).getSubordinateAlternatives().get(counterSub));
						System.out.println("Sonder 9.2 - Puffer: " + deepestLayer);

					}
				}
				
				System.out.println("*#+*#+ " + queue.get(subCounter));
				System.out.println("*#+*#+ spalte = spalte + deepestLayer-1: " + spalte + " + " + deepestLayer + " - 1 = " + (spalte + deepestLayer -1));

				}
				zeile++;
				
				/**
				 * New line/row for query
				 */
				
				if(!nextLayer.isEmpty()){
					System.out.println("Sonder 10 - subCounter: " + subCounter + " lastIndexOfLayer: " + lastIndexOfLayer);

					// When the last node of the current layer has been handled, the next row band
					// starts. The row resets to the block start of the current starting point, and
					// the end index advances by the size of the next layer.
					if(subCounter == lastIndexOfLayer ){
						 spalte++;
						 System.out.println("Sonder 10 - spalte++: " + spalte);

						 if(i > 0){
							 System.out.println("Sonder 10 - zeile = startingPoint2Index");
							 
							 System.out.println("Sonder 10 - startingPoint2Index: " + startingPoint2Index);

							 zeile = startingPoint2Index;
						 }else{
							 zeile = 0;
						 }
		
						 lastIndexOfLayer = lastIndexOfLayer + nextLayer.get(0);
						 nextLayer.remove(0);
						
						 }
				}
			}
		}
		
		System.out.println("queue: " + queue);

		
		/**
		 * Connecting nodes per line
		 */
		
		anchor = new AnchorPane();
		anchorArrow = new AnchorPane();
		
		for(int counterQueue = 0; counterQueue < queue.size(); counterQueue++){
			for(int counter = 0; counter < queue.get(counterQueue).getSuperordinateAlternatives().size(); counter++){
				
				if(queue.get(counterQueue).getStartingPoint() == false){
					
					Line line = new Line();
					
					line.setStroke(Paint.valueOf("black"));
				
					// StartX und EndX liefern uns die Abstände
					

					System.out.println("Line - Alt.: " + queue.get(counterQueue));
					
					System.out.println("Line - Alt. Column: " + queue.get(counterQueue).getColumn());

					// This assumes grid cells 100 px wide with a 20 px gap, giving a 120 px pitch
					// and a 10 px inset. Example: column 2 starts at 250.
					line.setStartX(queue.get(counterQueue).getColumn() * 120 + 10);
					
					System.out.println("Line - Alt. Row: " + queue.get(counterQueue).getRow());

					// Row 0 uses y = 60. Deeper rows use row*120+60, so row 1 gives 180.
					if(queue.get(counterQueue).getRow() == 0){
						line.setStartY((queue.get(counterQueue).getRow() + 1) * 50 + 10);
					}else{
						line.setStartY(queue.get(counterQueue).getRow()  * 120 + 60);	
					}
					
					System.out.println("Line - Alt. End Column: " + queue.get(counterQueue).getSuperordinateAlternatives().get(counter).getColumn());

					// The end x is the right edge of the superior's cell. Example: column 1 gives
					// 2*100 + 20 + 10 = 230.
					line.setEndX((queue.get(counterQueue).getSuperordinateAlternatives().get(counter).getColumn() + 1) * 100 + queue.get(counterQueue).getSuperordinateAlternatives().get(counter).getColumn() * 20 + 10);
					
					System.out.println("Line - Alt. End Row: " + queue.get(counterQueue).getSuperordinateAlternatives().get(counter).getRow());

					if(queue.get(counterQueue).getSuperordinateAlternatives().get(counter).getRow() == 0){
						
						line.setEndY((queue.get(counterQueue).getSuperordinateAlternatives().get(counter).getRow() + 1) * 50 + 10);

					}else{
						line.setEndY(queue.get(counterQueue).getSuperordinateAlternatives().get(counter).getRow() * 120 + 60);

					}
					
					anchor.getChildren().add(line);		
					
					Polygon arrow = new Polygon();
					arrow.getPoints().addAll(new Double[] {0.0, 5.0, -5.0, -5.0, 5.0, -5.0 });
					// Converts the line direction to degrees using 3.14 as pi. The -90 then turns
					// the triangle's tip, which points down along +y, to follow the line.
					double angle = Math.atan2((line.getStartY() - line.getEndY()), line.getStartX() - line.getEndX() ) * 180 / 3.14 ;
					arrow.setRotate(angle - 90 );
					arrow.setTranslateX(line.getEndX());
					arrow.setTranslateY(line.getEndY());
					// The second pair of translations overrides the first. The arrowhead is
					// therefore drawn at the line's start, at the subordinate.
					arrow.setTranslateX(line.getStartX());
					arrow.setTranslateY(line.getStartY());
					arrow.setStroke(Paint.valueOf("black"));
					arrow.setFill(queue.get(counterQueue).getSuperordinateAlternatives().get(counter).getColorDescription());
					
					anchorArrow.getChildren().add(arrow);
					
				}
			}
		}
	
		// Layering order matters: lines lie under the circles of the grid, and arrowheads lie on
		// top, so they stay visible.
		stackLabelPartial.getChildren().add(anchor);

		stackLabelPartial.getChildren().add(gridPaneOutranking);
		
		stackLabelPartial.getChildren().add(anchorArrow);
		
		panPartial.setContent(stackLabelPartial);

		gridPaneMain.add(panOutranking, 0, 0);
		gridPaneMain.add(panPartial, 0, 1);
		
		/**
		 * If no alternatives have been declared so far,
		 * functionality of the borderpane won't be initiated
		 */
		
		if(alternatives.size() > 0){
			borderPaneMain.setCenter(gridPaneMain);

		}

	}		
}
