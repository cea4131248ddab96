package info.collide.archive.dialogs;

import info.collide.archive.xml.Answer;
import info.collide.archive.xml.Entity;
import info.collide.archive.xml.Item;
import info.collide.archive.xml.Query;
import info.collide.archive.xml.Request;
import info.collide.xml.helpers.XMLOps;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds the full query answer and a copy reduced to the names in the item filter. Methods with
 * "Visible" in their name read the reduced copy; the others read the full answer.
 */
public class ResultModel {

	/**
	 * Global answer containing all returned metadata.
	 */
	protected Answer result;

	/**
	 * Viewable answer which can contains the global result in a filtered form.
	 */
	protected Answer visibleResult;

	/*
	 * Item filter containing the names of item that should appear in
	 * visibleAnswer.
	 */
	private Vector itemFilter = new Vector();

	/**
	 * The paging fields are only stored and returned here. Callers keep them consistent with each
	 * other.
	 */
	private int nrOfResults;
	private int nrOfPages;
	private int currentPage;
	/**
	 * Defaults to 12 and has no setter, so it stays 12.
	 */
	private int interval = 12;
	private int firstDoc;
	private int lastDoc;

	/**
	 * Creates a new empty result model.
	 */
	public ResultModel() {
		// empty model
	}

	/**
	 * Creates a new result model with answer parsed from the specified xml
	 * string.
	 * 
	 * @param xmlString
	 *            xml string containing all information about the queried answer
	 */
	public ResultModel(String xmlString) {
		// Parses at once, so a model built this way has a result and a visible result.
		setModel(xmlString);
	}

	/**
	 * Replaces all data of the model by parsing the specified xml string for
	 * the new model data.
	 * 
	 * @param xmlString
	 *            xml string containing all information about the queried answer
	 */
	public void setModel(String xmlString) {
		Document doc = XMLOps.transformStringToDocument(xmlString);
		setModel(doc);
	}

	/**
	 * Replaces all data of the model by parsing the specified document for the
	 * new model data.
	 * 
	 * @param xmlDoc
	 *            document containing all information to configure this model.
	 */
	public void setModel(Document xmlDoc) {
		// create query and configure it with document data
		Element element = xmlDoc.getDocumentElement();
		Query query = new Query();
		query.configureByXML(element);

		// set result and visible result with answer of query
		result = query.getAnswer();
		// The visible copy is built only here. Set the item filter before calling setModel,
		// because a later setItemFilter does not rebuild it.
		visibleResult = itemFilter(result);
	}

	/**
	 * Sets the item filter of this model. The result model only shows those
	 * metadata entries which are defined under the items with the specified
	 * item names.
	 * 
	 * @param filter
	 *            vector containing all names of items. These items are cared
	 *            when accessing model data by the methods with the term visible
	 *            in their names.
	 */
	public void setItemFilter(Vector filter) {
		// Keeps the caller's vector itself. Changing it afterwards changes the filter used by the
		// next setModel.
		itemFilter = filter;
	}

	/**
	 * Returns the item filter of this model.
	 * 
	 * @return vector containing the names of items which are cared when
	 *         accessing the visible model data.
	 */
	public Vector getItemFilter() {
		return itemFilter;
	}

	/**
	 * Returns the name of the item which is located at the position specified
	 * by the index.
	 * 
	 * @param itemNo
	 *            index if item for which the name should be returned
	 * @return system name of the item
	 */
	public String getItemNameAt(int itemNo) {
		return getItemNameAt(itemNo, result);
	}

	/**
	 * Returns the name of the item which is located at the position specified
	 * by the index. Hereby only those items will be regarded which are visible
	 * due to the item filter of this model.
	 * 
	 * @param itemNo
	 *            index of the visible item for which the name should be
	 *            returned.
	 * @return system name of the item
	 */
	public String getVisibleItemNameAt(int itemNo) {
		return getItemNameAt(itemNo, visibleResult);
	}

