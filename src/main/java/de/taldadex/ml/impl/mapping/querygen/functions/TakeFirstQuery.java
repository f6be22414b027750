package de.taldadex.ml.impl.mapping.querygen.functions;

import de.taldadex.ml.impl.util.GHashBag;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Creates a query mapping providers using the first query which covers an instance of the input set. Thereby the query which
 * comes first in the query mapping is used.
 */
public class TakeFirstQuery extends AbstractQueryGeneratorSelectionFunction {

	/**
	 * Kept across calls to run(), so ids covered in an earlier run still count as covered in a
	 * later run on the same object.
	 */
	private final GHashBag<String> coveredInstanceIDs = new GHashBag<String>();
	private final Logger log = Logger.getLogger(TakeFirstQuery.class);

	public TakeFirstQuery() {
		super();
	}

	public TakeFirstQuery(IObjectInstanceProvider inputInstances, IMappingStoreProvider queryMapping) {
		super(inputInstances, queryMapping);
	}

	@Override
	public void run() {
		try {
			Iterator<IMappingEntry> iterator = queryMapping.iterator();
			int i = 0;
			while (iterator.hasNext()) {
				final IMappingEntry me = iterator.next();
				IObjectInstance left = me.getLeft();
				IObjectInstance right = me.getRight();

				// Only the first entry per left instance id is kept, so which query survives
				// depends on the iteration order of queryMapping.
				if (!coveredInstanceIDs.containsKey(left.getId())) {
					++i;
					log.debug("First query covering instance. Keep. " + right.getValue("query") + " " + i);
					coveredInstanceIDs.add(left.getId());
				} else {
					// instance already covered by an earlier query -> remove this one
					log.debug("Already covered instance. Remove. " + right.getValue("query"));
					// Removes through the iterator, so queryMapping itself is pruned in place and
					// the loop can go on.
					iterator.remove();
				}
			}
			log.debug(queryMapping.getSize() + " Queries selected");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
