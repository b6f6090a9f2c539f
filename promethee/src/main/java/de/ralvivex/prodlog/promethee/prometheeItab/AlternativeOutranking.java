/*
 * Holds one alternative's positive, negative and net flows, its row and column, a start flag, a
 * display colour and four lists of links to other alternatives. compareTo classifies a pair by
 * both flows at once. A higher positive flow or a lower negative flow counts as better, and a pair
 * where each is better in one flow is marked incomparable. The four lists are mutable ArrayLists
 * that callers fill through the add methods or replace through the setters. toString reports only
 * their sizes.
 */
package de.ralvivex.prodlog.promethee.prometheeItab;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.Color;

public class AlternativeOutranking implements Comparable<Object> {
	// Properties
		private String name;
		private String shortName;
		/**
		 * Compared by compareTo together with negativeFlow; neither may be null there.
		 */
		private BigDecimal positiveFlow;
		private BigDecimal negativeFlow;
		/**
		 * Stays null when built by the first two constructors, until setNetFlow is called.
		 */
		private BigDecimal netFlow;
		private Color colorDescription;
		/**
		 * Row and column both start at -1 until setColumn and setRow give them a value.
		 */
		private int column;
		private int row;
		private boolean startingPoint;
		/**
		 * Each constructor creates its own empty list here, so no two alternatives share a list
		 * unless a setter hands one over.
		 */
		private List<AlternativeOutranking> superordinateAlternatives;
		private List<AlternativeOutranking> subordinateAlternatives;
		private List<AlternativeOutranking> equalAlternatives;
		private List<AlternativeOutranking> incomparableAlternatives;
		
		// Constructor with name and flows
		public AlternativeOutranking(String name, BigDecimal positiveFlow, BigDecimal negativeFlow) {
			// Only name and the two flows are set here; shortName, netFlow and colorDescription
			// stay null.
			this.name = name;
			this.positiveFlow = positiveFlow;
			this.negativeFlow = negativeFlow;
			this.column = -1;
			this.row = -1;
			this.startingPoint = false;
			this.superordinateAlternatives = new ArrayList<AlternativeOutranking>();
			this.subordinateAlternatives = new ArrayList<AlternativeOutranking>();
			this.equalAlternatives = new ArrayList<AlternativeOutranking>();
			this.incomparableAlternatives = new ArrayList<AlternativeOutranking>();
		}
		
		// Constructor with name, flows and short name
		public AlternativeOutranking(String name, BigDecimal positiveFlow, BigDecimal negativeFlow, String shortName) {
			// Like the first constructor, but also sets shortName; netFlow stays null.
			this.name = name;
			this.positiveFlow = positiveFlow;
			this.negativeFlow = negativeFlow;
			this.column = -1;
			this.row = -1;
			this.startingPoint = false;
			this.shortName = shortName;
			this.superordinateAlternatives = new ArrayList<AlternativeOutranking>();
			this.subordinateAlternatives = new ArrayList<AlternativeOutranking>();
			this.equalAlternatives = new ArrayList<AlternativeOutranking>();
			this.incomparableAlternatives = new ArrayList<AlternativeOutranking>();
		}
		
		// Constructor with name, flows, net flow and short name
		public AlternativeOutranking(String name, BigDecimal positiveFlow, BigDecimal negativeFlow, BigDecimal netFlow,
				String shortName) {
			// The only constructor that sets both netFlow and shortName.
			this.name = name;
			this.positiveFlow = positiveFlow;
			this.negativeFlow = negativeFlow;
			this.column = -1;
			this.row = -1;
			this.startingPoint = false;
			this.netFlow = netFlow;
			this.shortName = shortName;
			this.superordinateAlternatives = new ArrayList<AlternativeOutranking>();
			this.subordinateAlternatives = new ArrayList<AlternativeOutranking>();
			this.equalAlternatives = new ArrayList<AlternativeOutranking>();
			this.incomparableAlternatives = new ArrayList<AlternativeOutranking>();
		}
		
		// Constructor with name, flows and net flow
		public AlternativeOutranking(String name, BigDecimal positiveFlow, BigDecimal negativeFlow, BigDecimal netFlow) {
			// Sets netFlow but leaves shortName null.
			this.name = name;
			this.positiveFlow = positiveFlow;
			this.negativeFlow = negativeFlow;
			this.column = -1;
			this.row = -1;
			this.startingPoint = false;
			this.netFlow = netFlow;
			this.superordinateAlternatives = new ArrayList<AlternativeOutranking>();
			this.subordinateAlternatives = new ArrayList<AlternativeOutranking>();
			this.equalAlternatives = new ArrayList<AlternativeOutranking>();
			this.incomparableAlternatives = new ArrayList<AlternativeOutranking>();
		}

