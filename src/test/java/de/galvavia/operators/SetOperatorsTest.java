/*
 * Checks the set operators of SetManipulation and the count and cardinality functions on
 * hand-built id results, with expected confidences worked out by hand. The helpers mr and conf
 * build a mapping result from flat triples and read one confidence back, so each assertion states
 * its inputs on one line. Mapping results, plain object instance lists, and aggregated objects
 * with their aggregated mapping results each get their own test. The shared set and func instances
 * are used by every test.
 */
package de.galvavia.operators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;

import java.util.Arrays;

import org.junit.Test;

/** The set operators and functions on ids, without a cache (types always match here). */
public class SetOperatorsTest {

	/**
	 * Built with no cache, so the operators work on the ids alone.
	 */
	private final SetManipulation set = new SetManipulation(null, null);
	private final Functions func = new Functions();

	/** A mapping result of lds 1 to lds 2 from triples domain, range, confidence*100. */
	static MappingResultId mr(int in, int out, int... pairs) {
		// Triples are read in steps of three, so a pairs array whose length is not a multiple of
		// three runs past its end; mr(1, 2, 1, 10, 80) yields one correspondence 1 to 10 with
		// confidence 0.8.
		MappingResultId result = new MappingResultId(in, out);
		for (int i = 0; i < pairs.length; i += 3) {
			result.correspondences.put(new CorrespondenceIds(pairs[i], pairs[i + 1]),
				new CorrespondenceMeta(pairs[i + 2] / 100f, 1, 7));
		}
		return result;
	}

	static float conf(MappingResultId result, int domain, int range) {
		CorrespondenceMeta meta = result.correspondences.get(new CorrespondenceIds(domain, range));
		// Returns -1 for a missing pair, so an absent correspondence is never mistaken for one
		// with confidence 0.
		return meta == null ? -1 : meta.confidence;
	}

	@Test
	public void mappingResultCombinations() throws Exception {
		MappingResultId a = mr(1, 2, 1, 10, 80, 2, 20, 40, 3, 30, 100);
		MappingResultId b = mr(1, 2, 1, 10, 60, 2, 20, 100, 4, 40, 50);
		// The default intersection keeps only pairs found in both inputs, here 1-10 and 2-20, and
		// averages their confidences: (0.8 + 0.6) / 2 = 0.7.
		assertEquals(0.7f, conf(set.intersect(a, b), 1, 10), 1e-6);
		assertEquals(2, set.intersect(a, b).size());
		// Code 1 takes the smaller of 0.4 and 1.0, and code 2 the larger.
		assertEquals(0.4f, conf(set.intersect(a, b, 1), 2, 20), 1e-6);
		assertEquals(1.0f, conf(set.intersect(a, b, 2), 2, 20), 1e-6);
		// weighted 3:1: (3 * 0.8 + 0.6) / 4
		assertEquals(0.75f, conf(set.intersect(a, b, 3f, 1f), 1, 10), 1e-6);
		// Occurrence 2 records that the pair came from both inputs.
		assertEquals(2, set.intersect(a, b).correspondences.get(new CorrespondenceIds(1, 10)).occurrence);

		MappingResultId u = set.union(a, b);
		// The default union keeps each side's own confidence for pairs found only on that side,
		// such as 3-30 at 1.0 and 4-40 at 0.5.
		assertEquals(4, u.size());
		assertEquals(1.0f, conf(u, 3, 30), 1e-6);
		assertEquals(0.5f, conf(u, 4, 40), 1e-6);
		// weighted union: a missing side counts 0
		assertEquals(0.25f, conf(set.union(a, b, 1f, 1f), 4, 40), 1e-6);
		assertEquals(0.5f, conf(set.union(a, b, 4), 3, 30), 1e-6);
		assertEquals(1.0f, conf(set.union(a, b, 4), 1, 10), 1e-6);

		// Difference keeps the pairs of a that are absent from b, with a's confidence.
		MappingResultId d = set.diff(a, b);
		assertEquals(1, d.size());
		assertEquals(1.0f, conf(d, 3, 30), 1e-6);

		// Inverse swaps the input and output sources and each pair, so 2-20 becomes 20-2.
		MappingResultId inv = set.inverse(a);
		assertEquals(2, inv.inputLDSId);
		assertEquals(0.4f, conf(inv, 20, 2), 1e-6);
		// Domain and range list the distinct ids in the order of a's pairs.
		assertEquals(Arrays.asList(1, 2, 3), set.domain(a).objects);
		assertEquals(Arrays.asList(10, 20, 30), set.range(a).objects);
	}

