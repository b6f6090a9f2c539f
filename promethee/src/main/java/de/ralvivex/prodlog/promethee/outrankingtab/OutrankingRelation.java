package de.ralvivex.prodlog.promethee.outrankingtab;

import de.ralvivex.prodlog.promethee.PrometheeFX;
import de.ralvivex.prodlog.promethee.PrometheeKriterium;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;

import javafx.collections.ObservableList;

/**
 * Rechnet die Outranking-Relation, Positive Flows, Negative Flows und Net Flows aus und gibt sie zurück.
 *
 */
public class OutrankingRelation {
	
	/**
	 * Speichert die 3-dimensionale Outranking Relation (Alternative x Alternative x Kriterium).
	 */
	private BigDecimal[][][] outrankingRelation3D;
	
	/**
	 * Speichert die 2-dimensionale Outranking Relation (Alternative x Alternative).
	 */
	private BigDecimal[][] outrankingRelation2D;
	
	/**
	 * Speichert die Positiven Flows, die auf jede Alternative wirken.
	 */
	private BigDecimal[] positiveFlows;
	
	/**
	 * Speichert die Negativen Flows, die auf jede Alternative wirken.
	 */
	private BigDecimal[] negativeFlows;
	
	/**
	 * Speichert die Net Flows für jede Alternative.
	 */
	private BigDecimal[] netFlows;
	
	/**
	 * Speichert die Anzahl der Alternativen.
	 */
	private int numberOfAlternatives;
	
	/**
	 * Speichert die Anzahl der Kriterien.
	 */
	private int numberOfCriteria;
	
	/**
	 * Der Konstruktor ruft alle Methoden für Berechnung auf.
	 */
	public OutrankingRelation(){
		
		// Alternatives are the root attributes, and criteria are the leaves; every leaf must hold
		// one attribute per alternative in that order.
		numberOfAlternatives = PrometheeFX.getRoot().getValue().getAttributes().size();
		numberOfCriteria = PrometheeFX.getRoot().getValue().getLeafs().size();
		
		//Berechnung der 3-dimesionalen Outranking Relation
		calculateOutrankingRelation3D();
		
		//Berechnung der 2-dimesionalen Outranking Relation
		calculateOutrankingRelation2D();
		
		//Berechnung der Positive Flows
		calculatePositiveFlows();
				
		//Berechnung der Negative Flows
		calculateNegativeFlows();
		
		//Berechnung der Net Flows
		calculateNetFlows();
	}

