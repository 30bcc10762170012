/*
 * Turns metafile playback into a tree of ContentNode objects. buildContent creates a renderer for
 * the metafile type and starts it with this builder, and the renderer calls back one method per
 * record. Drawing calls become DrawingElement nodes that take the pen, brush, fill mode and
 * transform of the renderer state, and they are added to currentNode. Between beginPath and
 * endPath, line, polygon and Bezier calls gather points in pathPoints, and finishPoints moves them
 * into pendingPath as figures. Fill, stroke or clip calls then consume that path. saveState and
 * restoreState push and pop nodes on stateStack, and clip changes start a sibling node.
 */
package pdf;

import java.util.Stack;

class PageStreamBuilder extends ContentVisitor {

	private ContentNode rootNode; // 管理内容树
	private ContentNode currentNode; // 当前内容节点
	private MetafileRenderer interpreter; // 当前渲染器
	private DrawingElement pendingPath; // 待定路径
	private boolean capturing; // 收集路径标记
	/**
	 * Holds the ContentNode that was current at each saveState, and restoreState pops them in
	 * reverse order.
	 */
	private Stack stateStack; // 状态栈
	private Clip pathPoints; // 收集的路径点序列
	private FloatPoint lastPoint = FloatPoint.ORIGIN; // 上一个文本位置

	/**
	 * 创建对象
	 */
	private PageStreamBuilder(Metafile metafile, MetafileRenderer renderer, Dimension size) {
		// The renderer is kept because most callbacks read the current pen, brush, transform and
		// clip from its state.
		this.stateStack = new Stack();
		this.interpreter = renderer;
		// 创建第一个节点
		this.rootNode = new ContentNode();
		// 创建第二个节点
		ContentNode node = new ContentNode();
		// The root holds one child, which carries the page transform, so later sibling nodes
		// created by clip changes share that root.
		this.rootNode.add(node);
		this.currentNode = node;
		// 计算比例值
		Rectangle2 bounds = metafile.getBounds();
		// Example: metafile bounds of 1000 by 500 drawn at a size of 200 by 100 give a scale of
		// 0.2 on both axes, and the transform is then offset by the negated bounds origin.
		float xScale = (size.getWidth() / bounds.getWidth());
		float yScale = (size.getHeight() / bounds.getHeight());
		this.currentNode.setTransform(new AffineMatrix(xScale, 0, 0, yScale, 0, 0));
		this.currentNode.getTransform().translate(-bounds.getX(), -bounds.getY(),//
				0);
	}

	/**
	 * 构建图元内容
	 */
	public static ContentNode buildContent(Metafile metafile, Dimension size, Placeholder holdPlace) {
		// 创建渲染器
		MetafileRenderer renderer = MetafileRenderer.createForType(metafile.getMetafileType());
		// 创建内容生成器
		PageStreamBuilder builder = new PageStreamBuilder(metafile, renderer, size);
		// 执行图元渲染到内容生成器
		renderer.start(metafile, builder, holdPlace);
		// 返回根节点
		return builder.getRootNode();
	}

	/**
	 * 构建图元内容
	 */
	public static ContentNode buildContent(byte[] metaBytes, Dimension size, Placeholder holdPlace) {
		// 创建图元
		Metafile metafile = new Metafile(metaBytes);
		// The bytes are parsed into a Metafile first, and the overload above then does the work.
		return buildContent(metafile, size, holdPlace);
	}

	/**
	 * 设置裁剪路径
	 */
	private void appendPathNode(DrawingElement node) {
		// 判断元素是否变换
		if (node.getTransform() != null) {
			// The element's own transform is baked into its points and then cleared, so the clip
			// path is stored in the node's coordinate space with no separate transform.
			node.transform(node.getTransform());
			node.setTransform((AffineMatrix)null);
		}
		// 设置为当前节点的裁剪路径
		currentNode.setClipPath(node);
	}

	/**
	 * 应用线条和填充样式
	 */
	private void applyStrokeAndFill(DrawingElement node, DashedPen plume, BrushSpec brush) {
		// 无效的线条或填充
		if (plume == null && brush == null) {
			// With neither a pen nor a brush the element would draw nothing, so it is never added
			// to the tree.
			return;
		}
		// 配置有效则必须更新所有
		node.setPen(plume);
		node.setBrush(brush);
		// 获取当前状态
		PageState state = interpreter.getState();
		// Fill mode and transform come from the renderer state at the moment of the call, through
		// copy(), so each element keeps the state it was drawn with.
		node.setFillMode(MetafileRenderer.toGdiFillMode(state.getPolyFillMode()));
		node.setTransform(state.getTransform().copy());
		currentNode.add(node);
	}