	@Test(expected = OperatorExecutionException.class)
	public void unknownCombinationFails() throws Exception {
		// A combination code the operator does not know, here 99, must raise the exception.
		set.union(mr(1, 2, 1, 10, 80), mr(1, 2), 99);
	}

	@Test
	public void composeAggregatesThePaths() throws Exception {
		// 1 reaches 100 over 10 and 20; 1 also maps to 30, a dead end; 100 is also reached from 40
		MappingResultId left = mr(1, 2, 1, 10, 80, 1, 20, 40, 1, 30, 90);
		MappingResultId right = mr(2, 3, 10, 100, 100, 20, 100, 60, 40, 100, 70, 30, 300, 50);
		// Each left pair is joined to every right pair whose domain is its range; 40-100 has no
		// left partner and adds nothing.
		MappingResultId avg = set.compose(left, right);
		assertEquals(1, avg.inputLDSId);
		assertEquals(3, avg.outputLDSId);
		// The two pairs are 1-100, reached over 10 and 20, and 1-300, reached over 30.
		assertEquals(2, avg.size());
		// paths (0.8+1)/2 = 0.9 and (0.4+0.6)/2 = 0.5, averaged
		assertEquals(0.7f, conf(avg, 1, 100), 1e-6);
		// Occurrence counts the two paths merged into 1-100.
		assertEquals(2, avg.correspondences.get(new CorrespondenceIds(1, 100)).occurrence);
		// horizontal minimum: 0.8 and 0.4; vertical maximum
		assertEquals(0.8f, conf(set.compose(left, right, 1, 1, 1, 2, 0), 1, 100), 1e-6);
		// weighted 1:3 paths (0.8+3)/4 = 0.95 and (0.4+1.8)/4 = 0.55, vertical minimum
		assertEquals(0.55f, conf(set.compose(left, right, 3, 1, 3, 1, 0), 1, 100), 1e-6);
		// 1 has 3 correspondences on the left, 100 has 3 on the right: sum 1.4
		assertEquals(2f / 3, conf(set.compose(left, right, 5, 1, 1, 6, 0), 1, 100), 1e-6);
		assertEquals(1.4f / 3, conf(set.compose(left, right, 5, 1, 1, 21, 0), 1, 100), 1e-6);
		assertEquals(1.4f / 3, conf(set.compose(left, right, 5, 1, 1, 23, 0), 1, 100), 1e-6);
		// 1-300 has a single path, with 0.9 on the left and 0.5 on the right.
		assertEquals(0.7f, conf(set.compose(left, right, 5, 1, 1, 26, 0), 1, 300), 1e-6);
		// both pairs have 0.7: kept with minimum confidence 0.7, dropped with 0.71
		assertEquals(2, set.compose(left, right, 5, 1, 1, 5, 0.7f).size());
		assertEquals(0, set.compose(left, right, 5, 1, 1, 5, 0.71f).size());
	}

	@Test
	public void objectInstances() throws Exception {
		ObjectInstancesId a = new ObjectInstancesId(1);
		a.objects.addAll(Arrays.asList(3, 1, 2, 1));
		ObjectInstancesId b = new ObjectInstancesId(1);
		b.objects.addAll(Arrays.asList(2, 4));
		// Union drops a's duplicate 1, keeps a's order and appends b's new 4; the difference below
		// also lists 1 only once.
		assertEquals(Arrays.asList(3, 1, 2, 4), set.union(a, b).objects);
		assertEquals(Arrays.asList(2), set.intersect(a, b).objects);
		assertEquals(Arrays.asList(3, 1), set.diff(a, b).objects);
	}