	/**
	 * Returns the name of the item which is located at the position specified
	 * by the index.
	 * 
	 * @param itemNo
	 *            index of the item within the specified answer for which the
	 *            name should be returned.
	 * @param r
	 *            answer containing all items.
	 * @return system name of the item
	 */
	private String getItemNameAt(int itemNo, Answer r) {
		String itemName = null;

		if (r != null) {
			// Item names come from the first entity only, so this assumes every entity has the
			// same item layout. An answer with no entities fails on elementAt(0).
			Vector vItems = ((Entity) r.getEntities().elementAt(0)).getItems();
			if (itemNo < vItems.size()) {
				itemName = ((Item) vItems.elementAt(itemNo)).getName();
			}
		}
		return itemName;
	}

	/**
	 * Returns a vector containing the names of all items for which metadata
	 * entries were queried.
	 * 
	 * @return vector of item names which are query regarding in that model.
	 */
	public Vector getItemNames() {
		return getItemNames(result);
	}

	/**
	 * Returns a vector containing the names of all items that are visible due
	 * to the itemFilter of this model.
	 * 
	 * @return vector of item names which may be displayed in one of the view
	 *         components.
	 */
	public Vector getVisibleItemNames() {
		return getItemNames(visibleResult);
	}

	/**
	 * Returns a vector containing the names of all items for which metadata
	 * entries were requested.
	 * 
	 * @param r
	 *            answer of which item names should extracted.
	 * @return vector of item names contained in the specified answer.
	 */
	private Vector getItemNames(Answer r) {
		Vector names = new Vector();

		if (r != null) {
			// Names come from the first entity. An answer with no entities gives no names.
			Vector vItems = getEntityCount(r) != 0 ? ((Entity) r.getEntities().elementAt(0)).getItems() : new Vector();
			for (int i = 0; i < vItems.size(); i++) {
				names.add(((Item) vItems.elementAt(i)).getName());
			}
		}
		return names;
	}

	/**
	 * Returns the index of the item with the specified name. Beginning at 0 the
	 * index of that item can by accessed using this return value.
	 * 
	 * @param name
	 *            system name of the item for which its index should be returned
	 * @return index of item with specified system name
	 */
	public int getItemIndex(String name) {
		return getItemIndex(name, result);
	}

	/**
	 * Returns the index of the item with the specified name. Beginning at 0 the
	 * index of that visible item can by accessed using this return value.
	 * Hereby only those items will be regarded which are visible due to the
	 * item filter of this model.
	 * 
	 * @param name
	 *            system name of the item for which its index should be returned
	 * @return index of item with specified system name
	 */
	public int getVisibleItemIndex(String name) {
		return getItemIndex(name, visibleResult);
	}

	/**
	 * Returns the index of the item with the specified name. Beginning at 0 the
	 * index of that item can by accessed using this return value.
	 * 
	 * @param name
	 *            system name of the item for which its index should be returned
	 * @param r
	 *            answer in which the item is searched
	 * @return index of item with specified system name, -1 if not found
	 */
	private int getItemIndex(String name, Answer r) {
		if (r != null && getEntityCount(r) != 0) {
			Vector vItems = ((Entity) r.getEntities().elementAt(0)).getItems();
			for (int i = 0; i < vItems.size(); i++) {
				// Returns the first match. Every item name must be non-null.
				if (((Item) vItems.get(i)).getName().equals(name)) { return i; }
			}
		}
		return -1;
	}

	/**
	 * Returns the value of the specified item with the specified index within
	 * its queried entity. The answer is of course only valid if the specified
	 * indices are lower than the counts of the according entities and items.
	 * 
	 * @param entityNo
	 *            index of entity within the answer of the query
	 * @param itemNo
	 *            index of item within the specified entity
	 * @return value of specified metadata entry
	 */
	public String getItemValueAt(int entityNo, int itemNo) {
		return getItemValueAt(entityNo, itemNo, result);
	}

