/*
 * Predictor-encodes each written slice before passing it to the wrapped stream. Every write copies
 * just the given range and runs a fresh PredictorEncoder with one bit per component, no TIFF mode
 * and no padding. No encoder state carries from one write to the next.
 */
package pdf;

import java.util.Arrays;

class PredictorStreamWriter extends DelegatingStream {
	private int predictor;
    private float scale;
    private int colorCount;
    
	PredictorStreamWriter(ByteStream target, int predictor, float scale, int colorCount) {
		super(target);
		this.predictor = predictor;
        this.scale = scale;
        this.colorCount = colorCount;
	}
	
	@Override
    public void write(byte[] bytes, int offset, int count) {
        PredictorEncoder encoder = new PredictorEncoder();
        encoder.setBitsPerComponent(1);
        encoder.setUseTiff(false);
        encoder.setPadding(false);
        encoder.encode(Arrays.copyOfRange(bytes, offset, offset + count), predictor, scale, colorCount, stream);        
    }
	

}