	/**
	 * 应用填充或路径标记
	 */
	private void applyPaintFlags(DrawingElement node, boolean usePlume, boolean useBrush) {
		// Draws with no background override; usePlume and useBrush choose which of the state's pen
		// and brush are used.
		applyPaintOptions(node, usePlume, useBrush, false);
	}

	/**
	 * 应用填充或路径标记
	 */
	private void applyPaintOptions(DrawingElement node, boolean usePlume,//
			boolean useBrush, boolean fontDigits) {
		// A flag that is false leaves its pen or brush null, and applyStrokeAndFill drops the
		// element when both end up null.
		DashedPen plume = null;
		BrushSpec brush = null;
		// 获取画布状态
		PageState state = interpreter.getState();
		// 画笔可用?
		if (usePlume) {
			plume = state.getPen();
		}
		// 刷子可用?
		if (useBrush) {
			brush = state.getBrush();
		}
		// 改用背景色填充
		if (fontDigits && brush != null) {
			// Only fillBackground passes true: the state brush is then replaced by a solid brush
			// in the background color, and only when a brush was chosen at all.
			brush = new ColorAttribute(state.getBackgroundColor());
		}
		// 应用线条和填充
		applyStrokeAndFill(node, plume, brush);
	}

	/**
	 * 添加文本背景
	 */
	private void appendText(TextElement text) {
		// The background rectangle is added before the text element, so the text is painted over
		// it.
		Rectangle2 bounds = new Rectangle2(text.getOrigin(), text.getSize());
		DrawingElement textNode = DrawingElement.createRectangle(bounds);
		textNode.setBrush(new ColorAttribute(interpreter.getState().getBackgroundColor()));
		textNode.setTransform(text.getPosition().copy());
		// The rectangle is moved up by the font ascent from the text position.
		textNode.getTransform().translate(0, -text.getFont().getAscent(), 0);
		currentNode.add(textNode);
	}

	/**
	 * 绘制文字
	 */
	private void drawText(FloatPoint origin, String text) {
		// Bit 1 of the text alignment selects drawing at the renderer's current position and
		// advancing it afterwards.
		boolean updatePosition = (interpreter.getState().getTextAlign() & 1) != 0;
		FloatPoint resolved = origin;
		// 使用当前位置?
		if (updatePosition) {
			// A call whose origin equals the previous text position is taken as a continuation and
			// uses the renderer's current position instead.
			if (FloatPoint.sameCoords(origin, lastPoint)) {
				resolved = interpreter.getOrigin();
			}
		}
		lastPoint = resolved;
		PageState interpState = interpreter.getState();
		Dimension textSize = interpState.measureText(text);
		// 准备文本
		TextElement point = new TextElement(interpState.getFont(),
				interpState.getTextColor(), ArgbColor.TransparentBlack, resolved, text,
				textSize, interpState.getCharSpacing());
		// 计算对齐位置
		FloatPoint[] anchors = new FloatPoint[] { resolved };
		// The anchor is passed in an array, and the element's origin is read back from anchors[0]
		// after alignText has run.
		point.setPosition(interpState.alignText(anchors, textSize, point.getFont()));
		point.setOrigin(anchors[0]);
		appendText(point);
		currentNode.add(point);
		// 需要更新文本位置?
		if (updatePosition) {
			// Example: text 40 units wide drawn at (10, 20) moves the current position to (50,
			// 20), so the next update-mode call continues on the right.
			interpreter.setOrigin(new FloatPoint(//
					resolved.getX() + textSize.getWidth(),//
					resolved.getY()));
		}
	}

	/**
	 * 获取已生成的内容树
	 */
	ContentNode getRootNode() {
		return rootNode;
	}

	@Override
	void closeFigure() {
		// A figure closed this way gets its closing segment; endPath and the polyline calls pass
		// false.
		finishPoints(true);
	}

