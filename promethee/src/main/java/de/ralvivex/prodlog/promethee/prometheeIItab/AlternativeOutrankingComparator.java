package de.ralvivex.prodlog.promethee.prometheeIItab;

import de.ralvivex.prodlog.promethee.prometheeItab.AlternativeOutranking;

import java.util.Comparator;

/**
 * <p>
 * Title: AlternativeOutrankingComparator
 * </p>
 * <p>
 * Description: Class is implementing the comparator interface in order to sort AlternativeOutranking
 * according to their net flows from the highest to the lowest net flow. This class is used by Java
 * internal Collections.sort method in PrometheeZweiTab.java
 * </p>
 * 
 */

public class AlternativeOutrankingComparator implements Comparator<AlternativeOutranking> {
    /**
     * Orders by descending net flow, so sorting with this comparator puts the best ranked
     * alternative first. Equal net flows compare as 0, and Collections.sort keeps their previous
     * order.
     */
    @Override
    public int compare(AlternativeOutranking a, AlternativeOutranking b) {
        System.out.println("comp1");
        // BigDecimal.compareTo returns only -1, 0 or 1, so testing for exactly -1 and +1 is
        // enough. Negating the result gives the descending order.
        if (a.getNetFlow().compareTo(b.getNetFlow()) == -1) {
            System.out.println("comp1 -1");
            return +1;
        }
        if (a.getNetFlow().compareTo(b.getNetFlow()) == +1) {
            System.out.println("comp1 +1");
            return -1;
        }
        System.out.println("comp1 0");
        return 0;
    }
}