	/**
	 * Rechnet die 3 dimensionale Outranking Relation aus.
	 */
	private void calculateOutrankingRelation3D() {
		
		// Values are parsed with grouping separators and as BigDecimal, so the casts below hold.
		DecimalFormat formatter = new DecimalFormat("#,###.####");	
		formatter.setParseBigDecimal(true);

		outrankingRelation3D = new BigDecimal[numberOfAlternatives][numberOfAlternatives][numberOfCriteria];

		ObservableList<PrometheeKriterium> leafs = PrometheeFX.getRoot().getValue().getLeafs();

		BigDecimal p;

		for (int h=0; h<numberOfAlternatives; h++){
			for (int i=0; i<numberOfAlternatives; i++){

				// The slot of the current criterion; every criterion fills its own slot.
				int index3D = 0;

				for (PrometheeKriterium prometheeKriterium : leafs){

					p = BigDecimal.ZERO;

					try {

						// d is the difference value(h) minus value(i), and getMinmax flips its
						// sign so that a larger d is always better for h; for example, 5 minus 3
						// with minmax -1 gives -2.
						BigDecimal d = ((BigDecimal) formatter.parse(prometheeKriterium.getAttributes().get(h).getValue()))
							.subtract((BigDecimal) formatter.parse(prometheeKriterium.getAttributes().get(i).getValue()))
							.multiply(new BigDecimal(prometheeKriterium.getMinmax()));

						if(prometheeKriterium.getType() == 1){
							if (d.compareTo(BigDecimal.ZERO) <= 0){
								p = p.add(BigDecimal.ZERO);
							}
							else if (d.compareTo(BigDecimal.ZERO) > 0){
								p = p.add(BigDecimal.ONE);
							}
						}

						if(prometheeKriterium.getType() == 2){
							if (d.compareTo(prometheeKriterium.getPValue()) <= 0){
								p = p.add(BigDecimal.ZERO);
							}
							else if (d.compareTo(prometheeKriterium.getPValue()) > 0){
								p = p.add(BigDecimal.ONE);
							}
						}

						if(prometheeKriterium.getType() == 3){
							if (d.compareTo(BigDecimal.ZERO) <= 0){
								p = p.add(BigDecimal.ZERO);
							}
							else if (BigDecimal.ZERO.compareTo(d) <= 0 && d.compareTo(prometheeKriterium.getPValue()) <= 0){
								p = p.add(d.divide(prometheeKriterium.getPValue(), 10, RoundingMode.HALF_UP));
							}
							else if (prometheeKriterium.getPValue().compareTo(d) <= 0){
								p = p.add(BigDecimal.ONE);
							}
						}

						if(prometheeKriterium.getType() == 4){
							if (d.compareTo(prometheeKriterium.getQValue()) <= 0){
								p = p.add(BigDecimal.ZERO);
							}
							else if (prometheeKriterium.getQValue().compareTo(d) < 0 && d.compareTo(prometheeKriterium.getPValue()) <= 0){
								p = p.add(new BigDecimal("0.5"));
							}
							else if (prometheeKriterium.getPValue().compareTo(d) < 0){
								p = p.add(BigDecimal.ONE);
							}
						}

						if(prometheeKriterium.getType() == 5){
							if (d.compareTo(prometheeKriterium.getQValue()) <= 0){
								p = p.add(BigDecimal.ZERO);
							}
							else if (prometheeKriterium.getQValue().compareTo(d) <= 0 && d.compareTo(prometheeKriterium.getPValue()) <= 0){
								// Type 5 interpolates between q and p; with q = 1, p = 3 and d =
								// 2, the preference is 0.5, and q equal to p divides by zero.
								p = p.add((d.subtract(prometheeKriterium.getQValue())).divide(prometheeKriterium.getPValue()
										.subtract(prometheeKriterium.getQValue()), 10, RoundingMode.HALF_UP));
							}
							else if (prometheeKriterium.getPValue().compareTo(d) <= 0){
								p = p.add(BigDecimal.ONE);
							}
						}

						if(prometheeKriterium.getType() == 6){
							if (d.compareTo(BigDecimal.ZERO) <= 0){
								p = p.add(BigDecimal.ZERO);
							}
							// With s = 0, as a new criterion has it, the curve is a step: any
							// positive d gives the full preference 1.
							else if (prometheeKriterium.getSValue().signum() == 0){
								p = p.add(BigDecimal.ONE);
							}
							else if (d.compareTo(BigDecimal.ZERO) >= 0){
								// Type 6 is Gaussian, p = 1 - exp(-d²/(2s²)); with d = s the
								// preference is about 0.393, and it passes through double
								// precision.
								BigDecimal a = new BigDecimal(Double.toString(Math.exp(d.pow(2)
										.divide((new BigDecimal("2").multiply(prometheeKriterium.getSValue().pow(2))), 10, RoundingMode.HALF_UP)
										.negate()
										.doubleValue())));

								p = BigDecimal.ONE.subtract(a);
							}
						}
						
						//Referenzierung der einzelnen Werte der 3 dimensionalen Outranking Relation matrix
						outrankingRelation3D[h][i][index3D] = p.multiply(prometheeKriterium.getFinalWeight());
						
						// A pair of an alternative with itself gives d = 0 and therefore 0 for
						// every type except type 2 with a negative p.
						index3D++;

					} catch (ParseException e) {
						e.printStackTrace();
						// A value that is not a number gives no preference, and the criterion
						// keeps its slot.
						outrankingRelation3D[h][i][index3D++] = BigDecimal.ZERO;
					}
				}
			}
		}
	}