	@Override
	void setFillMode(int fillMode) {
		// Only affects a path being captured; the mode is taken from the renderer state's poly
		// fill mode.
		if (capturing) {
			pendingPath.setFillMode(MetafileRenderer.toGdiFillMode(interpreter
					.getState().getPolyFillMode()));
		}
	}

	@Override
	void paintRegion(RegionRecord region, DashedPen plume, BrushSpec brush) {
		DrawingElement node = new DrawingElement();
		// Each rectangle of the region becomes its own figure of one element.
		for (int i = 0; i < region.getRects().size(); i++) {
			node.addFigure(Clip//
					.fromRectangle((Rectangle2)region.getRects().get(i)));
		}
		applyStrokeAndFill(node, plume, brush);
	}

	@Override
	void lineTo(FloatPoint dest) {
		// While capturing, the segment from the current position to dest joins the open figure
		// instead of being drawn.
		if (capturing) {
			// 可能需要创建路径
			ensureBuffer();
			// 添加线条的节点
			FloatPoint[] points = new FloatPoint[] {interpreter.getOrigin(), dest };
			pathPoints.addLines(points);
		} else {
			// 创建直线
			DrawingElement line = DrawingElement.createLine(interpreter.getOrigin(), dest);
			applyPaintFlags(line, true, false);
		}
	}

	@Override
	void setPixel(FloatPoint dest, ArgbColor c) {
		// A pixel is a zero-length line stroked with a pen of color c, with no brush.
		DrawingElement pixel = DrawingElement.createLine(dest, dest);
		pixel.setPen(new DashedPen(c));
		applyStrokeAndFill(pixel, pixel.getPen(), null);
	}

	@Override
	void textOut(FloatPoint origin, String text) {
		drawText(origin, text);
	}

	@Override
	void drawRectangle(Rectangle2 bounds) {
		DrawingElement rect = DrawingElement.createRectangle(bounds);
		applyPaintFlags(rect, true, true);
	}

	@Override
	void drawArc(Rectangle2 bounds, FloatPoint start, FloatPoint end) {
		// Arcs are stroked only, while chords and pies below are both stroked and filled.
		DrawingElement arc = DrawingShapes.arcBetween(bounds, start, end);
		applyPaintFlags(arc, true, false);
	}

	@Override
	void drawTransformedImage(Rectangle2 bounds, Rectangle2 srcRect,
			AffineMatrix xForm, ArgbColor bkColor,
			int stretchMode, byte[] pixels) {
		ContentNode imageNode = new ContentNode();
		FloatPoint imageLoc = new FloatPoint(srcRect.getLeft(), srcRect.getTop());
		Dimension imageSize = new Dimension(srcRect.getWidth(), srcRect.getHeight());
		imageNode.add(new ContentStream(imageLoc, imageSize, pixels));
		// The image node takes the state transform multiplied by the record's own xForm; drawImage
		// below uses the state transform alone.
		imageNode.setTransform(interpreter.getState().getTransform().copy());
		imageNode.getTransform().multiply(xForm, 0);
		currentNode.add(imageNode);
	}

	@Override
	void drawImage(Rectangle2 bounds, Rectangle2 srcRect, byte[] pixels) {
		ContentNode imageNode = new ContentNode();
		FloatPoint imageLoc = new FloatPoint(srcRect.getLeft(), srcRect.getTop());
		Dimension imageSize = new Dimension(srcRect.getWidth(), srcRect.getHeight());
		imageNode.add(new ContentStream(imageLoc, imageSize, pixels));
		imageNode.setTransform(interpreter.getState().getTransform().copy());
		currentNode.add(imageNode);
	}

	@Override
	void drawRoundRect(Rectangle2 rec, Dimension corner) {
		DrawingElement path = DrawingShapes.roundedRect(rec, corner);
		applyPaintFlags(path, true, true);
	}

	@Override
	public void finishPoints(boolean close) {
		// Nothing is buffered, so there is no figure to finish.
		if (pathPoints == null) {
			return;
		}
		// 关闭多段线?
		pathPoints.setClosed(close);
		// 添加曲线路径
		pendingPath.addFigure(pathPoints);
		// Clearing the buffer makes the next captured call start a new figure through
		// ensureBuffer.
		pathPoints = null;
	}

