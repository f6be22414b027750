/*
 * Matches objects of two sets by comparing attribute values fetched from the database.
 * setComparableObject runs a query built from attribute expressions for each side and loads the
 * rows into column arrays in shared fields: index 0 holds the domain side and index 1 the range
 * side. The attrMatch2 variants must therefore load both sides before scoring. One variant
 * re-scores the pairs of an existing mapping. The other compares every input object with every
 * output object, keeps pairs by threshold or by a per-object top-k cutoff, and hands
 * single-attribute trigram matching to a variant that precomputes n-grams.
 */
package de.galvavia.operators;

import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.mapping.CacheDB;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.utils.StringSimilarity;
import de.galvavia.utils.array.FloatArray;
import de.galvavia.utils.array.IntArray;
import de.galvavia.utils.array.StringArray;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.PriorityQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Matcher {

    /**
     * Receives the chunk progress markers and timing stamps written by the methods below.
     */
    private final transient Log log = LogFactory.getLog(this.getClass());

	private OperatorDB opsDB;
	private SetManipulation opsSet;
	private CacheDB cache;
	private TypeChecker typeChecker;
	private IntArray[] objectId = new IntArray[2]; // dom / ran
	private StringArray[][] objectStringValue = new StringArray[2][]; // dom / ran
	private FloatArray[][] objectNumberValue = new FloatArray[2][]; // dom / ran
	private IntArray[][] objectNull = new IntArray[2][]; // dom / ran
	/**
	 * Set by each setComparableObject call, so after loading both sides these hold the column
	 * types and column count of the range query.
	 */
	private boolean[] typeIsNumber;
	/**
	 * Number of compared attributes: the query's column count minus the leading object id column.
	 */
	private int noOfAttr;
	
//===<init>===

	public Matcher(OperatorDB opsDB, SetManipulation opsSet) {
	    // The cache is taken from opsDB so that queries and statement closing go through the same
	    // database handler.
	    this.opsDB = opsDB;
		cache = opsDB.cache;
		this.opsSet = opsSet;
	    typeChecker = new TypeChecker(cache);
	}

//===Matcher for single value attributes===
	
	public final int UNKNOWN   = 0;
	/**
	 * Codes for simTypeInt; UNKNOWN or any other value makes string attributes contribute a factor
	 * of 1 to the similarity.
	 */
	public final int TRIGRAM   = 1;
	public final int EDITDIST  = 2;
	public final int AFFIX     = 3;
	
	/**
	 * Loads one side (xy 0 = domain, 1 = range) into the column arrays, fetching objects in chunks
	 * of 10000. For example, 25000 objects run off = 0, 1, 2 and store the ranges 0–10000,
	 * 10000–20000 and 20000–30000. With zero objects the loop never runs and the arrays are not
	 * rebuilt, which is why the callers return early on empty input.
	 */
	private void setComparableObject(ObjectInstancesId objects, String[] attrTrafo, int xy) 
	       throws OperatorExecutionException {
		
		int size = objects.size();
		int offset = 10000;
		
		try {
		 for (int off=0; (off*offset)<size; off++) {
		  log.debug("/"+off);
		  // store and query db
		  opsDB.storeObjectInstances(objects, 0, true, off*offset, (off+1)*offset);
		  	// Column 1 is the object id and each attrTrafo expression adds one column; distinct
		  	// can yield fewer rows than the objects given.
		  	String select = "select distinct opmr_inputobjectid_fk";
		  	int i = 0;
		  	while (i<attrTrafo.length) {
		  		select += ","+attrTrafo[i++];
		  	}
		  String[] query = opsDB.buildQuery(
		  			select, 
		  			"domain",
		  			false, null, -1);
		  ResultSet transfObject = cache.dbHandler.executeSelect(query[1]+query[0]);
		  try {
		  
			  // determine attribute types (first iteration only)
			  if (off==0) {
				  ResultSetMetaData metaData = transfObject.getMetaData();
				  noOfAttr = metaData.getColumnCount()-1;
				  typeIsNumber = new boolean[noOfAttr];
				  for (i=0;i<noOfAttr;i++) {
	 				  // Only INTEGER, SMALLINT, TINYINT and FLOAT columns count as numbers; every
	 				  // other type, decimals included, is read as a string.
	 				  typeIsNumber[i] = (metaData.getColumnType(i+2) == Types.INTEGER)
	 				                 || (metaData.getColumnType(i+2) == Types.SMALLINT)
	 				                 || (metaData.getColumnType(i+2) == Types.TINYINT)
	 				                 || (metaData.getColumnType(i+2) == Types.FLOAT);
				  }
				  objectStringValue[xy] = new StringArray[noOfAttr];
				  objectNumberValue[xy] = new FloatArray[noOfAttr];
				  objectNull[xy] = new IntArray[noOfAttr];
				  objectId[xy] = new IntArray();
				  for (i=0;i<noOfAttr;i++) {
					  objectStringValue[xy][i] = new StringArray();
					  objectNumberValue[xy][i] = new FloatArray();
					  objectNull[xy][i] = new IntArray();
				  }
			  }
		  
			  // store objects in arrays for fast access
			  int j;
			  while (transfObject.next()) {
				  objectId[xy].add(transfObject.getInt(1));
				  for (j=0; j<noOfAttr; j++) {
					    if (typeIsNumber[j])
		                    objectNumberValue[xy][j].add(transfObject.getFloat(j+2));
					    else
					    	objectStringValue[xy][j].add(transfObject.getString(j+2));
					    // wasNull refers to the value read just above, so it must follow that get;
					    // a null is still stored as a placeholder to keep positions aligned.
					    objectNull[xy][j].add(transfObject.wasNull()?1:0);
				  }
			  }
			  log.debug("\\");
		  } finally {
			  cache.dbHandler.closeStatement(transfObject);
		  }
		 }
		 log.debug("done");
		} catch (SQLException e) {
			throw new OperatorExecutionException("OperatorExecutionException: operator attrMatch2.\n"+e.toString());
		} catch (UnknownSourceException e) {
			throw new OperatorExecutionException("OperatorExecutionException: operator attrMatch2.\n"+e.toString());
		}
	}
	
	/**
	 * Re-scores each correspondence already in mapResult and keeps the pairs whose product of
	 * attribute similarities reaches threshold. An empty mapping returns an empty result before
	 * any query runs.
	 */
	public MappingResultId attrMatch2(MappingResultId mapResult, int simTypeInt, float threshold, String[][] attrTrafo) 
	        throws OperatorExecutionException {
		log.debug("Matcher.attrMatch2() 1 : "+System.currentTimeMillis());
		
		MappingResultId result = new MappingResultId(mapResult.inputLDSId, mapResult.outputLDSId);
		if (mapResult.correspondences.size() == 0)
		   return result;
		
		setComparableObject(mapResult.domain(), attrTrafo[0], 0);
		setComparableObject(mapResult.range(), attrTrafo[1], 1);
		
		log.debug("Matcher.attrMatch2() 2 : "+System.currentTimeMillis());
		
		float sim;
		int domId; 
		int ranId; 
		String domString;
		String ranString;
		float domInt;
		float ranInt;
		int j;
		int[] pos=new int[2];
		for (CorrespondenceIds corr:mapResult.correspondences.keySet()) {
			sim=1;
			domId=corr.domainId;
			ranId=corr.rangeId;
			// get domain and range object values from comparableobject array
			// consider cases of missing empty attribute values
			pos[0] = objectId[0].indexOf(domId);
			pos[1] = objectId[1].indexOf(ranId);
			for (j=0; j<noOfAttr; j++) {
				// An attribute missing on either side is skipped, so a pair with no comparable
				// attributes keeps sim 1 and passes any threshold up to 1.
				if ((objectNull[0][j].get(pos[0])==1) || (objectNull[1][j].get(pos[1])==1)) {
					continue;
				}
				if (typeIsNumber[j]) {
					domInt=objectNumberValue[0][j].get(pos[0]);
					ranInt=objectNumberValue[1][j].get(pos[1]);
					// Relative difference against the larger value. For example, 80 and 100 give 1
					// - 20/100 = 0.8.
					sim=sim*(1-(domInt==ranInt?0:domInt>ranInt?(domInt-ranInt)/domInt:(ranInt-domInt)/ranInt));
				} else {
					// Strings are upper-cased so the comparison ignores case.
					domString = objectStringValue[0][j].get(pos[0]).toUpperCase();
					ranString = objectStringValue[1][j].get(pos[1]).toUpperCase();
					switch(simTypeInt) {
					 case TRIGRAM:
						 sim=sim*StringSimilarity.computeTrigramSimilarity(domString,ranString);
						 break;
					 case EDITDIST:
						 sim=sim*StringSimilarity.computeEditDistanceSimilarity(domString,ranString);
						 break;
					 case AFFIX:
						 sim=sim*StringSimilarity.computeAffixSimilarity(domString,ranString);
						 break;
					 default: break;
					}
				}
			}
			if (sim>=threshold)
				   result.correspondences.put(
						   new CorrespondenceIds(domId,ranId),
						   new CorrespondenceMeta(sim,1,-1));
		}

		log.debug("Matcher.attrMatch2() 3 : "+System.currentTimeMillis());
		return result;
	}
	
	/**
	 * Single-attribute case: computes each object's string and trigrams once, instead of once per
	 * pair, then compares every non-null input with every non-null output.
	 */
	private MappingResultId attrMatch2Trigram(
			ObjectInstancesId inputObjects, ObjectInstancesId outputObjects, int simTypeInt, 
			float threshold, int top, String[][] attrTrafo) 
	        throws OperatorExecutionException {
		
		log.debug("Matcher.attrMatch2Trigram() 1 : "+System.currentTimeMillis());
		
		MappingResultId result = new MappingResultId(
		   		  inputObjects.ldsId, outputObjects.ldsId);
		int m=inputObjects.size();
		int n=outputObjects.size();
		if ((m==0)||(n==0))
			return result;
		else {
			setComparableObject(inputObjects, attrTrafo[0], 0);
			setComparableObject(outputObjects, attrTrafo[1], 1);
		}
		
		log.debug("Matcher.attrMatch2Trigram2() 2 : "+System.currentTimeMillis());
		
		MappingResultId tempRes;

		float localthr; 
		// Row counts from the query replace the parameter sizes, since distinct rows may be fewer
		// than the objects given.
		m=objectId[0].size();
		n=objectId[1].size();
		
		String[][] inputnGrams = new String[m][];
		int[][] inputnGramsId = new int[m][];
		String[] inputStrings = new String[m];
		String inputString;
		for(int i=0; i<m; i++) {
			if (objectNull[0][0].get(i)==0) {
				// a number is read from its own array (its text only marks it as present)
				inputString = typeIsNumber[0] ? String.valueOf(objectNumberValue[0][0].get(i)) : objectStringValue[0][0].get(i).toUpperCase();
				inputStrings[i] = inputString;
				inputnGrams[i] = StringSimilarity.generateNGrams(inputString,3);
				inputnGramsId[i] = StringSimilarity.generateNGramId(inputnGrams[i]);
			} else {
				inputStrings[i] = null;
			}
		}
				
		String[][] outputnGrams = new String[n][];
		int[][] outputnGramsId = new int[n][];
		String[] outputStrings = new String[n];
		String outputString;
		for(int j=0; j<n; j++){
			if (objectNull[1][0].get(j)==0) {
				// a number is read from its own array (its text only marks it as present)
				outputString = typeIsNumber[0] ? String.valueOf(objectNumberValue[1][0].get(j)) : objectStringValue[1][0].get(j).toUpperCase();
				outputStrings[j] = outputString;
				outputnGrams[j] = StringSimilarity.generateNGrams(outputString,3);
				outputnGramsId[j] = StringSimilarity.generateNGramId(outputnGrams[j]);
			} else {
				outputStrings[j] = null;
			}
		}
		
		for (int i=0; i<m; i++) {
			log.trace((i+1)+" of "+m+" input objects");
			if (inputStrings[i]!=null) {
				tempRes = new MappingResultId(
			   		  inputObjects.ldsId, outputObjects.ldsId);
				int topCnt = 0;
				PriorityQueue<Float> topSims = new PriorityQueue<Float>();
				// Without top, the fixed threshold applies; with top, the start value 1 is
				// replaced as soon as the first output is scored.
				localthr = (top==-1?threshold:1);
				for(int j=0; j<n; j++) {
					if (outputStrings[j]!=null) {
						   
						float sim;
						if (typeIsNumber[0]) {
							// numbers are compared as in the general matcher
							float inputInt=objectNumberValue[0][0].get(i);
							float outputInt=objectNumberValue[1][0].get(j);
							sim=1-(inputInt==outputInt?0:inputInt>outputInt?(inputInt-outputInt)/inputInt:(outputInt-inputInt)/outputInt);
						} else
							sim = StringSimilarity.computeNGramSimilarity(
								inputStrings[i],outputStrings[j],3,inputnGramsId[i],outputnGramsId[j]);
						   tempRes.correspondences.put(new CorrespondenceIds(objectId[0].get(i),objectId[1].get(j)),
						   	 					  new CorrespondenceMeta(sim,1,-1));
						   if (top!=-1) {
						      // the threshold is the lowest of the top best similarities
						      topSims.add(sim);
						      if (topCnt<top) {
						         topCnt++;
						      } else {
						         topSims.poll();
						      }
						      localthr = topSims.peek();
						   }
					  }
				}
				// Filtering happens only after all outputs are scored, because the cutoff is final
				// only then; ties at the cutoff can keep more than top pairs.
				for (CorrespondenceIds corr:tempRes.correspondences.keySet()) {
					 if (tempRes.correspondences.get(corr).confidence>=localthr) {
						 result.correspondences.put(corr,tempRes.correspondences.get(corr));
					 }
				}
			}
		}
		
		log.debug("Matcher.attrMatch2Trigram() 3 : "+System.currentTimeMillis());

		return result;
		
}



	// IN/OUT : first ObjectInstances, second ObjectInstances
	// PARA   : attribute similarity type, threshold, top, attribute transformations
	public MappingResultId attrMatch2(
			            ObjectInstancesId inputObjects, ObjectInstancesId outputObjects, 
			            int simTypeInt, float threshold, int top,
			            String[][] attrTrafo) 
	                    throws OperatorExecutionException {
		
	 // The check looks only at the domain expressions; the range side is assumed to have a single
	 // expression too, since only column 0 is compared.
	 if ((simTypeInt == TRIGRAM) && (attrTrafo[0].length==1)) { // special case: speeds up trigram on a single attribute
		return attrMatch2Trigram(inputObjects, outputObjects, simTypeInt, threshold, top, attrTrafo);
	 }
		
	 log.debug("Matcher.attrMatch2() 1 : "+System.currentTimeMillis());		

	 MappingResultId result = new MappingResultId(
	   		  inputObjects.ldsId, outputObjects.ldsId);
	 int m=inputObjects.size();
	 int n=outputObjects.size();
	 if ((m==0)||(n==0))
	    return result;
	 else {
		setComparableObject(inputObjects, attrTrafo[0], 0);
		setComparableObject(outputObjects, attrTrafo[1], 1);
	 }
		
	 log.debug("Matcher.attrMatch2() 2 : "+System.currentTimeMillis());		

	 // Rows are addressed by loop position, so a count mismatch after the distinct query would
	 // misalign ids and values, and it is rejected here.
	 if ((m!=objectId[0].size()) || (n!=objectId[1].size()))
		throw new OperatorExecutionException("OperatorExecutionException: operator attrMatch2. "+
     "Different number of objects (db vs. param)!");			

		for (int i=0;i<m;i++) {
			log.trace((i+1)+" of "+m+" input objects");
			MappingResultId tempRes = new MappingResultId(
						   inputObjects.ldsId, outputObjects.ldsId);
			int topCnt = 0;
			PriorityQueue<Float> topSims = new PriorityQueue<Float>();
			// localthr is recomputed for each input object, so every input keeps its own top
			// pairs.
			float localthr = (top==-1?threshold:1);
			for(int j=0; j<n; j++) {
			   float sim = 1.0f;
			   for (int k=0; k<noOfAttr; k++) {
			       // As in the mapping variant, missing attributes are skipped and leave the
			       // product unchanged.
			       if ((objectNull[0][k].get(i)==1) || (objectNull[1][k].get(j)==1)) {
			    		continue;
				    }
				    if (typeIsNumber[k]) {
					   float inputInt=objectNumberValue[0][k].get(i);
					   float outputInt=objectNumberValue[1][k].get(j);
					   sim=sim*(1-(inputInt==outputInt?0:inputInt>outputInt?(inputInt-outputInt)/inputInt:(outputInt-inputInt)/outputInt));
				    } else {
					   String inputString = objectStringValue[0][k].get(i).toUpperCase();
					   String outputString = objectStringValue[1][k].get(j).toUpperCase();
					   switch(simTypeInt) {
					      case TRIGRAM:   sim=sim*StringSimilarity.computeTrigramSimilarity(inputString,outputString);break;
					      case EDITDIST:  sim=sim*StringSimilarity.computeEditDistanceSimilarity(inputString,outputString);break;
					      case AFFIX:     sim=sim*StringSimilarity.computeAffixSimilarity(inputString,outputString);break;
					      default: break;
					   }
				    }
				}
				// Every pair is scored into tempRes first; only those reaching localthr are copied
				// into the result below.
				tempRes.correspondences.put(new CorrespondenceIds(objectId[0].get(i),objectId[1].get(j)),
											new CorrespondenceMeta(sim,1,-1));
				if (top!=-1) {
					// the threshold is the lowest of the top best similarities
					topSims.add(sim);
					if (topCnt<top) {
						topCnt++;
					} else {
						topSims.poll();
					}
					localthr = topSims.peek();
				}
			}
			for (CorrespondenceIds corr:tempRes.correspondences.keySet()) {
				if (tempRes.correspondences.get(corr).confidence>=localthr) {
					result.correspondences.put(corr,tempRes.correspondences.get(corr));
				}
			}
		}
		
		log.debug("Matcher.attrMatch2() 3 : "+System.currentTimeMillis());		

		return result;
}

}
