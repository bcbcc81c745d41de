/*
 * Builds and evaluates curves sampled at given times. create picks a concrete form from a type
 * code and the sample count, and callers then read values, slopes, float copies or coefficients at
 * a time through the abstract methods.
 */
package unnamed;

public abstract class Gradient {

    public static Gradient create(int type, double[] time, double[][] values) {
        // a single sample point always uses the constant form
        if (time.length == 1) {
            type = 2;
        }

        // Type 0 gives SmoothGradient, 2 gives ScalarGradient built from the first time and the
        // first value row, and any other code gives SegmentGradient; for example create(1, {0.5},
        // {{3,4}}) is forced to type 2 and yields the constant {3,4}.
        if (type != 0) {
            return type != 2 ? new SegmentGradient(time, values) : new ScalarGradient(time[0], values[0]);
        } else {
            return new SmoothGradient(time, values);
        }
    }

    public static Gradient createIndexed(int[] modes, double[] time, double[][] values) {
        return new IndexedGradient(modes, time, values);
    }

    public abstract double[] getCoefficients();

    public abstract void fillValues(double time, double[] out);

    public abstract double getValue(double time, int index);

    public abstract void fillZeros(double time, double[] out);

    public abstract double getSlope(double time, int index);

    public abstract void fillFloats(double time, float[] out);

    public static class ScalarGradient extends Gradient {

        /**
         * Holds the single sample time that create passes in; getCoefficients returns only this
         * number.
         */
        public double value;
        public double[] values;

        public ScalarGradient(double value, double[] values) {
            this.value = value;
            this.values = values;
        }

        @Override
        public double[] getCoefficients() {
            return new double[]{this.value};
        }

        @Override
        public void fillValues(double time, double[] out) {
            // Every method of this class ignores the time argument, and out must hold at least
            // values.length entries.
            System.arraycopy(this.values, 0, out, 0, this.values.length);
        }

        @Override
        public double getValue(double time, int index) {
            return this.values[index];
        }

        @Override
        public void fillZeros(double time, double[] out) {
            for (int i = 0; i < this.values.length; out[i++] = 0.0D) {
            }

        }

        @Override
        public double getSlope(double time, int index) {
            return 0.0D;
        }

        @Override
        public void fillFloats(double time, float[] out) {
            for (int i = 0; i < this.values.length; ++i) {
                out[i] = (float) this.values[i];
            }

        }
    }

}
