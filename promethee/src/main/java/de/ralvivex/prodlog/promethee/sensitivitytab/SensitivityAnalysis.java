package de.ralvivex.prodlog.promethee.sensitivitytab;

import de.ralvivex.prodlog.promethee.PrometheeFX;
import de.ralvivex.prodlog.promethee.PrometheeKriterium;
import de.ralvivex.prodlog.promethee.outrankingtab.OutrankingRelation;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.collections.ObservableList;

/**
 * Per criterion and alternative, the net flow at a weight of 0, the current weight and a weight of
 * 1, used to draw the straight lines in the sensitivity chart.
 */
public class SensitivityAnalysis {
    private OutrankingRelation outrankingRelation = new OutrankingRelation();
    private BigDecimal lowerValues[][]; /* these values are the smallest possible values of a net flow of an alternative for a certain criterion */
    private BigDecimal currentValues[][]; /* these are the values of current net flow for every alternative for every criterion */
    private BigDecimal upperValues[][]; //these are the biggest possible values

    public SensitivityAnalysis() {
        // The alternative and criterion counts are read from the current root once. The arrays do
        // not follow later edits to the tree.
        final int numberOfAlternatives = PrometheeFX.getRoot().getValue().getAttributes().size();
        final int numberOfCriteria = PrometheeFX.getRoot().getValue().getLeafs().size();

        lowerValues = new BigDecimal[numberOfCriteria][numberOfAlternatives];
        currentValues = new BigDecimal[numberOfCriteria][numberOfAlternatives];
        upperValues = new BigDecimal[numberOfCriteria][numberOfAlternatives];

        ObservableList<PrometheeKriterium> leafs = PrometheeFX.getRoot().getValue().getLeafs();

        for (int criterion = 0; criterion < numberOfCriteria; criterion++) {
            for (int alternative = 0; alternative < numberOfAlternatives; alternative++) {
                // Dividing by n-1 normalises the flow; a single alternative has flows of 0, which
                // are divided by 1. Each result is rounded to 10 places, half up.
                currentValues[criterion][alternative] = outrankingRelation.getNetFlows()[alternative].divide(new BigDecimal(Math.max(numberOfAlternatives - 1, 1)), 10, RoundingMode.HALF_UP);

                //calculate upper value (best possible case)
                BigDecimal phi1Plus = BigDecimal.ZERO;
                // Row sums of this criterion's weighted preference matrix give its weighted
                // positive flow, e.g. for n=3 the values 0.5 and 1 give 0.75.
                for (int column = 0; column < numberOfAlternatives; column++) {
                    phi1Plus = phi1Plus.add(outrankingRelation.getOutrankingRelation3D()[alternative][column][criterion].divide(new BigDecimal(Math.max(numberOfAlternatives - 1, 1)),
                            10, RoundingMode.HALF_UP));
                }

                BigDecimal phi1Minus = BigDecimal.ZERO;
                // Column sums give the single-criterion negative flow.
                for (int row = 0; row < numberOfAlternatives; row++) {
                    phi1Minus = phi1Minus.add(outrankingRelation.getOutrankingRelation3D()[row][alternative][criterion].divide(new BigDecimal(Math.max(numberOfAlternatives - 1, 1)),
                            10, RoundingMode.HALF_UP));

                }

                // The preference matrix holds the preferences times the final weight, so dividing
                // by that weight gives the criterion's own net flow. A criterion weighted 0 leaves
                // only zeros there, so its own net flow is taken as 0.
                BigDecimal phi1Net = leafs.get(criterion).getFinalWeight().signum() == 0 ? BigDecimal.ZERO
                        : phi1Plus.subtract(phi1Minus).divide(leafs.get(criterion).getFinalWeight(), 10, RoundingMode.HALF_UP);
                // At a weight of 1 only this criterion counts, so its single-criterion net flow is
                // the value at 100 %.
                upperValues[criterion][alternative] = phi1Net;

                //calculate lower values (worst possible case)
                // At a final weight of 1 no other criterion carries weight, so nothing is left at a
                // weight of 0 and the net flow there is 0.
                lowerValues[criterion][alternative] = BigDecimal.ONE.compareTo(leafs.get(criterion).getFinalWeight()) == 0 ? BigDecimal.ZERO
                        : phi1Net.subtract(phi1Net.subtract(outrankingRelation.getNetFlows()[alternative].divide(new BigDecimal(Math.max(numberOfAlternatives - 1, 1)), 10, RoundingMode.HALF_UP)).
                        divide(BigDecimal.ONE.subtract(leafs.get(criterion).getFinalWeight()), 10, RoundingMode.HALF_UP));
            }
        }
    }

    public BigDecimal[][] getLowerValues() {
        return lowerValues;
    }

    public BigDecimal[][] getCurrentValues() {
        return currentValues;
    }

    public BigDecimal[][] getUpperValues() {
        return upperValues;
    }
}
