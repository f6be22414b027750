/*
 * Measures precision, recall, F-measure and run time of EdJoin on a two-source matching task, once
 * per edit threshold from start to end. For each threshold, test resets the shared static state,
 * readFiles loads both sources and the reference match list from the Daten folder, and the
 * correspondences EdJoin returns are checked against that list. The static fields carry data from
 * readFiles to test, so readFiles must run before the join in every run.
 */
package evaluation;

import algorithms.StoppUhr;
import algorithms.edjoin.Correspondence;
import algorithms.edjoin.EdJoin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class EdJoinEval {
	
	/**
	 * Ends as the position of the last first-source record: records at or below it come from the
	 * first source, and those above it from the second. Example: three first-source lines occupy
	 * 0, 1 and 2, so it ends at 2.
	 */
	private static int startIndex = -1;
	/**
	 * Parallel to eingabe: entry i holds the key and title of the text at eingabe[i].
	 */
	private static Object[] objects = null;
	private static String[] eingabe = null;
	private static ArrayList<Match> matches = new ArrayList<Match>();
	
	public static void main(String[] args) {
		//Startwert für t
		int start = 1;
		// Endwert für t
		int end = 10;
		// Erhöhung von t in jedem Durchlauf
		int increment = 1;
		// Qgram-Länge
		int q = 5;
		// Für welche Eingabe getestet werden soll
		String matchProblem = "DBLP_ACM";
		
		System.out.println("precision: \trecall: \tf-measure: \ttime: ");
		try {
			// With start 1, end 10 and increment 1 this runs ten thresholds; an exception in any
			// run ends the whole loop.
			for(int i = start; i <= end; i = i+increment) {
				System.out.print(i + ":\n");
				test(i, q, matchProblem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void test(int tau, int q, String MP) throws Exception {
		// The fields are static, so they are reset before each run; otherwise matches would keep
		// growing and startIndex would keep counting across runs.
		startIndex = -1;
		objects = null;
		matches = new ArrayList<Match>();
		eingabe = null;
		
		//Einführungsteil
		readFiles(MP);

		//Laufzeitmesser initialisieren
		StoppUhr s = new StoppUhr();
		
		//EdJoin starten
		s.Starten();
		LinkedList<Correspondence> result = EdJoin.start(tau, q, eingabe);
		s.Stoppen();
		
		//Ergebnisse auswerten
		int true_positive = 0, false_positive = 0, first, second, resultCount = 0;
		String key_1, key_2;
		boolean located;
		Iterator<Correspondence> iter = result.iterator();
		Correspondence c;
		while (iter.hasNext()) {
			c = iter.next();
			first = -1;
			second = -1;
			
			// Only pairs that cross the two sources are scored. The two checks orient each pair so
			// that first comes from the first source; pairs within one source leave first at -1
			// and are skipped.
			if(c.getFirstObject() <= startIndex && c.getSecondObject() > startIndex) {
				first = c.getFirstObject();
				second = c.getSecondObject() ;
				resultCount++;
			}
			if(c.getSecondObject() <= startIndex && c.getFirstObject() > startIndex) {
				first = c.getSecondObject();
				second = c.getFirstObject() ;
				resultCount++;
			}
			
			if(first > -1 && second > -1) {
				// Correspondence numbers are used as positions in objects, which line up with
				// eingabe because both lists are filled in the same order.
				key_1 = objects[first].getDbkey();
				key_2 = objects[second].getDbkey();
				
				located = false;
				// A linear scan of the reference list; a pair counts only in the order
				// first-source key, then second-source key.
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
		
		// Example: 8 true and 2 false positives with 16 reference matches give precision 0.8,
		// recall 0.5 and F-measure 2*0.4/1.3 ≈ 0.6154. With no scored pairs the first division is
		// 0/0 and yields NaN.
		double precision = 1.0 * true_positive / (true_positive + false_positive);
		double recall = 1.0 * true_positive / matches.size();
		double fmeasure = 2.0 * (precision * recall) / (precision + recall);
		
		NumberFormat n = NumberFormat.getInstance();
		n.setMaximumFractionDigits(4);
		System.out.println(
				n.format(precision) + "\t" +
				n.format(recall) + "\t" +
				n.format(fmeasure) + "\t" +
				s.Laufzeit());
	}
	
	private static void readFiles(String MP) throws IOException {
		ArrayList<Object> all_objects = new ArrayList<Object>();
		ArrayList<String> list = new ArrayList<String>();
		BufferedReader br = null;
		Object o = null;
		Match m = null;
		String line = null;
		String[] values = null;
		//Daten aus "Daten" einlesen
		try	{
			// A name such as DBLP_ACM selects DBLP.txt, ACM.txt and DBLP_ACM_matches.txt inside
			// Daten.
			values = MP.split("_"); 
			String set1 = values[0];
			String set2 = values[1];
			
			//Daten einlesen
			br = new BufferedReader(new FileReader(
					new File("Daten" + File.separator + set1 + ".txt")));
			// The first line of each file is read and dropped, so it is treated as a header.
			line = br.readLine();
			while ((line = br.readLine()) != null) {
				// Lines are tab-separated, with the key in column 0 and the title in column 1; the
				// title is lowercased before use.
				values = line.split("\t");
				o = new Object();
				o.setDbkey(values[0]);
				o.setTitle(values[1].toLowerCase());
				all_objects.add(o);
				list.add(values[1].toLowerCase());
				startIndex++;
			}
			br.close();
			
			br = new BufferedReader(new FileReader(
					new File("Daten" + File.separator + set2 + ".txt")));
			line = br.readLine();
			while ((line = br.readLine()) != null) {
				values = line.split("\t");
				o = new Object();
				o.setDbkey(values[0]);
				o.setTitle(values[1].toLowerCase());
				all_objects.add(o);
				list.add(values[1].toLowerCase());
			}
			br.close();
			
			//Match list einlesen
			br = new BufferedReader(new FileReader(
					new File("Daten" + File.separator + MP + "_matches.txt")));
			line = br.readLine();
			while ((line = br.readLine()) != null) {
				values = line.split("\t");
				m = new Match();
				m.id_1 = values[0];
				m.id_2 = values[1];
				matches.add(m);
			}
			br.close();
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (br != null) {
				br.close();
			}
		}
		
		//Daten in richtiges Array konvertieren
		objects = all_objects.toArray(new Object[all_objects.size()]);
		eingabe = list.toArray(new String[list.size()]);
	}
}
