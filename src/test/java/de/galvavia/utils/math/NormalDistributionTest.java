/*
 * Checks both percentage-point routines of the standard normal distribution against known
 * quantiles. The double version is tested at 0.1, 0.95 and 0.001 to 1e-12, and the float version
 * at 0.1 to 1e-5.
 */
package de.galvavia.utils.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NormalDistributionTest {

	@Test
	public void centralRegionAndTailsGiveTheNormalDeviate() {
		assertEquals(-1.2815515655446004, NormalDistribution.percentagePointsNormalDistribution_16(0.1), 1e-12);
		assertEquals(1.6448536269514722, NormalDistribution.percentagePointsNormalDistribution_16(0.95), 1e-12);
		assertEquals(-3.090232306167813, NormalDistribution.percentagePointsNormalDistribution_16(0.001), 1e-12);
		assertEquals(-1.2815515f, NormalDistribution.percentagePointsNormalDistribution_7(0.1f), 1e-5f);
	}
}
