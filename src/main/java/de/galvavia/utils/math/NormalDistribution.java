/*
 * Computes the inverse of the standard normal cumulative distribution: given a lower-tail
 * probability p, each static method returns the deviate z with that area below it, one in float
 * and one in double precision. Both split on q = p - 0.5. Near the centre they use a rational
 * polynomial in q², and otherwise r = sqrt(-ln(min(p, 1-p))) feeds one of two tail rationals, with
 * the sign taken from q. The methods share no state, and main prints one sample value.
 */
package de.galvavia.utils.math;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class implementing methods for normal distribution.
 */
public class NormalDistribution {

    private final transient Log log = LogFactory.getLog(getClass());

    public NormalDistribution() {
    }

    // ############################### FLOAT ###############################
    public static float percentagePointsNormalDistribution_7(float p) {
        /*
         * Produces the normal deviate z corresponding to a given lower tail area of p; z is accurate to about 1 part in 10**7.
         */

        float zero = 0.0f;
        float one = 1.0f;
        float half = one / 2.0f;

        float split1 = 0.425f;
        float split2 = 5.0f;
        // Equals split1 squared (0.425² = 0.180625), so r stays non-negative in the central branch
        // where q² never exceeds it.
        float const1 = 0.180625f;
        // const2 and split2 are subtracted from r in the near-tail and far-tail rationals,
        // centring each polynomial on its own range of r.
        float const2 = 1.6f;

        // Numerator (a) and denominator (b) coefficients of the central rational; the
        // denominator's constant term is one.
        float a0 = 3.3871326f;
        float a1 = 50.434273f;
        float a2 = 159.29114f;
        float a3 = 59.109375f;

        float b1 = 17.89517f;
        float b2 = 78.75776f;
        float b3 = 67.18756f;

        // The c/d pair serves the near tail, r up to split2, and e/f serves the far tail beyond
        // it.
        float c0 = 1.4234372f;
        float c1 = 2.7568154f;
        float c2 = 1.3067285f;
        float c3 = 0.17023821f;

        float d1 = 0.73700166f;
        float d2 = 0.12021133f;

        float e0 = 6.657905f;
        float e1 = 3.0812263f;
        float e2 = 0.42868295f;
        float e3 = 0.017337205f;

        float f1 = 0.24197894f;
        float f2 = 0.012258203f;

        float ppnd7 = 0.0f;
        // Signed distance from the median; its sign later decides the sign of the result.
        float q = p - half;
        float r = 0.0f;

        // The central branch covers 0.075 <= p <= 0.925; outside that range the tail formulas take
        // over.
        if (Math.abs(q) > split1) {

            // Takes the tail area on the side nearest p: p itself below the median, 1-p above it.
            if (q < zero) {
                r = p;
            } else {
                r = one - p;
            }
            // error
            if (r <= zero) {
                ppnd7 = zero;
                return ppnd7;
            }

            // For p = 0.05 this gives sqrt(-ln 0.05) ≈ 1.731; r exceeds split2 only once the tail
            // area falls below exp(-25) ≈ 1.4e-11.
            r = (float) Math.sqrt(-Math.log(r));

            if (r <= split2) {
                r = r - const2;
                ppnd7 = ((((((c3 * r) + c2) * r) + c1) * r) + c0) / (((((d2 * r) + d1) * r) + one));
            } else {
                r = r - split2;
                ppnd7 = ((((((e3 * r) + e2) * r) + e1) * r) + e0) / (((((f2 * r) + f1) * r) + one));
            }

            // The rationals give the upper-tail magnitude, and symmetry mirrors it for the lower
            // tail.
            if (q < zero) {
                ppnd7 = -ppnd7;
            }

        } else {
            // For p = 0.6, q = 0.1 and r = 0.170625, and the rational scaled by q yields about
            // 0.2533.
            r = const1 - (q * q);
            ppnd7 = q * (((((((a3 * r + a2)) * r + a1) * r) + a0))) / (((((b3 * r + b2) * r + b1) * r) + one));
        }

        return ppnd7;
    }

