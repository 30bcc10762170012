/*
 * Builds a PDF type 0 (sampled) function from a table of sample rows, each row holding its input
 * values followed by its output values. create derives the domain and range from per-column
 * extremes, buildSampleTable resamples unevenly spaced inputs into 256 interpolated rows, and
 * write quantizes every column to 8-bit values, emitting only the output columns before handing
 * over to the parent's write.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class SampledFunction extends RangedFunction {
    private int bitsPerSample = 8;
    private float[][] samples;
    private int sampleCount;

    private SampledFunction(DocumentContext acrobatVersion, int inputVars,
            int outputVars, int sampleCount, float[][] samples,
            float[] domain, float[] range) {
        super(acrobatVersion, inputVars, outputVars, domain, range);
        this.samples = samples;
        this.sampleCount = sampleCount;
    }

    static SampledFunction create(DocumentContext acrobatVersion,
            float[][] inputSamples, int inputSampleCount, int inputVars,
            int outputVars) {
        // These arrays span all columns: the first inputVars entries are inputs and the rest are
        // outputs, while domain and range hold min,max pairs. With no samples the extremes stay at
        // the infinities.
        float[] min = new float[inputVars + outputVars];
        float[] max = new float[inputVars + outputVars];
        float[] domain = new float[inputVars * 2];
        float[] range = new float[outputVars * 2];
        for (int i = 0; i < min.length; i++) {
            min[i] = Float.POSITIVE_INFINITY;
            max[i] = Float.NEGATIVE_INFINITY;
        }

        for (int i = 0; i < inputSampleCount; i++) {
            for (int j = 0; j < min.length; j++) {
                if (min[j] > inputSamples[i][j]) {
                    min[j] = inputSamples[i][j];
                }

                if (max[j] < inputSamples[i][j]) {
                    max[j] = inputSamples[i][j];
                }
            }
        }

        for (int i = 0; i < min.length; i++) {
            if (i < inputVars) {
                domain[(i * 2) + 0] = min[i];
                domain[(i * 2) + 1] = max[i];
            } else {
                range[((i - inputVars) * 2) + 0] = min[i];
                range[((i - inputVars) * 2) + 1] = max[i];
            }
        }

        // Passed as a one-element array so buildSampleTable can report a resampled row count back.
        int[] size = { inputSampleCount };
        float[][] outputSamples = buildSampleTable(inputSamples, domain, range,
                size, inputVars, outputVars);

        return new SampledFunction(acrobatVersion, inputVars, outputVars,
                size[0], outputSamples, domain, range);
    }

    /**
     * Returns true when the input spacing is uneven, that is, when a later difference between
     * consecutive rows differs from the smallest seen so far. Inputs 0, 1, 3 give differences 1
     * then 2, so it warns; steps ends holding the smallest difference.
     */
    private static boolean computeSteps(float[][] samples, int sampleCount,
            int vars, float[] steps) {
        for (int i = 0; i < vars; i++) {
            steps[i] = Float.POSITIVE_INFINITY;
        }

        boolean warn = false;

        for (int i = 1; i < sampleCount; i++) {
            for (int j = 0; j < vars; j++) {
                float stepIn = samples[i][j] - samples[i - 1][j];
                if ((stepIn != steps[j])
                        && (steps[j] != Float.POSITIVE_INFINITY)) {
                    warn = true;
                }

                if (stepIn < steps[j]) {
                    steps[j] = stepIn;
                }
            }
        }

        return warn;
    }

    private static float[][] buildSampleTable(float[][] inputSamples,
            float[] domain, float[] range, int[] sampleCount, int inputVars,
            int outputVars) {
        // With even spacing the input table is returned as is, and the count stays unchanged.
        float[][] outputSamples = inputSamples;
        if (inputVars != 1) {
            throw new UnsupportedOperationException(
                    "Only support functions with one input variable.");
        }

        int usedx = 0;
        float[] step = new float[inputVars];
        // Uneven input steps: resample into 256 evenly spaced, interpolated samples.
        if (computeSteps(inputSamples, sampleCount[0], inputVars, step)) {
            // Positions are i * step counted from the domain minimum. For a domain of 0 to 1 the step is 1/256,
            // and the last position is 255/256.
            step[0] = (domain[1] - domain[0]) / 256;
            outputSamples = new float[256][];

            for (int i = 0; i < 256; i++) {
                outputSamples[i] = new float[inputVars + outputVars];
            }

            for (int i = 0; i < 256; i++) {
                outputSamples[i][0] = domain[0] + (i * step[0]);
                // Each output row interpolates along the segment from row usedx-1 to row usedx;
                // for usedx 0 the lower end is taken as 0 for both input and output.
                float inputMax = inputSamples[usedx][0];
                float inputMin = (usedx >= 1)
                        ? inputSamples[usedx - 1][0]
                        : 0;

                for (int j = inputVars; j < inputVars + outputVars; j++) {
                    float rangeMax = inputSamples[usedx][j];
                    float rangeMin = (usedx >= 1)
                            ? inputSamples[usedx - 1][j]
                            : 0;

                    float inputRange = inputMax - inputMin;
                    // A zero-width segment takes its upper output value; otherwise the
                    // interpolated value is clamped to that output's range. For rows (0,0),
                    // (1,10), (3,30) the step is 3/256: row 0 hits the zero-width first segment
                    // and gets 0, then row 1 at about 0.0117 lies on 0..1 and gets about 0.117.
                    if (inputRange != 0) {
                        float rangeRange = rangeMax - rangeMin;
                        float srcStep = outputSamples[i][0] - inputMin;
                        outputSamples[i][j] = ((rangeRange / inputRange)
                                * srcStep) + rangeMin;
                        if (outputSamples[i][j] < range[((j - inputVars) * 2)
                                + 0]) {
                            outputSamples[i][j] = range[((j - inputVars) * 2)
                                    + 0];
                        }

                        if (outputSamples[i][j] > range[((j - inputVars) * 2)
                                + 1]) {
                            outputSamples[i][j] = range[((j - inputVars) * 2)
                                    + 1];
                        }
                    } else {
                        outputSamples[i][j] = rangeMax;
                    }
                }

                // The source row advances at most one step per output row, once the position
                // reaches the current upper input.
                if (outputSamples[i][0] >= inputSamples[usedx][0]) {
                    usedx++;
                }
            }

            sampleCount[0] = 256;
        }

        return outputSamples;
    }

    @Override
    public void write(PdfXrefTable pdf) throws IOException, ClassNotFoundException,
        IllegalAccessException, NoSuchMethodException,
        InvocationTargetException {
        if (bitsPerSample != 8) {
            throw new UnsupportedOperationException(
                "Only 8 bit per sample functions supported so far.");
        }

        byte[][] iSamples = new byte[sampleCount][];

        for (int i = 0; i < sampleCount; i++) {
            iSamples[i] = new byte[getInputCount() + getOutputCount()];
        }

        // Each column is mapped linearly onto 0..255 from its domain or range pair, so for range
        // 0..10 a value of 4 becomes 102. A zero-width pair uses scale 1, so values equal to the
        // minimum become 0.
        for (int i = 0; i < (getInputCount() + getOutputCount()); i++) {
            double min = 0;
            double max = 0;

            if (i < getInputCount()) {
                min = getDomain()[(i * 2) + 0];
                max = getDomain()[(i * 2) + 1];
            } else {
                min = getRange()[((i - getInputCount()) * 2) + 0];
                max = getRange()[((i - getInputCount()) * 2) + 1];
            }

            double scale = max - min;
            if (scale != 0) {
                scale =  255.0 / scale;
            } else {
                scale = 1.0;
            }

            for (int j = 0; j < sampleCount; j++) {
                // The cast keeps the low eight bits, so 200 is stored as the byte -56, with the
                // same bits.
                iSamples[j][i] = (byte) MathUtils.round(scale
                        * (samples[j][i] - min));
            }
        }

        // Input columns are quantized too, but only the output bytes are written, row by row.
        for (int i = 0; i < sampleCount; i++) {
            for (int j = getInputCount();
                    j < getInputCount() + getOutputCount(); j++) {
                writeByte(iSamples[i][j]);
            }
        }

        super.write(pdf);
    }

    @Override
    void beforeWrite(PdfXrefTable pdf) {
        super.beforeWrite(pdf);
        // Adds the sample count and bit depth after the entries written by the parent.
        pdf.writeNamedIntArray("/Size", new int[] { sampleCount });
        pdf.writeNamedInt("/BitsPerSample", bitsPerSample);
    }

    @Override
    protected int getFunctionType() {
        // 0 is the PDF function type for sampled functions.
        return 0;
    }
}
