/*
 * Stand-in for the segmented form the Gradient piece (constraintlayout-core's CurveFit) builds:
 * constraintlayout-core's LinearCurveFit, wrapped as a Gradient.
 */
package unnamed;

import androidx.constraintlayout.core.motion.utils.LinearCurveFit;

public class SegmentGradient extends CurveFitGradient {
    public SegmentGradient(double[] time, double[][] values) {
        super(new LinearCurveFit(time, values));
    }
}