	@Test
	public void aggregatedObjectsAndMappingResults() throws Exception {
		AggregatedObjectsId a = new AggregatedObjectsId(5);
		// Objects are grouped by the second argument, so a holds 100 with [1, 2] and 101 with [3],
		// and b holds 101 with [3] and 102 with [4].
		a.addObjectInstance(1, 100, 1);
		a.addObjectInstance(2, 100, 2);
		a.addObjectInstance(3, 101, 1);
		AggregatedObjectsId b = new AggregatedObjectsId(5);
		b.addObjectInstance(4, 102, 1);
		b.addObjectInstance(3, 101, 1);
		assertEquals(Arrays.asList(100, 101, 102), Arrays.asList(set.union(a, b).same2Object.keySet().toArray()));
		assertEquals(Arrays.asList(1, 2), set.diff(a, b).same2Object.get(100));
		// Only group 101 is in both.
		assertEquals(1, set.intersect(a, b).size());

		AggregatedMappingResultId amr = new AggregatedMappingResultId(a, b);
		amr.correspondences.put(new CorrespondenceIds(100, 102), new CorrespondenceMeta(0.5f, 1, -1));
		AggregatedMappingResultId other = new AggregatedMappingResultId(b, a);
		other.correspondences.put(new CorrespondenceIds(102, 101), new CorrespondenceMeta(0.9f, 1, -1));
		// 100-102 at 0.5 joined with 102-101 at 0.9 gives 100-101 at their average, 0.7.
		AggregatedMappingResultId c = set.compose(amr, other);
		assertEquals(0.7f, c.correspondences.get(new CorrespondenceIds(100, 101)).confidence, 1e-6);
		// The result's input and output objects are cut down to the groups its pairs use, so a's
		// group 100 is gone from the output side.
		assertEquals(Arrays.asList(1, 2), c.inputObjects.same2Object.get(100));
		assertEquals(Arrays.asList(3), c.outputObjects.same2Object.get(101));
		assertNull(c.outputObjects.same2Object.get(100));
		assertEquals(Arrays.asList(102), Arrays.asList(set.range(amr).same2Object.keySet().toArray()));
		// amr's 100-102 and the inverted 101-102 differ, so the union holds both.
		assertEquals(2, set.union(amr, set.inverse(other)).size());
		assertEquals(0, set.diff(amr, set.intersect(amr, amr)).size());

		AggregatedMappingResultId same = new AggregatedMappingResultId(a, a);
		for (int[] p : new int[][] {{100, 101}, {100, 100}, {101, 100}}) {
			same.correspondences.put(new CorrespondenceIds(p[0], p[1]), new CorrespondenceMeta());
		}
		// Of the three pairs, only 100-101 stays; the self pair 100-100 and the reverse pair
		// 101-100 are removed.
		assertEquals(Arrays.asList(new CorrespondenceIds(100, 101)),
			Arrays.asList(set.deleteRedundant2(same).correspondences.keySet().toArray()));
	}

	@Test
	public void countAndCardinality() {
		assertEquals(Integer.valueOf(3), func.count(mr(1, 2, 1, 10, 80, 2, 20, 40, 3, 30, 100)));
		// Expected cardinality codes: 1 when each domain and range id occurs once, 2 when a domain
		// id has two ranges, 3 when a range id has two domains, and 4 when both happen.
		assertEquals(Integer.valueOf(1), func.cardinality(mr(1, 2, 1, 10, 80, 2, 20, 40)));
		assertEquals(Integer.valueOf(2), func.cardinality(mr(1, 2, 1, 10, 80, 1, 20, 40)));
		assertEquals(Integer.valueOf(3), func.cardinality(mr(1, 2, 1, 10, 80, 2, 10, 40)));
		assertEquals(Integer.valueOf(4), func.cardinality(mr(1, 2, 1, 10, 80, 1, 20, 40, 2, 10, 50)));
	}
}
