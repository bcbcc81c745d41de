/*
 * Shared base of the SegmentGradient, SmoothGradient and IndexedGradient stand-ins: the Gradient
 * piece (constraintlayout-core's CurveFit) builds them by those names, and each hands every call to
 * the real constraintlayout-core curve fit it wraps.
 */
package unnamed;

import androidx.constraintlayout.core.motion.utils.CurveFit;

public abstract class CurveFitGradient extends Gradient {
    private final CurveFit fit;

    public CurveFitGradient(CurveFit fit) {
        this.fit = fit;
    }

    @Override
    public double[] getCoefficients() {
        return fit.getTimePoints();
    }

    @Override
    public void fillValues(double time, double[] out) {
        fit.getPos(time, out);
    }

    @Override
    public double getValue(double time, int index) {
        return fit.getPos(time, index);
    }

    @Override
    public void fillZeros(double time, double[] out) {
        fit.getSlope(time, out);
    }

    @Override
    public double getSlope(double time, int index) {
        return fit.getSlope(time, index);
    }

    @Override
    public void fillFloats(double time, float[] out) {
        fit.getPos(time, out);
    }
}
