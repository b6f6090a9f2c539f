package de.ralvivex.prodlog.promethee;

import de.ralvivex.prodlog.mcda.plugininterface.PluginInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Realisiert die notwendigen Funktionen,
 * um das PluginInterface zu unterstuetzen.
 */
public class PrometheeFX implements PluginInterface{

	/**
	 * Shared by every plugin instance. The tree edited in the tabs and written by saveFile is the
	 * one held here.
	 */
	private static Logger LOGGER = Logger.getLogger( PrometheeFX.class.getName() );
	/**
	 * The default tree is a single "Gesamtziel" node with no parent and weight 1. That weight of 1
	 * is the base that every final weight in the tree is multiplied from.
	 */
	private static ObjectProperty<TreeItem<PrometheeKriterium>> root = new SimpleObjectProperty<TreeItem<PrometheeKriterium>>(new TreeItem<PrometheeKriterium>(new PrometheeKriterium(null,null,"Gesamtziel","",PrometheeKriterium.MAX,BigDecimal.ONE,0,BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO,true,null)));
	
	/**
     * Returns the name of the plugin.
     * @return the name of the plugin
     */
    public String getName(){
    	return "PROMETHEE";
    }
    
    /**
     * Returns a short description of the author.
     * @return a short description of the author
     */
    public String getAuthor(){
    	return "Erika Muster (erika.muster@mail.example)";
    }
    
    /**
     * Returns the plugin description.
     * @return the plugin description
     */
    public String getDescription(){
    	return "Dieses Plugin stellt das MCDA-Verfahren PROMETHEE (Preference Ranking Organisation Method for Enrichment Evaluations) zur Verfügung. Es zeichnet sich dadurch aus, dass Alternativen hinsichtlich ihrer einzelnen Kriterien betrachtet werden. Dabei müssen Sie den einzelenen Kriterien verallgemeinerte Präferenzfunktionen zuweisen und deren Präferenzschwellenwerte festlegen. Nachdem Sie die jeweiligen Kriterienausprägungen der Alternativen angegeben haben, können Sie sich die Rangfolge (nach PROMETHEE I und PROMETHEE II) der Alternativen anschauen. Zusätzlich haben Sie die Möglichkeit sich eine detailierte Sensitivitätsanalyse der Kriterien anzeigen zu lassen.";
    }
    