	@Override
	void drawPolyline(FloatPoint[] points) {
		if (points.length > 0) {
			if (capturing) {
				// 可能需要创建路径
				ensureBuffer();
				// 添加点序列
				pathPoints.addLines(points);
			} else {
				DrawingElement node = DrawingShapes.polyline(points, false);
				applyPaintFlags(node, true, false);
			}
		}
	}

	@Override
	void drawPolyPolyline(FloatPoint[][] coords) {
		// While capturing, each sub-array becomes a separate open figure, finished before the next
		// one starts.
		if (coords.length >= 0) {
			if (capturing) {
				for (FloatPoint[] points : coords) {
					// 可能需要创建路径
					ensureBuffer();
					// 添加点序列
					pathPoints.addLines(points);
					finishPoints(false);
				}
			} else {
				DrawingElement node = DrawingShapes.multiPolyline(coords, false);
				applyPaintFlags(node, true, false);
			}
		}
	}

	@Override
	void beginPath() {
		// A new pendingPath replaces any earlier one that was never filled, stroked or used as a
		// clip.
		pendingPath = new DrawingElement();
		capturing = true;
	}

	@Override
	void selectClipPath(int fillMode) {
		// Without a captured path there is nothing to clip to, and the call does nothing.
		if (pendingPath == null) {
			return;
		}
		// The open figure is closed before the path becomes the current node's clip.
		finishPoints(true);
		// 将路径设为裁剪路径
		appendPathNode(pendingPath);
		pendingPath = null;
	}

	@Override
	void extTextOut(FloatPoint origin, String text) {
		drawText(origin, text);
	}

	@Override
	void fillRectangle(Rectangle2 bounds) {
		DrawingElement rect = DrawingElement.createRectangle(bounds);
		// Fills the rectangle with the brush only; no outline is drawn.
		applyPaintFlags(rect, false, true);
	}

	@Override
	void drawChord(Rectangle2 bounds, FloatPoint start, FloatPoint end) {
		DrawingElement arc = DrawingShapes.closedSegment(bounds, start, end);
		applyPaintFlags(arc, true, true);
	}

	@Override
	void drawPolyBezier(FloatPoint[] coords) {
		if (coords.length > 0) {
			if (capturing) {
				// 可能需要创建路径
				ensureBuffer();
				// 添加曲线路径
				pathPoints.addBeziers(coords);
			} else {
				DrawingElement node = DrawingShapes.polyBezier(coords);
				applyPaintFlags(node, true, false);
			}
		}
	}

	@Override
	void drawPolyPolygon(FloatPoint[][] coords) {
		if (coords.length > 0) {
			if (capturing) {
				// Each polygon is closed as its own figure, so the figures stay separate inside
				// one path.
				for (FloatPoint[] points : coords) {
					// 可能需要创建路径
					ensureBuffer();
					// 添加点序列
					pathPoints.addLines(points);
					finishPoints(true);
				}
			} else {
				DrawingElement node = DrawingShapes.multiPolyline(coords, true);
				applyPaintFlags(node, true, true);
			}
		}
	}

	@Override
	void endPath() {
		// The last figure is left open; the path stays in pendingPath until a fill, stroke or clip
		// call uses it.
		finishPoints(false);
		applyDefaultFill();
		capturing = false;
	}

	@Override
	void fillBackground(Rectangle2 bounds) {
		DrawingElement rect = DrawingElement.createRectangle(bounds);
		applyPaintOptions(rect, false, true, true);
	}

	@Override
	void drawPie(Rectangle2 bounds, FloatPoint start, FloatPoint end) {
		DrawingElement arc = DrawingShapes.openSegment(bounds, start, end);
		applyPaintFlags(arc, true, true);
	}

	@Override
	void drawPolygon(FloatPoint[] coords) {
		if (coords.length > 0) {
			if (capturing) {
				// 可能需要创建路径
				ensureBuffer();
				// 添加点序列
				pathPoints.addLines(coords);
				finishPoints(true);
			} else {
				DrawingElement poly = DrawingShapes.polyline(coords, true);
				applyPaintFlags(poly, true, true);
			}
		}
	}

	@Override
	void updatePath() {
		// Only sets the path transform if none has been set yet; the points stay buffered.
		applyDefaultFill();
	}

