package algorithms.ppjoinplus;

import algorithms.AbstractTokenizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A record of a set-similarity join: its distinct tokens, each replaced by its rank in the global token
 * order (rarest token first) and sorted by that rank.
 */
public class Record {

	/** The position of the record in the input list, counted from 0. */
	public final int id;

	/** The key of the record in its data set. */
	public final String sourceId;

	/** The token ranks, ascending. */
	final int[] tokens;

	private Record(int id, String sourceId, int[] tokens) {
		this.id = id;
		this.sourceId = sourceId;
		this.tokens = tokens;
	}

	/**
	 * Tokenizes the texts and orders every record's distinct tokens by their document frequency over all
	 * texts, rarest first (ties by text).
	 * @param recordsWithIds the records as (key, text) in input order
	 * @param tokenizer splits a text into tokens
	 * @return the records in input order, ids 0, 1, ...
	 */
	public static List<Record> tokenizeWithSourceIds(List<? extends Map.Entry<String, String>> recordsWithIds,
			AbstractTokenizer tokenizer) {
		List<Set<String>> tokenSets = new ArrayList<Set<String>>();
		Map<String, Integer> frequency = new HashMap<String, Integer>();
		for (Map.Entry<String, String> record : recordsWithIds) {
			Set<String> tokens = new HashSet<String>(tokenizer.tokenize(record.getValue()));
			for (String token : tokens) {
				frequency.merge(token, 1, Integer::sum);
			}
			tokenSets.add(tokens);
		}
		List<String> order = new ArrayList<String>(frequency.keySet());
		order.sort(Comparator.comparing((String t) -> frequency.get(t)).thenComparing(Comparator.<String>naturalOrder()));
		Map<String, Integer> rank = new HashMap<String, Integer>();
		for (String token : order) {
			rank.put(token, rank.size());
		}
		List<Record> records = new ArrayList<Record>();
		for (Map.Entry<String, String> record : recordsWithIds) {
			int[] tokens = tokenSets.get(records.size()).stream().mapToInt(rank::get).toArray();
			Arrays.sort(tokens);
			records.add(new Record(records.size(), record.getKey(), tokens));
		}
		return records;
	}

	/**
	 * @param other another record
	 * @return the number of tokens both records hold
	 */
	int overlap(Record other) {
		int common = 0;
		for (int i = 0, j = 0; i < tokens.length && j < other.tokens.length;) {
			if (tokens[i] < other.tokens[j]) {
				i++;
			} else if (tokens[i] > other.tokens[j]) {
				j++;
			} else {
				common++;
				i++;
				j++;
			}
		}
		return common;
	}
}