		// Definition of compareTo-function
		@Override
		public int compareTo(Object compareObject) {
			// Every call prints both alternatives to standard output, plus one line naming the
			// case found.
			System.out.println("Ausgangs: " + this);
			System.out.println("Vergleich: " + (AlternativeOutranking)compareObject);
			// BigDecimal.compareTo returns only -1, 0 or 1, so the two flow comparisons give nine
			// combinations. Each of them is caught by exactly one branch below, so -5 is
			// overwritten whenever both flows are set.
			int compareValue = -5;
			// The argument must be an AlternativeOutranking; any other type throws
			// ClassCastException here.
			AlternativeOutranking compareAlt = (AlternativeOutranking) compareObject;
			// Equal = 0, Greater Value = 1 (First parameter is superordinate relative to the second), Smaller Value = -1 (First parameter is subordinate relative to the second), Incomparable = -2
			// Same values
			if (this.getPositiveFlow().compareTo(compareAlt.getPositiveFlow()) == 0 &&
					this.getNegativeFlow().compareTo(compareAlt.getNegativeFlow()) == 0) {
				// Equality is numeric, so flows of 0.50 and 0.5 count as the same.
				compareValue = 0;
				System.out.println("Gleich");
			}
			// Incomparable
			if (this.getPositiveFlow().compareTo(compareAlt.getPositiveFlow()) == 1 &&
					this.getNegativeFlow().compareTo(compareAlt.getNegativeFlow()) == 1 ||
					this.getPositiveFlow().compareTo(compareAlt.getPositiveFlow()) == -1 &&
					this.getNegativeFlow().compareTo(compareAlt.getNegativeFlow()) == -1) {
				// One flow is better and the other worse. For example, this has 0.6/0.4 and the
				// other has 0.5/0.3; both comparisons give 1, so the result is -2.
				compareValue = -2;
				System.out.println("Unvergleich");
				System.out.println("Ausgangs: " + this.getPositiveFlow() + " - " + this.getNegativeFlow());
				System.out.println("Vergleich: " + compareAlt.getPositiveFlow() + " - " + compareAlt.getNegativeFlow());
				System.out.println("this.getPositiveFlow().compareTo(compareAlt.getPositiveFlow()): " + this.getPositiveFlow().compareTo(compareAlt.getPositiveFlow()));
				System.out.println("this.getNegativeFlow().compareTo(compareAlt.getNegativeFlow()): " + this.getNegativeFlow().compareTo(compareAlt.getNegativeFlow()));
			}
			// Smaller value = First parameter greater in subtrahend and smaller in minuend
			if (this.getPositiveFlow().compareTo(compareAlt.getPositiveFlow()) == -1 &&
					this.getNegativeFlow().compareTo(compareAlt.getNegativeFlow()) == 1 ||
					this.getPositiveFlow().compareTo(compareAlt.getPositiveFlow()) == 0 &&
					this.getNegativeFlow().compareTo(compareAlt.getNegativeFlow()) == 1 ||
					this.getPositiveFlow().compareTo(compareAlt.getPositiveFlow()) == -1 &&
					this.getNegativeFlow().compareTo(compareAlt.getNegativeFlow()) == 0) {
				// This is worse in at least one flow and not better in the other. For example,
				// 0.4/0.3 against 0.4/0.2 gives 0 and 1, so the result is -1.
				compareValue = -1;
				System.out.println("Kleiner");
			}
			// Greater Value = First parameter smaller in subtrahend and greater in minuend
			if (this.getPositiveFlow().compareTo(compareAlt.getPositiveFlow()) == 1 &&
					this.getNegativeFlow().compareTo(compareAlt.getNegativeFlow()) == -1 ||
					this.getPositiveFlow().compareTo(compareAlt.getPositiveFlow()) == 0 &&
					this.getNegativeFlow().compareTo(compareAlt.getNegativeFlow()) == -1 ||
					this.getPositiveFlow().compareTo(compareAlt.getPositiveFlow()) == 1 &&
					this.getNegativeFlow().compareTo(compareAlt.getNegativeFlow()) == 0) {
				// This is better in at least one flow and not worse in the other. For example,
				// 0.6/0.2 against 0.4/0.3 gives 1 and -1, so the result is 1.
				compareValue = 1;
				System.out.println("Größer");
				// Repeats the third case of the outer condition (higher positive flow, equal
				// negative flow) only to print an extra line; it does not change the result.
				if (this.getPositiveFlow().compareTo(compareAlt.getPositiveFlow()) == 1 &&
						this.getNegativeFlow().compareTo(compareAlt.getNegativeFlow()) == 0) {
					System.out.println("Vergleich auf größer - Ausgangsalt: " + this + " Vergleichsalt: " + compareAlt);
				}
			}
			// Because the branches exclude each other, the value set by the one that matched is
			// returned unchanged.
			return compareValue;
		}
		