	/**
	 * Returns the value of the specified visible item with the specified index
	 * within its queried entity. The answer is of course only valid if the
	 * specified indices are lower than the counts of the according entities and
	 * items. Note that all answers of this method are only visible ones, that
	 * means that the specified indices will be interpreted relative to the item
	 * filter given to this model.
	 * 
	 * @param entityNo
	 *            index of entity within the answer of the query
	 * @param itemNo
	 *            index of item within the specified entity (relative to item
	 *            filter of this model)
	 * @return value of specified metadata entry
	 */
	public String getVisibleItemValueAt(int entityNo, int itemNo) {
		return getItemValueAt(entityNo, itemNo, visibleResult);
	}

	/**
	 * Returns the value of the specified item with the specified index within
	 * its queried entity. The answer is of course only valid if the specified
	 * indices are lower than the counts of the according entities and items.
	 * 
	 * @param entityNo
	 *            index of entity within the answer of the query
	 * @param itemNo
	 *            index of item within the specified entity
	 * @param r
	 *            answer of which the queried value should be returned.
	 * @return value of specified metadata entry
	 */
	private String getItemValueAt(int entityNo, int itemNo, Answer r) {
		// Stays null when either index is past the end.
		String res = null; // default return value if index is out of bounds for
		// at least 1

		try { // try {} catch to check index values by array out of bounds
			// exception
			if (r != null) {
				Vector vEntities = r.getEntities();
				if (entityNo < vEntities.size()) {
					Entity entityElement = (Entity) vEntities.elementAt(entityNo);
					Vector vItems = entityElement.getItems();
					if (itemNo < vItems.size()) {
						res = ((Item) vItems.elementAt(itemNo)).getValue();
					}
				}
			}
			return res;
		} catch (Exception e) {
			// out of bounds
			return null;
		}
	}

	/**
	 * Returns the value of the specified item with the specified index within
	 * its queried entity. The answer is of course only valid if the specified
	 * indices are lower than the counts of the according entities and items.
	 * 
	 * @param entityNo
	 *            index of entity within the answer of the query
	 * @param itemName
	 *            name of item for which the value should be returned
	 * @return value of specified metadata entry
	 */
	public String getItemValueAt(int entityNo, String itemName) {
		return getItemValueAt(entityNo, itemName, result);
	}

	/**
	 * Returns the value of the specified item with the specified index within
	 * its queried entity. The answer is of course only valid if the specified
	 * indices are lower than the counts of the according entities and items.
	 * 
	 * @param entityNo
	 *            index of entity within the answer of the query
	 * @param itemName
	 *            name of item for which the value should be returned
	 * @return value of specified metadata entry
	 */
	public String getVisibleItemValueAt(int entityNo, String itemName) {
		return getItemValueAt(entityNo, itemName, visibleResult);
	}

	/**
	 * Returns the value of the specified item with the specified index within
	 * its queried entity. The answer is of course only valid if the specified
	 * indices are lower than the counts of the according entities and items.
	 * 
	 * @param entityNo
	 *            index of entity within the answer of the query
	 * @param itemName
	 *            name of item for which the value should be returned
	 * @param r
	 *            answer of which the queried value should be returned.
	 * @return value of specified metadata entry
	 */
	private String getItemValueAt(int entityNo, String itemName, Answer r) {
		int itemNo = -1; // will be set to new index

		int newEntityNo = entityNo;
		if (r != null) {
			// Unlike the index overload, entityNo is not range-checked before this lookup. It must
			// be a valid entity index.
			Vector vItems = ((Entity) r.getEntities().elementAt(newEntityNo)).getItems();
			for (int i = 0; i < vItems.size(); i++) {
				String name = ((Item) vItems.elementAt(i)).getName();
				// The loop does not stop at a match, so if a name repeats, the last item with that
				// name wins.
				if (name.equals(itemName)) {
					itemNo = i;
				}
			}
		}
		// -1 means no item had the name, so the result is null rather than a lookup.
		return itemNo != -1 ? getItemValueAt(newEntityNo, itemNo, r) : null;
	}

	/**
	 * Returns the count of all metadata entries for one queried item.
	 * 
	 * @return count of metadata entries per item.
	 */
	public int getEntitiyCount() {
		return getEntityCount(result);
	}