    // ############################### DOUBLE ##############################
    public static double percentagePointsNormalDistribution_16(double p) {
        /*
         * Produces the normal deviate z corresponding to a given lower tail area of p; z is accurate to about 1 part in 10**16.
         */

        double zero = 0.0;
        double one = 1.0;
        double half = one / 2;

        // Uses the same splits and branch structure as the float version, with degree-7 rationals
        // for double precision.
        double split1 = .425;
        double split2 = 5.0;
        double const1 = .180625;
        double const2 = 1.6;

        double a0 = 3.3871328727963665;
        double a1 = 133.14166789178438;
        double a2 = 1971.5909503065513;
        double a3 = 1.373169376550946E04;
        double a4 = 4.592195393154987E04;
        double a5 = 6.726577092700871E04;
        double a6 = 3.343057558358813E04;
        double a7 = 2.5090809287301227E03;

        double b1 = 42.31333070160091;
        double b2 = 687.1870074920579;
        double b3 = 5.394196021424751E03;
        double b4 = 2.1213794301586598E04;
        double b5 = 3.930789580009271E04;
        double b6 = 2.8729085735721946E04;
        double b7 = 5.226495278852855E03;

        double c0 = 1.4234371107496835;
        double c1 = 4.630337846156546;
        double c2 = 5.769497221460691;
        double c3 = 3.6478483247632045;
        double c4 = 1.2704582524523684;
        double c5 = 0.2417807251774506;
        double c6 = 0.022723844989269184;
        double c7 = 0.0007745450142783414;

        double d1 = 2.053191626637759;
        double d2 = 1.6763848301838038;
        double d3 = 0.6897673349851;
        double d4 = 0.14810397642748008;
        double d5 = 0.015198666563616457;
        double d6 = 5.475938084995345E-4;
        double d7 = 1.0507500716444169E-9;

        double e0 = 6.657904643501103;
        double e1 = 5.463784911164114;
        double e2 = 1.7848265399172913;
        double e3 = 0.29656057182850487;
        double e4 = .026532189526576124;
        double e5 = 0.0012426609473880784;
        double e6 = 2.7115555687434876E-5;
        double e7 = 2.0103343992922881E-7;

        double f1 = 0.599832206555888;
        double f2 = 0.1369298809227358;
        double f3 = 0.014875361290850615;
        double f4 = 7.868691311456133E-4;
        double f5 = 1.8463183175100548E-5;
        double f6 = 1.421511758316446E-7;
        double f7 = 2.0442631033899397E-15;

        double ppnd16 = 0.0;
        double q = p - half;

        double r = 0.0;

        if (Math.abs(q) > split1) {

            if (q < zero) {
                r = p;
            } else {
                r = one - p;
            }
            // error
            if (r <= zero) {
                // Here too, p <= 0 or p >= 1 yields 0.
                ppnd16 = zero;
                return ppnd16;
            }

            r = Math.sqrt(-Math.log(r));

            if (r <= split2) {
                r = r - const2;
                ppnd16 = ((((((((c7 * r + c6)) * r + c5) * r + c4) * r + c3) * r + c2) * r + c1) * r + c0) / ((((((((d7 * r + d6)) * r + d5) * r + d4) * r + d3) * r + d2) * r + d1) * r + one);
            } else {
                r = r - split2;
                ppnd16 = ((((((((e7 * r + e6)) * r + e5) * r + e4) * r + e3) * r + e2) * r + e1) * r + e0) / ((((((((f7 * r + f6)) * r + f5) * r + f4) * r + f3) * r + f2) * r + f1) * r + one);
            }

            if (q < zero) {
                ppnd16 = -ppnd16;
            }

        } else {
            r = const1 - (q * q);
            ppnd16 = q * ((((((((a7 * r + a6)) * r + a5) * r + a4) * r + a3) * r + a2) * r + a1) * r + a0) / ((((((((b7 * r + b6)) * r + b5) * r + b4) * r + b3) * r + b2) * r + b1) * r + one);
        }

        return ppnd16;
    }


    public static void main(String[] args) {
        // p = 0.95 takes the near-tail branch, where r = sqrt(-ln 0.05) - 1.6 ≈ 0.1308, giving z ≈
        // 1.6448.
        float z = percentagePointsNormalDistribution_7(0.95f);
        System.out.println(z);
    }
}