	/**
	 * Rechnet die 2 dimensionale Outranking Relation aus.
	 */
	private void calculateOutrankingRelation2D(){

		outrankingRelation2D = new BigDecimal[numberOfAlternatives][numberOfAlternatives];
		
		for(int h=0; h<numberOfAlternatives; h++){
			for(int i=0; i<numberOfAlternatives; i++){
				
				BigDecimal summe2D =  BigDecimal.ZERO;
				
				for(int x=0; x<numberOfCriteria; x++){
		
					// Sums the weighted preferences over all criteria into pi(h, i).
					summe2D = summe2D.add(outrankingRelation3D[h][i][x]);
				}

				//Referenzierung der einzelnen Werte der 2 dimensionalen Outranking Relation matrix
				outrankingRelation2D[h][i] = summe2D; 
			}
		}
	}
	
	/**
	 * Rechnet die Positive Flows auf jede Alternative aus.
	 */
	private void calculatePositiveFlows(){
		
		positiveFlows = new BigDecimal[numberOfAlternatives];
		
		for(int h=0; h<numberOfAlternatives; h++){
			
			BigDecimal summePositiveFlows = BigDecimal.ZERO;
			
			for(int i=0; i<numberOfAlternatives; i++){
		
				summePositiveFlows = summePositiveFlows.add(outrankingRelation2D[h][i]);
			}	

			//Referenzierung der einzelnen Positive Flows
			positiveFlows[h] = summePositiveFlows.setScale(4, RoundingMode.HALF_UP);
		}
	}

	/**
	 * Rechnet die Negative Flows auf jede Alternative aus.
	 */
	private void calculateNegativeFlows(){
		
		negativeFlows = new BigDecimal[numberOfAlternatives];
		
		for(int i=0; i<numberOfAlternatives; i++){

			BigDecimal summeNegativeFlows =  BigDecimal.ZERO;

			for(int h=0; h<numberOfAlternatives; h++){

				// Column sum: how strongly every other alternative is preferred to i.
				summeNegativeFlows = summeNegativeFlows.add(outrankingRelation2D[h][i]);
			}

			//Referenzierung der einzelnen Negative Flows
			negativeFlows[i] = summeNegativeFlows.setScale(4, RoundingMode.HALF_UP);
		}
	}
	
	/**
	 * Rechnet die Net Flows auf jede Alternative aus.
	 */
	private void calculateNetFlows(){
		
		netFlows = new BigDecimal[numberOfAlternatives];
		
		for(int i=0; i<numberOfAlternatives; i++){

			//Referenzierung der einzelnen Net Flow
			netFlows[i] = (positiveFlows[i].subtract(negativeFlows[i]));
		}
	}
	
	//GETTER

	/**
	 * Liefert die 3-dimensionale Outranking Matrix zurück.
	 */
	public BigDecimal[][][] getOutrankingRelation3D(){
		
		return outrankingRelation3D;
	}
	
	/**
	 * Liefert die 2-dimensionale Outranking Matrix zurück.
	 */
	public BigDecimal[][] getOutrankingRelation2D(){
		
		return outrankingRelation2D;
	}
	
	/**
	 * Liefert die Positive Flows zurück.
	 */
	public BigDecimal[] getPositiveFlows() {
		
		return positiveFlows;
	}
	
	/**
	 * Liefert die Negative Flows zurück.
	 */
	public BigDecimal[] getNegativeFlows() {
		
		return negativeFlows;
	}
	
	/**
	 * Liefert die Net Flows zurück.
	 */
	public BigDecimal[] getNetFlows() {
		
		return netFlows;
	}

}
