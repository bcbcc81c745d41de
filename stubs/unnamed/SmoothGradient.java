/*
 * Stand-in for the smooth form the Gradient piece (constraintlayout-core's CurveFit) builds:
 * constraintlayout-core's MonotonicCurveFit, wrapped as a Gradient.
 */
package unnamed;

import androidx.constraintlayout.core.motion.utils.MonotonicCurveFit;

public class SmoothGradient extends CurveFitGradient {
    public SmoothGradient(double[] time, double[][] values) {
        super(new MonotonicCurveFit(time, values));
    }
}