    /**
     * Returns the instance of the object which represents the plugin GUI.<p>
     * If this method returns null, the plugin has no GUI elements.
     * @return the instance of the object which represents the GUI of the plugin or null
     */
    @Override
    public Node getUI(){

    	// This stays null if the FXML cannot be loaded, so callers then get the "no GUI" result
    	// described above.
    	Node content = null;
    	final String filename = "ContentTabs.fxml";
    	try {
    		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(filename));
    		// The controller is set in code rather than named in the FXML, and every call builds a
    		// new ContentTabs.
    		fxmlLoader.setController(new ContentTabs());
    		content = fxmlLoader.load();
    	} catch (IOException exception) {
    		if (PrometheeFX.LOGGER.isLoggable(Level.SEVERE)) {
    			PrometheeFX.LOGGER.logp(
    					Level.SEVERE,
    	                getClass().getName(),
    	                "getUI()",
    	                "Fehler beim Laden der FXML-Datei: " + filename + " .",
    	                exception);
    		}
    	}
    	return content;
    }
    
    /**
     * Saves the data that belongs to the plugin into a file.<p>
     * If the return value is false, a error has occurred while saving the file.
     * @param file {@link File} where the data should be saved
     * @return true if the file was save properly, false otherwise
     */
    public boolean saveFile(File file){
    	// The file stream is closed when the block ends, whether the save succeeds or fails.
    	try (FileOutputStream outputStream = new FileOutputStream(file)) {
    		XMLOutputFactory xmlFactory = XMLOutputFactory.newInstance();
    		// Attribute order is part of the file format. openFile reads the attributes by
    		// position: indices 0 to 8 for the fixed fields, and every index from 9 on as an
    		// alternative value.
    		XMLStreamWriter xmlWriter = xmlFactory.createXMLStreamWriter(
    				outputStream,"UTF-8");
    		xmlWriter.writeStartDocument();
    		TreeItem<PrometheeKriterium> tmp = getRoot();
    		// This walks the tree depth first in pre-order, starting at the root, without
    		// recursion.
    		do {
    			// A leaf is written as an empty element, so it needs no end tag. Only elements
    			// that have children get a matching writeEndElement below.
    			if (tmp.getChildren().size() == 0) {
    				xmlWriter.writeEmptyElement("criterion");
    			} else {
    				xmlWriter.writeStartElement("criterion");
    			}
    			xmlWriter.writeAttribute("name",tmp.getValue().getName());
    			xmlWriter.writeAttribute("unit", tmp.getValue().getEinheit());
    			xmlWriter.writeAttribute("weight", tmp.getValue().getGewicht()+"");
    			xmlWriter.writeAttribute("autoWeight", tmp.getValue().isAutoWeight()+"");
    			xmlWriter.writeAttribute("minmax", tmp.getValue().getMinmax()+"");
    			xmlWriter.writeAttribute("type", tmp.getValue().getType()+"");
    			xmlWriter.writeAttribute("qValue",tmp.getValue().getQValue()+"");
    			xmlWriter.writeAttribute("pValue",tmp.getValue().getPValue()+"");
    			xmlWriter.writeAttribute("sValue",tmp.getValue().getSValue()+"");
    			// The alternative values are named altVal1, altVal2 and so on, starting at 1. On
    			// loading, only their position is used, not their name.
    			for (int i = 0; i < tmp.getValue().getAttributes().size(); i++) {
    				xmlWriter.writeAttribute("altVal"+(i+1),tmp.getValue().getAttributes().get(i).getValue());
    			}
    			if( PrometheeFX.LOGGER.isLoggable(Level.INFO) ){
    				PrometheeFX.LOGGER.logp(
    						Level.INFO,
    						getClass().getName(),
    						"saveFile()",
    						"Kriterium \"{0}\" erfolgreich gespeichert.",
    						tmp.getValue().getName());
    			}
    			if (tmp.getChildren().size() > 0) {
    				tmp = tmp.getChildren().get(0);
    			} else {
    				// After the last child of a subtree, the walk climbs and closes one element
    				// per level until it reaches an ancestor that has a next sibling.
    				if (tmp.nextSibling() == null) {
    					do {
    						// A root without children has no parent to climb to, so it stays.
    						tmp = tmp.getParent() == null ? tmp : tmp.getParent();
    						// The walk stops at the root without writing its end tag. Its next
    						// sibling is null, so the outer loop ends, and writeEndDocument closes
    						// the root element that is still open.
    						if (tmp.equals(getRoot()))
    							break;
    						xmlWriter.writeEndElement();
    					} while (tmp.nextSibling() == null);
    					tmp = tmp.nextSibling();
    				}
    				else {
    					tmp = tmp.nextSibling();
    				}
    			}
    		} while(tmp != null);
    		xmlWriter.writeEndDocument();
    		xmlWriter.close();
    	} catch (XMLStreamException exception) {
    		exception.printStackTrace();
    		return false;
    	} catch (IOException exception) {
    		exception.printStackTrace();
    		return false;
    	}

    	return true;
    }
    
    /**
     * Loads the data that belongs to the plugin from a file.<p>
     * If the return value is false, a error has occurred while loading the file.
     * @param file {@link File} from which the data should be loaded
     * @return true if the file was loaded properly, false otherwise
     */
    public boolean openFile(File file){
    	
    	// The reader is set up so that DTDs and external entities in the loaded file are not
    	// resolved.
    	PrometheeFX.LOGGER.entering("PrometheeFX", "openFile(File file)", file);
    	
    	// The file stream is closed when the block ends, whether the file was read or not.
    	try (FileInputStream inputStream = new FileInputStream(file)) {
    		XMLInputFactory xmlFactory = XMLInputFactory.newInstance();
    		// Keine DTDs und externen Entitaeten aus der Datei aufloesen
    		xmlFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
    		xmlFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    		XMLStreamReader xmlReader = xmlFactory.createXMLStreamReader(
    				inputStream);
    		if (xmlReader != null) {
    			// The new tree is built apart from the old one, which stays until the whole file
    			// has been read. The null check below takes the first element read as its root.
    			TreeItem<PrometheeKriterium> newRoot = null;
    			TreeItem<PrometheeKriterium> tmp = null;
    			
    			// The walk follows the reader's events. Every start tag creates a node, and every
    			// end tag steps back to the parent.
    			int event = xmlReader.next();
    			
    			while (event != XMLStreamConstants.END_DOCUMENT) {
    				String name = null;
    				String einheit = null;
    				BigDecimal gewicht = null;
    				boolean autoWeight = false;
    				int minmax = 0;
    				int type = 0;
    				BigDecimal qValue = null;
    				BigDecimal pValue = null;
    				BigDecimal sValue = null;
    				ObservableList<SimpleStringProperty> altList = null;
    				
    				switch (event) {
    					case XMLStreamConstants.START_ELEMENT:
    						// Attributes are read by position, not by name. A file written with
    						// another attribute order would put values into the wrong fields.
    						name = xmlReader.getAttributeValue(0);
    						einheit = xmlReader.getAttributeValue(1);
    						gewicht = new BigDecimal(xmlReader.getAttributeValue(2));
    						autoWeight = Boolean.parseBoolean(xmlReader.getAttributeValue(3));
    						minmax = Integer.parseInt(xmlReader.getAttributeValue(4));
    						type = Integer.parseInt(xmlReader.getAttributeValue(5));
    						qValue = new BigDecimal(xmlReader.getAttributeValue(6));
    						pValue = new BigDecimal(xmlReader.getAttributeValue(7));
    						sValue = new BigDecimal(xmlReader.getAttributeValue(8));
    						altList = FXCollections.observableArrayList();
    						// Every attribute from index 9 on counts as an alternative value, in
    						// file order. A criterion with no alternatives gets an empty list.
    						for (int i = 9; i < xmlReader.getAttributeCount(); i++) {
    							altList.add(new SimpleStringProperty(xmlReader.getAttributeValue(i)));
    						}
    						if (tmp == null) {
    							tmp = new TreeItem<PrometheeKriterium>(
    									new PrometheeKriterium(null,null,
    											name,
    											einheit,
    											minmax,
    											gewicht,
    											type,
    											qValue,
    											pValue,
    											sValue,
    											autoWeight,
    											altList
    											));
    							tmp.setExpanded(true);
    							if (newRoot == null) {
    								newRoot = tmp;
    							}
    						} else {
    							// Passing the current node as the parent makes the constructor add
    							// this node to the parent's children and redistribute the auto
    							// weights. Only the TreeItem child has to be added here.
    							TreeItem<PrometheeKriterium> child = new TreeItem<PrometheeKriterium>(
    									new PrometheeKriterium(tmp.getValue(),null,
    											name,
    											einheit,
    											minmax,
    											gewicht,
    											type,
    											qValue,
    											pValue,
    											sValue,
    											autoWeight,
    											altList
    											));
    							child.setExpanded(true);
    							tmp.getChildren().add(child);
    							tmp = child;
    						}
    						break;
    					case XMLStreamConstants.END_ELEMENT:
    						// StAX also reports an END_ELEMENT for an empty element, so leaves
    						// climb back correctly. After the root's end tag, tmp becomes null.
    						tmp = tmp.getParent();
    						break;
    					default:
    						break;
    				}
    				
    				event = xmlReader.next();
    			}
    			setRoot(newRoot);
    		}
    	} catch (IOException exception) {
    		exception.printStackTrace();
    		return false;
    	} catch (XMLStreamException | RuntimeException exception) {
    		// A file of another form, whose elements lack these attributes, fails here too.
    		exception.printStackTrace();
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * Imports the data that belongs to the plugin from a file.<p>
     * If the return value is false, a error has occurred while importing the file.
     * @param file {@link File} from which the data should be imported
     * @return true if the file was imported properly, false otherwise
     */
    public boolean importFromFile(File file){
    	// Import wird nicht unterstuetzt.
    	return false;
    }
    
	public static final TreeItem<PrometheeKriterium> getRoot() {
		return root.get();
	}
	
	public static final void setRoot(TreeItem<PrometheeKriterium> root) {
		PrometheeFX.root.setValue(root);
	}

	public static ObjectProperty<TreeItem<PrometheeKriterium>> rootProperty() {
		return root;
	}
}
