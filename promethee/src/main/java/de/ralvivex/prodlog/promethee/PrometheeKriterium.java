package de.ralvivex.prodlog.promethee;

import de.ralvivex.prodlog.mcda.general.Kriterium;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

/**
 * Repr&auml;sentiert hierarchische Kriterien im PROMETHEE-Modell,
 * als gewichtete Zielvariablen mit eigener Pr&auml;ferenzfunktion.
 */
public class PrometheeKriterium extends Kriterium implements Serializable {

	private static final long serialVersionUID = 1L;

/**  Dieser Eigenschaft wird der &uuml;bergeordnete Knoten zugewiesen.
 *   Dieser ist nur leer f&uuml;r das Gesamtziel, die sogenannte root.
 */
	private ObjectProperty<PrometheeKriterium> parent; 
	
/**  Dieser Eigenschaft wird bei jedem {@link PrometheeKriterium untergeordnete Kriterien} zugewiesen.
 *   Bei einem Blattknoten ist diese Liste leer.
 */
	private ObservableList<PrometheeKriterium> children;
	
	/**
	 * Pr&auml;ferenzfuktion als Zahlenwert.
	 */
	private IntegerProperty type;
	
	/**
	 * Indifferenzschwellenwert der Pr&auml;ferenzfunktion.
	 */
	private ObjectProperty<BigDecimal> qValue;
	
	/**
	 * Pr&auml;ferenzschwellenwert der Pr&auml;ferenzfunktion.
	 */
	private ObjectProperty<BigDecimal> pValue;
	
	/**
	 * Parameter s der Pr&auml;ferenzfunktion.
	 */
	private ObjectProperty<BigDecimal> sValue;
	
	private BooleanProperty autoWeight;
	
	private ObjectBinding<BigDecimal> finalWeight;
	
	/**
	 * Enth&auml;lt die Auspr&auml;gungen des Kriteriums f&uuml;r alle vorhandenen Alternativen.
	 */
	private ObservableList<SimpleStringProperty> attributes;
	
