/*
 * Checks the weight rules of PrometheeKriterium and the pairwise preferences of OutrankingRelation
 * directly, without the views. Each test builds a tree on the FX thread with PrometheeTest's
 * newRoot and add helpers, which replace the plug-in's shared root. It then reads either the
 * criteria's weights or the array returned by getOutrankingRelation3D, indexed first alternative,
 * second alternative, criterion.
 */
package de.ralvivex.prodlog.promethee;

import static de.ralvivex.prodlog.promethee.PrometheeTest.add;
import static de.ralvivex.prodlog.promethee.PrometheeTest.fx;
import static de.ralvivex.prodlog.promethee.PrometheeTest.newRoot;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.ralvivex.prodlog.promethee.outrankingtab.OutrankingRelation;

import java.math.BigDecimal;

import javafx.scene.control.TreeItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules that the PROMETHEE jobs rest on: weights and preference functions. */
class PrometheeRulesTest {

	@BeforeAll
	static void startFx() throws Exception {
		// Uses PrometheeTest's startup, which tolerates a toolkit that is already running.
		PrometheeTest.startFx();
	}

	@Test
	void autoWeightsShareTheRestAndFinalWeightsMultiplyAlongThePath() throws Exception {
		fx(() -> {
			TreeItem<PrometheeKriterium> root = newRoot();
			// The fixed weights 0.4 and 0.2 leave 0.4 for the two automatic siblings, 0.2000 each
			// at scale four.
			PrometheeKriterium fixed = add(root, "fest 40", 1, "0.4", false, 0, "0", "0", "0").getValue();
			add(root, "fest 20", 1, "0.2", false, 0, "0", "0", "0");
			TreeItem<PrometheeKriterium> auto = add(root, "auto", 1, "1", true, 0, "0", "0", "0");
			PrometheeKriterium auto2 = add(root, "auto 2", 1, "1", true, 0, "0", "0", "0").getValue();
			assertEquals(new BigDecimal("0.2000"), auto.getValue().getGewicht());
			assertEquals(new BigDecimal("0.2000"), auto2.getGewicht());
			// a changed fixed weight is taken from the automatic ones
			fixed.setGewicht(new BigDecimal("0.5"));
			// A fixed weight of 0.5 plus 0.2 leaves 0.3, shared by two: 0.1500.
			assertEquals(new BigDecimal("0.1500"), auto2.getGewicht());
			// three automatic children get a third each, rounded to four places
			for (int i = 0; i < 3; i++)
				add(auto, "Unterkriterium", 1, "1", true, 0, "0", "0", "0");
			PrometheeKriterium grandchild = auto.getChildren().get(2).getValue();
			// A third is rounded to 0.3333.
			assertEquals(new BigDecimal("0.3333"), grandchild.getGewicht());
			// The final weight is the product along the path, 1 × 0.1500 × 0.3333 = 0.04999500;
			// compareTo ignores the scale.
			assertEquals(0, new BigDecimal("0.04999500").compareTo(grandchild.getFinalWeight()));
			// the final weight binding, read below a parent whose binding was never read, follows the parent
			assertEquals(0, new BigDecimal("0.04999500").compareTo(grandchild.finalWeightBinding().get()));
			fixed.setGewicht(new BigDecimal("0.4"));
			// With the fixed weight back at 0.4, the parent is 0.2000, and 0.2 × 0.3333 =
			// 0.06666000.
			assertEquals(0, new BigDecimal("0.06666000").compareTo(grandchild.finalWeightBinding().get()));
			// The six leaves are fest 40, fest 20, auto 2 and the three grandchildren; auto has
			// children, so it is no leaf.
			assertEquals(6, root.getValue().getLeafs().size());
			return null;
		});
	}

	@Test
	void aValueThatIsNoNumberGivesNoPreferenceAndLeavesTheOtherCriteriaInTheirSlots() throws Exception {
		BigDecimal[][][] preferences = fx(() -> {
			TreeItem<PrometheeKriterium> root = newRoot("A", "B");
			// A's Preis value is empty; the values after the thresholds are the alternatives'
			// values in the root's order.
			add(root, "Preis", 1, "0.5", false, 1, "0", "0", "0", "", "1");
			add(root, "Qualitaet", 1, "0.5", false, 1, "0", "0", "0", "1", "0");
			return new OutrankingRelation().getOutrankingRelation3D();
		});
		// Preis slot 0 stays zero for the value that is no number. Qualitaet in slot 1 still gets
		// 1 × its weight 0.5, because 1 beats 0 under type 1.
		assertEquals(0, BigDecimal.ZERO.compareTo(preferences[0][1][0]));
		assertEquals(0, new BigDecimal("0.5").compareTo(preferences[0][1][1]));
	}

	@Test
	void preferenceFunctionsOfTheSixTypes() throws Exception {
		// type, minmax, q, p, s, value of the first alternative, of the second, preference of the first
		Object[][] cases = {
				{1, 1, "0", "0", "0", "1", "0", 1.0},
				{1, 1, "0", "0", "0", "0", "0", 0.0},
				{1, -1, "0", "0", "0", "0", "1", 1.0},
				{2, 1, "0", "2", "0", "2", "0", 0.0},
				{2, 1, "0", "2", "0", "3", "0", 1.0},
				{3, 1, "0", "4", "0", "-1", "0", 0.0},
				{3, 1, "0", "4", "0", "2", "0", 0.5},
				{3, 1, "0", "4", "0", "5", "0", 1.0},
				{4, 1, "1", "3", "0", "1", "0", 0.0},
				{4, 1, "1", "3", "0", "3", "0", 0.5},
				{4, 1, "1", "3", "0", "4", "0", 1.0},
				{5, 1, "1", "3", "0", "1", "0", 0.0},
				{5, 1, "1", "3", "0", "2", "0", 0.5},
				{5, 1, "1", "3", "0", "4", "0", 1.0},
				{6, 1, "0", "0", "1", "0", "0", 0.0},
				{6, 1, "0", "0", "1", "1", "0", 1 - Math.exp(-0.5)},
				{6, 1, "0", "0", "0", "1", "0", 1.0},
		};
		// The single criterion is automatic, so it gets the whole weight 1 and the weighted entry
		// equals the raw preference. For example, type 3 with p = 4 gives d = 2 / 4 = 0.5, and
		// type 5 with q = 1, p = 3 gives (2 − 1) / (3 − 1) = 0.5. Type 2 takes the value in the p
		// slot as its threshold, since d = 2 gives 0 and d = 3 gives 1. Type 6 with s = 1 and d =
		// 1 gives 1 − e^(−0.5).
		for (Object[] c : cases) {
			// Each case builds its own root in a fresh task, so no case sees another's model.
			double preference = fx(() -> {
				TreeItem<PrometheeKriterium> root = newRoot("A", "B");
				add(root, "Kriterium", (int) c[1], "1", true, (int) c[0], (String) c[2], (String) c[3], (String) c[4],
						(String) c[5], (String) c[6]);
				// The preference of A over B on the only criterion.
				return new OutrankingRelation().getOutrankingRelation3D()[0][1][0].doubleValue();
			});
			// The case's values form the failure message, so a failure shows which row broke.
			assertEquals((double) c[7], preference, 1e-9, java.util.Arrays.toString(c));
		}
	}
}