	/**
	 * Returns the count of visible metadata entries for one queried item. Note
	 * that all results are only visible ones, that means restricted by the
	 * items included in the item filter of this model to be shown.
	 * 
	 * @return count of visible metadata entries.
	 */
	public int getVisibleEntityCount() {
		return getEntityCount(visibleResult);
	}

	/**
	 * Returns the count of all metadata entries for the queried item.
	 * 
	 * @param r
	 *            answer of which the queried value should be returned.
	 * @return count of metadata entries for the queried item.
	 */
	private int getEntityCount(Answer r) {
		return r != null ? r.getEntities().size() : 0;
	}

	/**
	 * Returns the count of items for which metadata entries were queried.
	 * 
	 * @return count of queried items
	 */
	public int getItemCount() {
		return getItemCount(result);
	}

	/**
	 * Returns the count of visible items for which metadata entries were
	 * queried. Note that all results are only visible ones, that means
	 * restricted by the items included in the item filter of this model to be
	 * shown.
	 * 
	 * @return count of queried visible items
	 */
	public int getVisibleItemCount() {
		return getItemCount(visibleResult);
	}

	/**
	 * Returns the count of items for which metadata entries were queried.
	 * 
	 * @param r
	 *            answer of which the queried value should be returned.
	 * @return count of queried items
	 */
	private int getItemCount(Answer r) {
		// Item count is determined by entity count...if there is no entity there
		// is no item too!
		int count = 0;
		// The entity count guard keeps an empty answer at 0 items instead of failing on
		// elementAt(0).
		if (r != null && getEntityCount(r) != 0) {
			count = ((Entity) r.getEntities().elementAt(0)).getItems().size();
		}
		return count;
	}

	/**
	 * Returns the entity which is specified by the index entityNo as request.
	 * 
	 * @param entityNo
	 *            index of entity within the answer of the query
	 * @return request containing all metadata values of the specified entity
	 */
	public Request getEntityAsRequest(int entityNo) {
		// Reads the full result, not the visible one. setModel must have run first.
		Vector vEntities = result.getEntities();

		Request request = new Request();

		if (entityNo < vEntities.size()) {
			Entity entity = (Entity) vEntities.elementAt(entityNo);
			request.setItems(entity.getItems());
		}

		return request;
	}

	/**
	 * Adds a new item to an existing entity specified by its index. If this
	 * item has not been queried until now, it will be added (together with its
	 * value) to the configuration of this model. Note that these information
	 * get lost, if the model will be configured by another xml answer.
	 * 
	 * @param entityNo
	 *            index of the entity where a new item should be added
	 * @param itemName
	 *            system name of the new item to be added
	 * @param itemValue
	 *            value of the new item to be added
	 */
	public void addItemToEntity(int entityNo, String itemName, String itemValue) {
		// Does nothing when there is no model or the index is out of range. The item goes into the
		// full result only, so the visible copy does not show it until the model is rebuilt.
		if (result != null) {
			if (entityNo < result.getEntities().size()) {
				Item item = new Item();
				item.setName(itemName);
				item.setValue(itemValue);

				Entity entity = (Entity) result.getEntities().elementAt(entityNo);
				entity.addItem(item);
			}
		}
	}

	/**
	 * Checks whether this model contains an item with specified system name.
	 * 
	 * @param itemName
	 * @return true, if this model contains an item with the specified name,
	 *         false otherwise
	 */
	public boolean containsItem(String itemName) {
		boolean found = false;
		// The guard keeps getItemNameAt from reaching into an answer with no entities. Item names
		// are compared from the first entity.
		if (this.getEntitiyCount() > 0) {
			for (int i = 0; i < this.getItemCount(); i++) {
				if (this.getItemNameAt(i).equals(itemName)) {
					found = true;
				}
			}
		}
		return found;
	}

	/* Filter methods */