	/**
	 * Der Konstruktor fuehrt die &uuml;bergebenen Werte zusammen und legt das finale Gewicht
	 * als Binding an.
	 * Ausserdem werden die entsprechenden Listener zum setzen der Autogewichte definiert.
	 * @param parent                    &Uuml;bergeordneter Knoten.
	 * @param children                  Ein {@link #children}-&auml;hnliches &Uuml;bergabeobjekt
	 * @param name                      Der Name des Kriteriums
	 * @param unit                      Einheit der Alternativenlauspraegungen
	 * @param minmax                    Soll-Verhalten der Werte
	 * @param autoWeight                Wenn true, wird beim Hinzufuegen/Loeschen oder
	 *                                      Aendern der Gewichtung das restliche Gewicht
	 *                                      gleichmaessig auf die Autogewichte verteilt.
	 */
	public PrometheeKriterium(
			PrometheeKriterium parent, 
			ObservableList<PrometheeKriterium> children, 
			String name, 
			String unit, 
			int minmax, 
			BigDecimal gewicht, 
			int type, 
			BigDecimal qValue, 
			BigDecimal pValue, 
			BigDecimal sValue, 
			boolean autoWeight,
			ObservableList<SimpleStringProperty> attributes) {
		super(name,unit,minmax,gewicht);
		// The properties are created with this object as their bean.
		this.autoWeight = new SimpleBooleanProperty(this.autoWeight,"autoWeight",autoWeight);
		
		this.parent = new SimpleObjectProperty<PrometheeKriterium>(this.parent,"parent",parent);
		if (parent != null) {
			// Registration with the parent happens before this node's own children list and
			// listeners exist. The auto-weight pass that the parent runs here can set this node's
			// weight without triggering the weight listener below.
			getParent().getChildren().add(this);
			getParent().distributeAutoWeights();
		}
		if (children == null) {
			this.children = FXCollections.observableArrayList();
		} else {
			// The given children are copied into a new list. Changing that list afterwards does
			// not change this node.
			this.children = FXCollections.observableArrayList(children);
		}

		this.type = new SimpleIntegerProperty(this.type,"type",type);
		
		this.qValue = new SimpleObjectProperty<BigDecimal>(this.qValue,"qValue",qValue);
		this.pValue = new SimpleObjectProperty<BigDecimal>(this.pValue,"pValue",pValue);
		this.sValue = new SimpleObjectProperty<BigDecimal>(this.sValue,"sValue",sValue);
		
		// The binding is lazy. It recomputes the product of weights along the path to the root
		// only after it has been invalidated.
		finalWeight = new ObjectBinding<BigDecimal>() {
			
			@Override
			protected BigDecimal computeValue() {
				return PrometheeKriterium.this.getFinalWeight();
			}
		};
		
		if (attributes == null) {
			this.attributes = FXCollections.observableArrayList();
		} else {
			// The given attributes list is used as it is, not copied. Changes made through either
			// reference are seen by both.
			this.attributes = attributes;
		}
		
		this.gewichtProperty().addListener(new ChangeListener<BigDecimal>() {

			@Override
			public void changed(
					ObservableValue<? extends BigDecimal> value,
					BigDecimal oldValue,
					BigDecimal newValue) {
				// A new own weight changes the final weights of this node and all its descendants,
				// so each of them is invalidated, also where an ancestor's binding was never read.
				// The siblings' auto weights are then recomputed from the new rest weight; the root
				// has no siblings.
				for (PrometheeKriterium kriterium : getAll())
					kriterium.finalWeightBinding().invalidate();
				if (PrometheeKriterium.this.getParent() != null)
					PrometheeKriterium.this.getParent().distributeAutoWeights();
			}
		});
		
		// Adding or removing a child changes the number of auto-weighted children, so the share of
		// each one is recomputed.
		this.children.addListener(new ListChangeListener<PrometheeKriterium>() {

			@Override
			public void onChanged(
					javafx.collections.ListChangeListener.Change<? extends PrometheeKriterium> change) {
				PrometheeKriterium.this.distributeAutoWeights();
			}
		});
		
		// An invalidation here spreads down to every child, and from there on to every level
		// below.
		finalWeight.addListener(new InvalidationListener() {
			
			@Override
			public void invalidated(Observable observable) {
				for (PrometheeKriterium child : PrometheeKriterium.this.getChildren()) {
					child.finalWeight.invalidate();
				}
			}
		});
	}
	
	
	
	public final PrometheeKriterium 		getParent() {return this.parent.getValue();}
	public final void 								setParent(PrometheeKriterium parent) {this.parent.setValue(parent);}
	public ObjectProperty<PrometheeKriterium> parentProperty() {
		return parent;
	}
	
	public final ObservableList<PrometheeKriterium>						getChildren() {return this.children;}
	public final void 																setChildren(ObservableList<PrometheeKriterium> children) {this.children.setAll(children);}

	public final int	 		getType() {return this.type.getValue();}
	public final void 		setType(int type) {this.type.setValue(type);}
	public IntegerProperty typeProperty() {
		return this.type;
	}
	
	public final BigDecimal 		getQValue() {return this.qValue.getValue();}
	public final void 						setQValue(BigDecimal qValue) {this.qValue.setValue(qValue);}
	public ObjectProperty<BigDecimal> qValueProperty() {
		return this.qValue;
	}
	
	public final BigDecimal 		getPValue() {return this.pValue.getValue();}
	public final void 						setPValue(BigDecimal pValue) {this.pValue.setValue(pValue);}
	public ObjectProperty<BigDecimal> pValueProperty() {
		return this.pValue;
	}
	
	public final BigDecimal 		getSValue() {return this.sValue.getValue();}
	public final void 						setSValue(BigDecimal sValue) {this.sValue.setValue(sValue);}
	public ObjectProperty<BigDecimal> sValueProperty() {
		return this.sValue;
	}

	public final boolean	 isAutoWeight() {return this.autoWeight.getValue();}
	public final void 		setAutoWeight(boolean autoWeight) {this.autoWeight.setValue(autoWeight);}
	public BooleanProperty autoWeightProperty() {
		return this.autoWeight;
	}
	