		// Getters & Setters
		public boolean getStartingPoint() {
			return this.startingPoint;
		}
		
		public void setStartingPoint(boolean starting) {
			this.startingPoint = starting;
		}
		
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public BigDecimal getPositiveFlow() {
			return positiveFlow;
		}

		public void setPositiveFlow(BigDecimal positiveFlow) {
			this.positiveFlow = positiveFlow;
		}

		public BigDecimal getNegativeFlow() {
			return negativeFlow;
		}

		public void setNegativeFlow(BigDecimal negativeFlow) {
			this.negativeFlow = negativeFlow;
		}
		
		public BigDecimal getNetFlow() {
			return netFlow;
		}

		public void setNetFlow(BigDecimal netFlow) {
			this.netFlow = netFlow;
		}

		public int getRow() {
			return row;
		}

		public void setRow(int row) {
			this.row = row;
		}

		public int getColumn() {
			return column;
		}

		public void setColumn(int column) {
			this.column = column;
		}

		/**
		 * Returns the live list, so adding to or removing from it changes this alternative
		 * directly.
		 */
		public List<AlternativeOutranking> getSuperordinateAlternatives() {
			return this.superordinateAlternatives;
		}
		
		public void setSuperordinateAlternatives(List<AlternativeOutranking> superordinateAlternatives) {
			// Keeps the given list itself, so later changes the caller makes to that list show up
			// here.
			this.superordinateAlternatives = superordinateAlternatives;
		}

		public List<AlternativeOutranking> getSubordinateAlternatives() {
			return this.subordinateAlternatives;
		}

		public void setSubordinateAlternatives(List<AlternativeOutranking> subordinateAlternatives) {
			this.subordinateAlternatives = subordinateAlternatives;
		}

		public List<AlternativeOutranking> getEqualAlternatives() {
			return this.equalAlternatives;
		}

		public void setEqualAlternatives(List<AlternativeOutranking> equalAlternatives) {
			this.equalAlternatives = equalAlternatives;
		}
		
		public List<AlternativeOutranking> getIncomparableAlternatives() {
			return this.incomparableAlternatives;
		}

		public void setIncomparableAlternatives(List<AlternativeOutranking> incomparableAlternatives) {
			this.incomparableAlternatives = incomparableAlternatives;
		}

		// Methods
		public void addSubordinateAlternative(AlternativeOutranking alt) {
			// Appends without checking for duplicates, so adding the same alternative twice lists
			// it twice.
			subordinateAlternatives.add(alt);
		}
		
		public void addEqualAlternative(AlternativeOutranking alt) {
			equalAlternatives.add(alt);
		}
		
		public void addIncomparableAlternative(AlternativeOutranking alt) {
			incomparableAlternatives.add(alt);
		}
		
		public void addSuperordinateAlternative(AlternativeOutranking alt) {
			superordinateAlternatives.add(alt);
		}
		
		@Override
		public String toString() {
			// Prints list sizes, not the listed alternatives. Two alternatives that list each
			// other would otherwise print each other without end.
			return "AlternativeOutranking [name=" + name + ", superordinateAlternatives=" + superordinateAlternatives.size() +
					", subordinateAlternatives=" + subordinateAlternatives.size() + ", equalAlternatives=" + equalAlternatives.size() +
					", incomparableAlternatives=" + incomparableAlternatives.size() + ", column=" + getColumn() +
					", row=" + getRow() + ", start=" + getStartingPoint() + "]";
		}

		public String getShortName() {
			return shortName;
		}

		public void setShortName(String shortName) {
			this.shortName = shortName;
		}

		public Color getColorDescription() {
			return colorDescription;
		}

		public void setColorDescription(Color colorDescription) {
			this.colorDescription = colorDescription;
		}
}
