/*
 * Scores PPJoin+ against a reference match list on a two-source task. For each threshold, test
 * loads and tokenizes both sources through readFiles, runs the join with the chosen similarity
 * measure and search depth, and counts the result pairs that cross the sources as true or false
 * positives. Precision, recall and F-measure follow from those counts and the size of the match
 * list. Static fields pass the records and matches from readFiles to test, which resets them
 * before each load.
 */
package evaluation;

import algorithms.AbstractTokenizer;
import algorithms.DefaultTokenizer;
import algorithms.StoppUhr;
import algorithms.ppjoinplus.Correspondence;
import algorithms.ppjoinplus.PPJoinPlus;
import algorithms.ppjoinplus.Record;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PPJoinPlusEval {

	private static int startIndex = -1;
	private static List<Record> eingabe = null;
	private static ArrayList<Match> matches = new ArrayList<Match>();


	public static void main(String[] args) {
		//Startwert für t
		double start = 0.7;
		// Endwert für t
		double end = 1.01;
		// Erhöhung von t in jedem Durchlauf
		double increment = 0.5;
		// Suchtiefe
		int max_Depth = 2;
		// Ähnlichkeitsfunktion
		PPJoinPlus.SimilarityMeasure similarityFunction = PPJoinPlus.SimilarityMeasure.JACCARD;
		// Tokenizer
		AbstractTokenizer tokenizer = new DefaultTokenizer();
		// Für welche Eingabe getestet werden soll
		String matchProblem = "DBLP_ACM";

		try {
			// With start 0.7 and increment 0.5 there is only one run: the next value, 1.2, exceeds
			// end.
			for(double i = start; i <= end; i = i + increment) {
				i = Math.round(i * 100.0) / 100.0;
				System.out.println("t= "+ i);
				test(i, similarityFunction, max_Depth, matchProblem, tokenizer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void test(double threshold, PPJoinPlus.SimilarityMeasure similarityFunction, int max_Depth, String MP, AbstractTokenizer tokenizer) throws Exception {
		// Set to 0 and incremented once per first-source line, so it ends as the number of
		// first-source records. Example: three lines give 3, and ids 0 to 2 belong to the first
		// source.
		startIndex = 0;
		matches = new ArrayList<Match>();

		//Einführungsteil
		readFiles(MP, tokenizer);

		//Laufzeitmesser initialisieren
		StoppUhr s = new StoppUhr();
		
		//PPJoin+ starten
		s.Starten();
		PPJoinPlus ppjoin = new PPJoinPlus(similarityFunction, threshold, max_Depth);
		// The timer brackets only this call, so tokenizing in readFiles is not part of the
		// measured time.
		List<Correspondence> result = ppjoin.start(eingabe, new LinkedList<>());
		s.Stoppen();
		System.out.println("result pairs: " + result.size());
		
		//Ergebnisse auswerten
		int true_positive = 0, false_positive = 0, resultCount = 0;
		String key_1, key_2;
		boolean located;
		Iterator<Correspondence> iter = result.iterator();
		Correspondence c;
		Record first, second;
		while (iter.hasNext()) {
			c = iter.next();
			first = null;
			second = null;
			
			// Ids below startIndex are taken as first-source records, which relies on record ids
			// numbering the entries in the order they were read, starting at 0. The two checks
			// orient each cross-source pair; pairs within one source leave first null and are
			// skipped.
			if(c.getFirst().id < startIndex && c.getSecond().id >= startIndex) {
				first = c.getFirst();
				second = c.getSecond() ;
				resultCount++;
			}
			if(c.getSecond().id < startIndex&& c.getFirst().id >= startIndex) {
				first = c.getSecond();
				second = c.getFirst() ;
				resultCount++;
			}
			
			if(first != null && second != null) {
				// The keys are the sourceId values kept from column 0 of the data files.
				key_1 = first.sourceId;
				key_2 = second.sourceId;
				
				located = false;
				// A linear scan; a pair counts only in the order first-source key, then
				// second-source key.
				for(int j = 0; j < matches.size(); j++) {
					if((matches.get(j).id_1).equals(key_1) && (matches.get(j).id_2).equals(key_2)) {
						located = true;
						break;
					}
				}
					
				if(located == true) {
					true_positive++;
				} else {
					false_positive++;
				}
			}
		}

		// Example: 30 true and 10 false positives with 60 reference matches give precision 0.75,
		// recall 0.5 and F-measure 2*0.375/1.25 = 0.6.
		double precision = 1.0 * true_positive / (true_positive + false_positive);
		double recall = 1.0 * true_positive / matches.size();
		double fmeasure = 2.0 * (precision * recall) / (precision + recall);
		
		NumberFormat n = NumberFormat.getInstance();
		n.setMaximumFractionDigits(4);
		System.out.println("\nprecision: " + n.format(precision));
		System.out.println("recall: " + n.format(recall));
		System.out.println("F-measure: " + n.format(fmeasure));
	}

	private static void readFiles(String MP, AbstractTokenizer tokenizer) throws IOException {
		Match m = null;
		// Declared outside try so that finally can close whichever reader is open when an
		// exception occurs; closing a reader that is already closed has no effect.
		BufferedReader br = null;
		List<AbstractMap.SimpleEntry<String,String>> recordsWithIds = new LinkedList<>();

		//Daten aus "Daten" einlesen
		try	{
			// A name such as DBLP_ACM selects DBLP.txt, ACM.txt and DBLP_ACM_matches.txt inside
			// Daten.
			String[] fields = MP.split("_"); 
			String set1 = fields[0];
			String set2 = fields[1];

			//Daten einlesen
			br = new BufferedReader(new FileReader(
					new File("Daten" + File.separator + set1 + ".txt")));
			// The first line of each file is read and dropped as a header.
			String line = br.readLine();
			while ((line = br.readLine()) != null) {
				fields = line.split("\t");
				String sourceId = fields[0];
				String joinAttrValue = fields[1].toLowerCase();
				recordsWithIds.add(new AbstractMap.SimpleEntry<>(sourceId, joinAttrValue));
				startIndex++;
			}
			br.close();

			br = new BufferedReader(new FileReader(
					new File("Daten" + File.separator + set2 + ".txt")));
			line = br.readLine();
			while ((line = br.readLine()) != null) {
				fields = line.split("\t");
				String sourceId = fields[0];
				String joinAttrValue = fields[1].toLowerCase();
				recordsWithIds.add(new AbstractMap.SimpleEntry<>(sourceId, joinAttrValue));
			}
			br.close();

			//Match list einlesen
			br = new BufferedReader(new FileReader(
					new File("Daten" + File.separator + MP + "_matches.txt")));
			line = br.readLine();
			while ((line = br.readLine()) != null) {
				fields = line.split("\t");
				m = new Match();
				m.id_1 = fields[0];
				m.id_2 = fields[1];
				matches.add(m);
			}
			br.close();
		} catch(Exception e) {
			e.printStackTrace();
			// Rethrown after printing, so test fails and main's catch ends the threshold loop.
			throw e;
		} finally {
			if (br != null) {
				br.close();
			}
		}

		//Daten in richtiges Format konvertieren
		eingabe = Record.tokenizeWithSourceIds(recordsWithIds, tokenizer);
	}
}