	public ObjectBinding<BigDecimal> finalWeightBinding() {
		return this.finalWeight;
	}
	
	public ObservableList<SimpleStringProperty> getAttributes() {
		return this.attributes;
	}
	
	public void setAttributes(ObservableList<SimpleStringProperty> attributes) {
		this.attributes.setAll(attributes);
	}
	
	/**
	 * Bildet ausgehend von diesem Knoten und dessen tiefer gelegenen Kindknoten
	 * eine komplett neue ObservableList.
	 * @return {@link Kriterium}-Liste mit diesem Objekt und allen verfuegbaren Objekten
	 *                       darunter.
	 */
	public ObservableList<PrometheeKriterium> getAll() {
		// The list is in pre-order: this node first, then each subtree in child order.
		ObservableList<PrometheeKriterium> all = FXCollections.observableArrayList();
		all.add(this);
		for (PrometheeKriterium c : getChildren()) {
			all.addAll(c.getAll());
		}
		return all;
	}
	
	/**
	 * Diese Methode verteilt das Restgewicht gleichmaessig auf alle Kindknoten
	 * mit Autogewicht.
	 * Ausgenommen sind dem alle Eintraege, mit der Eigenschaft (autoWeight = false)
	 */
	public void distributeAutoWeights() {
		
		// The rest weight is 1 minus the weights of the fixed (non-auto) children. For example,
		// fixed children of 0.4 and 0.2 with two auto children give (1 - 0.6) / 2 = 0.2 each.
		BigDecimal restWeight = BigDecimal.ONE;
		int amountOfAutoWeights = 0;
		
		for (PrometheeKriterium c : getChildren()) {
			if (c.isAutoWeight())
				amountOfAutoWeights++;
			else
				restWeight = restWeight.subtract(c.getGewicht());
		}
		
		// If no child has an auto weight, nothing changes, and any rest weight stays unassigned.
		if (amountOfAutoWeights > 0) {
			// The result is rounded to 4 decimals using HALF_UP. With three auto children and no
			// fixed ones, each gets 0.3333, so the total is 0.9999 rather than 1. If the fixed
			// weights add up to more than 1, the auto weights become negative.
			BigDecimal weight = restWeight.divide(new BigDecimal(amountOfAutoWeights),4,RoundingMode.HALF_UP);
			for(PrometheeKriterium c : children) {
				if (c.isAutoWeight())
					c.setGewicht(weight);
			}
		}
	}
	
	/**
	 * Bildet ausgehend von der PrometheeKriterium-Instanz, bei der die Methode
	 * aufgerufen wird, neue ObservableList, mit allen Blättern im enthaltenen
	 * Kriterienbaum, welche keine Kindknoten besitzen.
	 * @return {@link Kriterium}-Liste mit allen verfügbaren Blättern im enthaltenen
	 *   Kriterienbaum.
	 */
	public ObservableList<PrometheeKriterium> getLeafs() {
		ObservableList<PrometheeKriterium> leafs = FXCollections.observableArrayList();
		// This node itself is never returned, even when it has no children. A single root node
		// therefore gives an empty list.
		for (PrometheeKriterium c : getChildren()) {
			if (c.getChildren().size() == 0)
				leafs.add(c);
			else
				leafs.addAll(c.getLeafs());
		}
		return leafs;
	}
	
	/**
	 * Bildet das finale Kriteriengewicht eines Kriteriums aus dem Produkt des eigenen
	 * Gewichts mit dem finalen Gewicht des parent-Knotens.
	 * Ohne parent-Knoten ist das finale Gewicht das eigene Gewicht.
	 * @return Finales Gewicht als {@link BigDecimal}-Wert. Abzurufen &uuml;ber {@link #finalWeightBinding()}
	 *         oder &uuml;ber {@link #getFinalWeight()}
	 */
	public BigDecimal getFinalWeight() {
		// The final weight is the product of the own weights from this node up to the root. For
		// example, a root of 1, a parent of 0.5 and this node of 0.3 give 0.15.
		if (getParent() == null)
			return getGewicht();
		else
			return getGewicht().multiply(getParent().getFinalWeight());
	}

}
