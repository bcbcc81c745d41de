/*
 * Stand-in for the arc form the Gradient piece (constraintlayout-core's CurveFit.getArc) builds:
 * constraintlayout-core's ArcCurveFit, wrapped as a Gradient.
 */
package unnamed;

import androidx.constraintlayout.core.motion.utils.ArcCurveFit;

public class IndexedGradient extends CurveFitGradient {
    public IndexedGradient(int[] modes, double[] time, double[][] values) {
        super(new ArcCurveFit(modes, time, values));
    }
}