	@Override
	void drawEllipse(Rectangle2 bounds) {
		DrawingElement ellipse = DrawingShapes.ellipse(bounds);
		applyPaintFlags(ellipse, true, true);
	}

	@Override
	void fillPath() {
		BrushSpec brush = interpreter.getState().getBrush();
		// Without a path or a brush the call does nothing and the path stays pending.
		if (pendingPath == null || brush == null) {
			return;
		}
		finishPoints(true);
		// 填充路径
		pendingPath.setBrush(brush);
		commitPath();
	}

	@Override
	void intersectClipRect(Rectangle2 bounds) {
		// The clip already in effect is applied to the current node and a new node is started
		// before the region changes, so earlier drawing keeps the old clip.
		startClipChange();
		interpreter.getState().getClipRegion().intersect(bounds);
	}

	@Override
	void strokePath() {
		DashedPen plume = interpreter.getState().getPen();
		if (pendingPath == null || plume == null) {
			return;
		}
		// Stroking leaves the last figure open, while fillPath closes it.
		finishPoints(false);
		// 应用画笔
		pendingPath.setPen(plume);
		commitPath();
	}

	@Override
	void excludeClipRect(Rectangle2 bounds) {
		startClipChange();
		interpreter.getState().getClipRegion().subtract(bounds);
	}

	@Override
	void strokeAndFillPath() {
		BrushSpec brush = interpreter.getState().getBrush();
		DashedPen plume = interpreter.getState().getPen();
		// Only one of brush and plume needs to exist; the other is set as null.
		if (pendingPath == null || (brush == null && plume == null)) {
			return;
		}
		finishPoints(false);
		// 填充路径
		pendingPath.setBrush(brush);
		// 应用画笔
		pendingPath.setPen(plume);
		commitPath();
	}

	private void ensureBuffer() {
		// Points start a new Clip only when no figure is open.
		if (pathPoints == null) {
			// 创建缓存
			pathPoints = new Clip();
		}
	}

	@Override
	void saveState() {
		// 保存当前节点
		stateStack.push(currentNode);
		// 创建子树
		ContentNode root = new ContentNode();
		// The new node is a child of the saved one, so drawing done between save and restore nests
		// under it.
		currentNode.add(root);
		currentNode = root;
	}

	/**
	 * 应用默认变换
	 */
	private void applyDefaultFill() {
		// Outside path capture there is no pending path to set.
		if (!capturing) {
			return;
		}
		// 默认使用当前的变换
		if (pendingPath.getTransform() == null) {
			pendingPath.setTransform(interpreter.getState().getTransform().copy());
		}
	}

	@Override
	void startClipChange() {
		// 应用当前裁剪区域
		applyDefaultState();
		startNewNode();
	}

	/**
	 * 应用裁剪区域
	 */
	private void applyDefaultState() {
		PageState pageState = interpreter.getState();
		// A clip region from the state is written only when the node has no clip figures yet,
		// which keeps a clip set through selectClipPath.
		if (pageState.hasClip() && //
				(currentNode.getClipPath() == null || //
				currentNode.getClipPath().getFigureCount() == 0)) {
			appendPathNode(RegionPathConverter.toPath(pageState.getClipRegion()));
		}
	}

	@Override
	void restoreState() {
		// 应用当前裁剪区域
		applyDefaultState();
		// Calls must be paired with saveState: popping an empty java.util.Stack throws
		// EmptyStackException.
		currentNode = (ContentNode)stateStack.pop();
	}

	/**
	 * 提交待定路径
	 */
	private void commitPath() {
		currentNode.add(pendingPath);
		pendingPath = null;
	}

	@Override
	void resetExtent() {
		// Both the renderer extent and the state window extent are reset to the metafile's own
		// size.
		Dimension size = interpreter.getMetafile().getSize();
		interpreter.setExtent(size);
		interpreter.getState().setWindowExtent(size);
	}

	/**
	 * 用新节点替换当前节点
	 */
	private void startNewNode() {
		// 新节点继承当前变换
		ContentNode node = new ContentNode();
		// The new node becomes a sibling of the current one and starts with the current node's
		// transform, but with no clip.
		ContainerNode parent = (ContainerNode)currentNode.getParent();
		node.setTransform(currentNode.getTransform());
		if (parent != null) {
			parent.addChild(node);
		}
		currentNode = node;
	}

}
