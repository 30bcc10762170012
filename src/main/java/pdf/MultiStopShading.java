/*
 * Renders a gradient from an ordered list of color stops. The shading model is laid out inside the
 * clip bounds, mapped through the transform when one is set, and a sampled color array is attached
 * to the result. The sample array holds one entry per stop, plus a leading entry when the first
 * stop's position is not 0 and a trailing entry when the last stop's position is not 1. The
 * getters create the stops list, shading model and transform on first use, so a fresh instance can
 * be rendered or copied without calling any setter.
 */
package pdf;

import java.util.ArrayList;
import java.util.Iterator;

class MultiStopShading extends Shading {
	private Layoutable shadingModel;
	private ArrayList stops;
	private boolean extend;
	private int steps;
	private Transform transform;

	private void reverse(WeightedItem[] a) {
		// Reversal happens only when the shading model reports isComplete. The colors swap ends
		// while each slot keeps its own weight.
		if (!getShadingModel().isComplete()) {
			return;
		}
		// The float bound also handles odd lengths. For length 5, i runs through 0, 1 and 2, and
		// at i = 2 the middle entry is swapped with itself, leaving it unchanged.
		for (int i = 0; (float) (i) < (float) (a.length / 2.0F); i++) {
			ArgbColor temp = a[i].getItem();
			a[i] = new WeightedItem(a[a.length - 1 - i].getItem(), a[i].getWeight());
			a[a.length - 1 - i] = new WeightedItem(temp, a[a.length - 1 - i].getWeight());
		}
	}

	private void fillStops(WeightedItem[] samplePixels, RenderContext renderArgs) {
		// Stops start at index 1 when a leading extension entry occupies slot 0.
		int off = hasStartExtension() ? 1 : 0;
		for (int i = 0; i < getStops().size(); i++) {
			samplePixels[off + i] = ((StyleContext) getStops().get(i)).buildFrame(renderArgs.getRenderer(), renderArgs.getFill());
		}
	}

	private Rectangle2 resolveColor(RenderContext renderArgs) {
		// Reads the field directly, so an unset transform is not created here by getTransform.
		return transform != null ? getTransform().transform(renderArgs.getClipPath()) : renderArgs.getClipPath();
	}

	private void fillEndpoints(WeightedItem[] a, RenderContext renderArgs) {
		if (hasStartExtension()) {
			// The extension entries reuse the first and last stop, with the frame styled at
			// positions 0 and 1.
			a[0] = firstStop().buildStyledFrame(0.0F, renderArgs.getRenderer(), renderArgs.getFill());
		}
		if (hasEndExtension()) {
			a[a.length - 1] = lastStop().buildStyledFrame(1.0F, renderArgs.getRenderer(), renderArgs.getFill());
		}
	}

	private WeightedItem[] buildSamples(RenderContext renderArgs) {
		// With no stops, render attaches null segments.
		if (getStops().size() == 0) {
			return null;
		}
		// The endpoint slots and the stop slots never overlap, so their fill order does not
		// matter, but the reversal has to run after both fills.
		WeightedItem[] a = createSampleArray();
		fillEndpoints(a, renderArgs);
		fillStops(a, renderArgs);
		reverse(a);
		return a;
	}

	private WeightedItem[] createSampleArray() {
		// Example: three stops at 0.2, 0.5 and 1.0 give length 4, with the extra entry at index 0.
		int arrayLength = getStops().size();
		if (hasStartExtension()) {
			arrayLength++;
		}
		if (hasEndExtension()) {
			arrayLength++;
		}
		return new WeightedItem[arrayLength];
	}

	private boolean hasStartExtension() {
		return firstStop() != null && firstStop().getTableStyles().toDouble() != 0;
	}

	private boolean hasEndExtension() {
		return lastStop() != null && lastStop().getTableStyles().toDouble() != 1;
	}

	private StyleContext firstStop() {
		if (getStops().size() == 0) {
			return null;
		}
		return (StyleContext) getStops().get(0);
	}

	private StyleContext lastStop() {
		if (getStops().size() == 0) {
			return null;
		}
		return (StyleContext) getStops().get(getStops().size() - 1);
	}

	@Override
	public BrushSpec render(RenderContext renderArgs) {
		Rectangle2 bounds = resolveColor(renderArgs);
		SegmentedPath path = getShadingModel().layoutIn(bounds, renderArgs, isExtend());
		path.setSegments(buildSamples(renderArgs));
		path.setOpacity(3);
		return path;
	}

	public void setSteps(int value) {
		steps = value;
	}

	public void setTransform(Transform value) {
		transform = value;
	}

	public void setShadingModel(Layoutable value) {
		shadingModel = value;
	}

	@Override
	public void setValue(DrawableFactory factory) {
		// Assigns the factory to the style sheet of every stop.
		Iterator i = getStops().iterator();
		while (i.hasNext()) {
			StyleContext item = (StyleContext) i.next();
			item.getStyleSheet().assign(factory);
		}
	}

	public void setStops(ArrayList value) {
		stops = value;
	}

	public void setExtend(boolean value) {
		extend = value;
	}

	@Override
	public Shading copy() {
		MultiStopShading newShading = new MultiStopShading();
		newShading.setExtend(isExtend());
		newShading.setSteps(getSteps());
		// Each stop is copied into the new shading's lazily created list.
		Iterator i = getStops().iterator();
		while (i.hasNext()) {
			StyleContext item = (StyleContext) i.next();
			ListUtils.append(newShading.getStops(), item.copy());
		}
		// The getters create the shading model and transform when they are unset, so a default
		// copy is made rather than copying null.
		newShading.setShadingModel(getShadingModel().copy());
		newShading.setTransform(getTransform().copy());
		return newShading;
	}

	public boolean isExtend() {
		return extend;
	}

	public int getSteps() {
		return steps;
	}

	public ArrayList getStops() {
		if (stops == null) stops = new ArrayList();
		return stops;
	}

	public Layoutable getShadingModel() {
		if (shadingModel == null) shadingModel = new RasterPaint();
		return shadingModel;
	}

	public Transform getTransform() {
		if (transform == null) transform = new Transform();
		return transform;
	}
}