	/**
	 * Filters the specified entity by removing all item by vector of items,
	 * whose name is not specified in the item filter of this model.
	 * 
	 * @param entity
	 *            entity which should be filtered
	 * @return vector containing all items of the specified entity which are
	 *         corresponding to the itemFilter of this model.
	 */
	private Vector itemFilter(Entity entity) {
		// The items come out in filter order, not in the entity's order. Filter names the entity
		// lacks are skipped.
		Vector items = new Vector();

		Iterator filterIterator = getItemFilter().iterator();
		// check for all visible items, if they are contained in new entity
		// to be created
		while (filterIterator.hasNext()) {
			String name = (String) filterIterator.next();
			Item item = entity.getItem(name);
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * Filters the specified query answer into another query answer by removing
	 * all items whose names are not contained in the item filter of this model.
	 * 
	 * @param answer
	 *            query answer to be filtered
	 * @return visible query answer containing only those items of the original
	 *         query answer whose names are contained in the item filter of this
	 *         model.
	 */
	private Answer itemFilter(Answer answer) {
		// Every source entity yields exactly one filtered entity, even an empty one. This keeps
		// row indices equal between the full and visible answers. Column indices match across
		// entities only if each entity has every filtered item. Otherwise later items shift left
		// in the entities that lack one.
		Answer newAnswer = new Answer();
		Vector entities = answer.getEntities();
		Iterator itr = entities.iterator();

		// iterate through all entities and filter them for visible items
		while (itr.hasNext()) {
			Entity entity = (Entity) itr.next();
			Entity newEntity = new Entity();
			// Filter order decides column order. For example, a filter of ["title", "docId"] puts
			// title at visible index 0 whatever its position in the entity.
			Iterator filterIterator = getItemFilter().iterator();

			// check for all visible items, if they are contained in new entity
			// to be created
			while (filterIterator.hasNext()) {
				String name = (String) filterIterator.next();
				Item item = entity.getItem(name);
				if (item != null) {
					newEntity.addItem(item);
				}
			}

			// add new filtered entity to new filtered answer
			newAnswer.addEntity(newEntity);
		}

		return newAnswer;
	}

	/**
	 * Returns the index of the last entity whose "docId" item has the
	 * specified value, or -1 if there is none.
	 */
	public int getItemNumber(String docID) {
		// This local shadows the field, so the field is reached through this.result.
		int result = -1;
		Vector entities = this.result.getEntities();
		for (int i = 0; i < entities.size(); i++) {
			Entity entity = (Entity) entities.elementAt(i);
			Vector items = entity.getItems();
			for (int j = 0; j < items.size(); j++) {
				Item item = (Item) items.elementAt(j);
				// Every item name and every "docId" value must be non-null. The scan goes on after
				// a match, so the last entity with the id wins.
				if (item.getName().equals("docId")) {
					String possibleDocID = item.getValue();
					if (possibleDocID.equals(docID)) {
						result = i;
					}
				}
			}
		}
		return result;
	}

	/**
	 * @return Returns the firstDoc.
	 */
	public int getFirstDoc() {
		return firstDoc;
	}

	/**
	 * @param firstDoc
	 *            The firstDoc to set.
	 */
	public void setFirstDoc(int firstDoc) {
		this.firstDoc = firstDoc;
	}

	/**
	 * @return Returns the lastDoc.
	 */
	public int getLastDoc() {
		return lastDoc;
	}

	/**
	 * @param lastDoc
	 *            The lastDoc to set.
	 */
	public void setLastDoc(int lastDoc) {
		this.lastDoc = lastDoc;
	}

	/**
	 * @return Returns the nrOfResults.
	 */
	public int getNrOfResults() {
		return nrOfResults;
	}

	/**
	 * @param nrOfResults
	 *            The nrOfResults to set.
	 */
	public void setNrOfResults(int nrOfResults) {
		this.nrOfResults = nrOfResults;
	}

	public int getInterval() {
		return interval;
	}

	public int getNrOfPages() {
		return nrOfPages;
	}

	public void setNrOfPages(int nrOfPages) {
		this.nrOfPages = nrOfPages;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
