/*
 * Checks PPJoin+ against SimpleJoin on the same input. For each threshold, both joins run on
 * records tokenized from two sources, and every SimpleJoin pair is looked up in the PPJoin+
 * result. The report counts the pairs found and not found and, among the found pairs, those whose
 * similarity values agree or differ. readFiles fills the static eingabe list that test hands to
 * both joins, so it runs first in every test.
 */
package evaluation;

import algorithms.AbstractTokenizer;
import algorithms.DefaultTokenizer;
import algorithms.StoppUhr;
import algorithms.ppjoinplus.Correspondence;
import algorithms.ppjoinplus.PPJoinPlus;
import algorithms.ppjoinplus.Record;
import algorithms.ppjoinplus.SimpleJoin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PPJoinPlusCorrectnessTest {
	 
	private static int startIndex = -1;
	private static List<Record> eingabe = null;
	private static List<Match> matches = new ArrayList<Match>();


	public static void main(String[] args) {
		//Startwert für t
		double start = 0.37;
		// Endwert für t
		double end = 1.01;
		// Erhöhung von t in jedem Durchlauf
		double increment = 0.1;
		// Suchtiefe
		int max_Depth = 2;
		// Ähnlichkeitsfunktion
		PPJoinPlus.SimilarityMeasure similarityFunction = PPJoinPlus.SimilarityMeasure.JACCARD;
		// Tokenizer
		AbstractTokenizer tokenizer = new DefaultTokenizer();
		// Für welche Eingabe getestet werden soll
		String matchProblem = "DBLP_ACM";

		System.out.println("precision: \trecall: \tf-measure: \ttime: ");
		try {
			// The threshold is rounded to two decimals on each pass because repeated addition of
			// 0.1 can carry a tiny floating-point error. The rounded value is written back, so the
			// next step starts from it. The runs are 0.37, 0.47 and so on up to 0.97; the next
			// value, 1.07, exceeds end.
			for(double i = start; i <= end; i = i + increment) {
				i = Math.round(i * 100.0) / 100.0;
				System.out.print(i+ ":\n");
				test(i, similarityFunction, max_Depth, matchProblem, tokenizer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void test(double threshold, PPJoinPlus.SimilarityMeasure similarityFunction, int max_Depth, String MP, AbstractTokenizer tokenizer) throws Exception {
		// Reset because readFiles appends to matches.
		startIndex = -1;
		matches = new ArrayList<Match>();

		//Einführungsteil
		readFiles(MP, tokenizer);

		//Laufzeitmesser initialisieren
		StoppUhr s = new StoppUhr();

		//PPJoin+ starten
		s.Starten();
		PPJoinPlus ppjoin = new PPJoinPlus(similarityFunction, threshold, max_Depth);
		List<Correspondence> PPJoinResult = ppjoin.start(eingabe, new LinkedList<>());
		List<Correspondence> SimpleResult = SimpleJoin.start(similarityFunction, threshold, eingabe);
		s.Stoppen();
		
		//Ergebnisse auswerten
		int falsch = 0, richtig = 0, gefundenCount = 0, nichtGefundenCount = 0;
		boolean gefunden;
		Iterator<Correspondence> SimpleIter = SimpleResult.iterator();
		
		Correspondence SimpleC, PPJoinC;
		while (SimpleIter.hasNext()) {
			SimpleC = SimpleIter.next();
			gefunden = false;
			// A fresh iterator for each SimpleJoin pair makes this a full scan of the PPJoin+
			// result per pair, so the work grows with the product of the two result sizes.
			Iterator<Correspondence> PPJoinIter = PPJoinResult.iterator();
			while (PPJoinIter.hasNext()) {
				PPJoinC = PPJoinIter.next();			
				// A pair matches in either orientation, because the two joins may report the same
				// records in swapped order.
				if((SimpleC.getFirst().id == PPJoinC.getFirst().id &&
					SimpleC.getSecond().id == PPJoinC.getSecond().id) ||
					(SimpleC.getFirst().id == PPJoinC.getSecond().id &&
					SimpleC.getSecond().id == PPJoinC.getFirst().id)) {
					// Gefunden! Gleich die Ähnlichkeitswerte prüfen
					if(SimpleC.getSimilarity() != PPJoinC.getSimilarity()) {
						// Similarities are compared with exact equality; any difference, however
						// small, is printed with both ids and both values and is counted in
						// falsch.
						System.out.println(SimpleC.getFirst().id + " " + SimpleC.getSecond().id+ " " + SimpleC.getSimilarity() + " " + PPJoinC.getSimilarity());
						falsch++;
					} else {
						richtig++;
					}
					gefunden = true;
					// Stops at the first matching PPJoin+ pair, so each SimpleJoin pair is counted
					// at most once.
					break;
				}
			}
			// Example: for 100 SimpleJoin pairs, 95 of them found and 93 of those with equal
			// values, the report reads Gefunden 95, 93 gleich, 2 unterschiedlich, and Nicht
			// gefunden 5.
			if(gefunden) {
				// Paar gefunden
				gefundenCount++;
			} else {
				// Paar nicht gefunden
				nichtGefundenCount++;
			}
		}
		
		// PPJoin+ pairs that are absent from SimpleJoin are not counted above; only the two sizes
		// printed here reveal them.
		System.out.println("SimpleJoin results: " + SimpleResult.size());
		System.out.println("PPJoin results: " + PPJoinResult.size());		
		System.out.println("Gefunden: " + gefundenCount + ". Davon " + richtig + " gleich und " + falsch + " unterschiedlich");
		System.out.println("Nicht gefunden: " + nichtGefundenCount + "\n");
	}

	private static void readFiles(String MP, AbstractTokenizer tokenizer) {
		Match m = null;
		List<AbstractMap.SimpleEntry<String,String>> recordsWithIds = new LinkedList<>();

		//Daten aus "Daten" einlesen
		try	{
			// A name such as DBLP_ACM selects DBLP.txt, ACM.txt and DBLP_ACM_matches.txt inside
			// Daten.
			String[] fields = MP.split("_"); 
			String set1 = fields[0];
			String set2 = fields[1];

			//Daten einlesen
			BufferedReader br = new BufferedReader(new FileReader(
					new File("Daten" + File.separator + set1 + ".txt")));
			// The first line of each file is read and dropped as a header.
			String line = br.readLine();
			while ((line = br.readLine()) != null) {
				fields = line.split("\t");
				String sourceId = fields[0];
				String joinAttrValue = fields[1].toLowerCase();
				// Each entry pairs the source key with the lowercased join text; all first-source
				// entries come before the second-source ones in the list.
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
		}

		//Daten in richtiges Format konvertieren
		eingabe = Record.tokenizeWithSourceIds(recordsWithIds, tokenizer);
	}
}
