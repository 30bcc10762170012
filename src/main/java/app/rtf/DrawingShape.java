package app.rtf;

import java.util.Iterator;
import pdf.ColorModels;
import pdf.Dimension;
import pdf.FloatPoint;
import pdf.IntRect;
import pdf.MessageFormatter;
import pdf.Point;
import pdf.Rectangle2;
import pdf.StringUtil;
import pdf.Angles;
import pdf.UriPathUtil;
import pdf.ValueFormats;
import pdf.IntSize;

/**
DrawingShape entity type
*/
public abstract class DrawingShape extends ParentNode implements RtfNode, IndexedStore3
{
	// Maximum shape length 1584 pt (22 inches).
	static double DEFAULT_MAX_SIZE = 1584;

	// Value used when an unchecked size exceeds the maximum.
	static double DEFAULT_SCALE = 0.75;

	/**
	 * Values stored on this shape. getProperty falls back to the shape type or global defaults for
	 * keys missing here.
	 */
	private StyleDefaults propertySet = new StyleDefaults();
	/**
	 * Kept separate from propertySet; deepClone copies both so a clone never shares either with
	 * the original.
	 */
	private FormatProperties formatProperties = new FormatProperties();

	private int layerIndex;
	private int displayMode;

	/**
	 * Not carried over by deepClone; a clone starts with both fields null.
	 */
	private TagConstants tagConstants;
	/**
	 * Created on first use by getTextProperties.
	 */
	private TextProperties3 textProperties;

	protected DrawingShape(DocumentBase document)
	{
		super(document);
			// With a null document no shape id is stored, so getShapeId returns the default.
			if (document != null)
			{
			setShapeId(document.nextIdentifier());
		}
	}

	// Returns whether the shape type is 100.
	private boolean isPlaceholderType()
	{
		switch (getShapeType())
		{
			case 100:
				return true;
		}
		return false;
	}

	/**
	 * Negative values throw when checked and become 0 otherwise. Values above 1584 on a standalone
	 * shape that has a parent throw when checked; otherwise they become 0.75 itself, not the value
	 * scaled by it. Exactly 1584 passes, and shapes whose parent is type 11 are never capped.
	 */
	private double validateSize(double value, boolean checkValue, String CoordinateName)
	{
		if (value < 0)
		{
			if (checkValue)
			{
				throw new IllegalArgumentException(MessageFormatter.format("Shape {0} cannot be less than 0.", new Object[]{CoordinateName}) + "\r\n"
					+ "Parameter name: value");
			}
			else
			{
				return 0;
			}
		}
		else if (value > DEFAULT_MAX_SIZE && isStandalone())
		{
			// isStandalone is true for a shape with no parent, so this keeps an oversized value
			// even when checkValue is set.
			if (getParentNode() == null)
					return value;

			if (checkValue)
			{
					throw new IllegalArgumentException(MessageFormatter.format("Shape {0} cannot be greater than {1} points.", new Object[]{CoordinateName,
						ValueFormats.formatDouble(DEFAULT_MAX_SIZE)}) + "\r\n" + "Parameter name: value");
			}
			else
			{
				return DEFAULT_SCALE;
			}
		}
		return value;
	}

	private void setWidth(double newWidth, boolean checkNewWidth)
	{
		setProperty(4131, validateSize(newWidth, checkNewWidth, "width"));
	}

	private void applyRelativeLeft(ShapeFormat container)
	{
		Object animDisplacement = getRelativeLeftRaw();
		if(animDisplacement==null) return;
		// The raw value is in thousandths. For example, 250 gives 0.25, and with a container width
		// of 400 the left offset becomes 100. A stored value that is not an Integer throws on this
		// cast.
		double displacement = ((double)(int)animDisplacement) / 1000;

		double multiplier = 0;

		// References not listed here leave the left offset unchanged.
		switch (getRelativeHorizontalPosition())
		{
			case 0:
				multiplier = container.getSpaceBefore();
				break;
			case 1:
				multiplier = container.getWidth();
				break;
			case 4:
				multiplier = container.getFirstLine();
				break;
			case 5:
			case 6:
				multiplier = container.getHeight();
				break;
			case 7:
				multiplier = container.getFirstLine();
				break;
			default:
				return;
		}

		setLeftOffset(multiplier * displacement);
	}

	private void setHeight(double newHeight, boolean checkNewHeight)
	{
		setProperty(4132, validateSize(newHeight, checkNewHeight, "height"));
	}

	// Stores the value, or the property's default when the value is not positive.
	private void setPositiveOrDefault(int keyId, int value)
	{
		// The default for keyId must be an Integer; zero and negative values, such as 0 or -5, are
		// replaced by it.
		int resultVal = value <= 0 ? (int)(Integer) getDefaultProperty(keyId) : value;
		setProperty(keyId, resultVal);
	}

	private void applyRelativeTop(ShapeFormat container)
	{
		Object animDisplacement = getRelativeTopRaw();
		if(animDisplacement==null) return;
		// The raw value is in thousandths, as in applyRelativeLeft; negative results are allowed
		// here.
		double displacement = ((double)(int)animDisplacement) / 1000;

		double multiplier = 0;

		switch (getRelativeVerticalPosition())
		{
			case 0:
				multiplier = container.getSpaceAfter();
				break;
			case 1:
				multiplier = container.getRightIndent();
				break;
			case 4:
				multiplier = container.getInnerHeight();
				break;
			case 5:
				multiplier = container.getLeftIndent();
				break;
			case 6:
			case 7:
				multiplier = container.getInnerHeight();
				break;
			default:
				return;
		}

		setTopOffset(multiplier * displacement);
	}

	private void applyRelativeWidth(ShapeFormat container)
	{
		Object animDisplacement = getRelativeWidthRaw();
		if(animDisplacement==null) return;
		double displacement = ((double)(int)animDisplacement) / 1000;
		// Zero or negative relative sizes are ignored, whereas left and top accept negative
		// values.
		if (displacement <= 0)
			return;

		double multiplier = 0;

		switch (getRelativeWidthBase())
		{
			case 0:
				multiplier = container.getSpaceBefore();
				break;
			case 1:
				multiplier = container.getWidth();
				break;
			case 2:
				multiplier = container.getFirstLine();
				break;
			case 3:
			case 4:
				multiplier = container.getHeight();
				break;
			case 5:
				multiplier = container.getFirstLine();
				break;
			default:
				return;
		}

		// This goes through the checked setter, so a result outside 0 to 1584 throws instead of
		// being clamped.
		setWidthRelative(multiplier * displacement);
	}

	private void applyRelativeHeight(ShapeFormat container)
	{
		Object animDisplacement = getRelativeHeightRaw();
		if(animDisplacement==null) return;
		double displacement = ((double)(int)animDisplacement) / 1000;
		if (displacement <= 0)
			return;

		double multiplier = 0;

		switch (getRelativeHeightBase())
		{
			case 0:
				multiplier = container.getSpaceAfter();
				break;
			case 1:
				multiplier = container.getRightIndent();
				break;
			case 2:
				multiplier = container.getInnerHeight();
				break;
			case 3:
				multiplier = container.getLeftIndent();
				break;
			case 4:
			case 5:
				multiplier = container.getInnerHeight();
				break;
			default:
				return;
		}

		// This goes through the checked setter, so an out-of-range result throws.
		setHeightChecked(multiplier * displacement);
	}

	// Relative width in thousandths, or null when not set.
	Object getRelativeWidthRaw()
	{
		// A direct lookup, so a default value never counts as set; null means the relative width
		// is skipped.
		return getDirectProperty(1984);
	}

	public double getWidthValue()
	{
		return (double) getProperty(4131);
	}

	// Relative height in thousandths, or null when not set.
	Object getRelativeHeightRaw()
	{
		return getDirectProperty(1985);
	}

	public int getWrapSide()
	{
		return (int)(Integer) getProperty(4098);
	}

	// Selects which container measure the relative width is based on.
	int getRelativeWidthBase()
	{
		return (int)(Integer) getProperty(1988);
	}

	public int getWrapType()
	{
		return (int)(Integer) getProperty(4097);
	}

	void setProperty128(int value)
	{
		setProperty(128, value);
	}

	// Selects which container measure the relative height is based on.
	int getRelativeHeightBase()
	{
		return (int)(Integer) getProperty(1989);
	}

	public int getZOrder()
	{
		return (int)(Integer) getProperty(4154);
	}

	void setShapeType(int value)
	{
		setProperty(4155, value);
	}

	void applyAnimationValues()
	{
		// Only standalone shapes inside an ancestor of type 2 are adjusted. Each of the four
		// values is applied independently, and an unset one leaves its current value.
		if(!isStandalone())
			return;

		SectionNode paragraph = (SectionNode) getAncestorOfType(2);
		if(paragraph == null)
			return;

		ShapeFormat formt = paragraph.getDocumentHolder();

		applyRelativeLeft(formt);
		applyRelativeTop(formt);
		applyRelativeWidth(formt);
		applyRelativeHeight(formt);
	}

	boolean isFlag4123()
	{
		return (boolean)(Boolean) getProperty(4123);
	}

	/**
	Gets the cascading format at the given index.
	*/
	FormatProperties getCascadingFormat(int dimensionsIndex)
	{
		return StyleResolver.resolveAttributes(this, dimensionsIndex);
	}

	int getLayerIndex()
	{
		return layerIndex;
	}

	// How a bitmap of the shape places it (ImageRenderer): mode 0, the default, moves the drawing
	// by the insets its border and rotation add; any other mode moves it by its whole extent.
	int getDisplayMode()
	{
		return displayMode;
	}

	void setDisplayMode(int value)
	{
		displayMode = value;
	}

	public boolean isGroupType()
	{
		return getShapeType() == -1;
	}

	void setCenterX(int value)
	{
		setProperty(4125, value);
	}

	// Origin of the local coordinate space.
	Point getCenterPoint()
	{
		return new Point(getCenterX(), getCenterY());
	}

	public boolean isHorizontalRule()
	{
		return (boolean)(Boolean) getProperty(948);
	}

	void setCenterY(int value)
	{
		setProperty(4126, value);
	}

	int getCenterX()
	{
		return (int)(Integer) getProperty(4125);
	}

	public boolean isSmartArt()
	{
		return getShapeType() == 75;
	}

	// A picture frame (shape type 75), written with its picture properties and blip.
	boolean isPicture()
	{
		return getShapeType() == 75;
	}

	// A picture that is only linked: its image data names a source file but holds no bytes of
	// its own (written with the link-to-file and do-not-save picture flags).
	boolean isLinkedImage()
	{
		return this instanceof ShapeObject && isNotDeletedType() && ((ShapeObject) this).getTextBox().isLinkOnly();
	}

	void setLocalWidth(int value)
	{
		setPositiveOrDefault(4127, value);
	}

	int getCenterY()
	{
		return (int)(Integer) getProperty(4126);
	}

	public boolean isVisibleAtStart()
	{
		return getWrapType() == 0;
	}

	void setLocalHeight(int value)
	{
		setPositiveOrDefault(4128, value);
	}

	/**
	Returns the local coordinate space size of the DrawingShape.
	 */
	IntSize getLocalSpaceSize()
	{
		return new IntSize(getLocalWidth(), getLocalHeight());
	}

	// True when there is no parent or the parent's node type is not 11.
	public boolean isStandalone()
	{
		return getParentNode() == null || getParentNode().getNodeType() != 11;
	}

	// True for a group shape, the node type 11 that isStandalone looks for in the parent.
	boolean isGroup()
	{
		return getNodeType() == 11;
	}

	// Property 380, the flag that the drawing record writes as its connector bit (0x100).
	boolean isConnector()
	{
		return (boolean)(Boolean) getProperty(380);
	}

	// True when the shape carries an embedded or linked object: its object source (property 4112,
	// see ObjectProperties) is stored on the shape. The drawing record writes it as bit 0x10.
	boolean hasOleObject()
	{
		return getDirectProperty(4112) != null;
	}

	// An inline shape at the top level (not inside a group) is written wrapped in a SHAPE field,
	// so that readers place it in the text line.
	boolean needsShapeField()
	{
		return isStandalone() && isVisibleAtStart();
	}

	// A shape inside a group has its place in the group's coordinates, so it counts as positioned
	// even when its wrap type is inline.
	boolean isPositioned()
	{
		return !isStandalone() || !isVisibleAtStart();
	}

	// True when the shape has neither width nor height.
	boolean hasNoBounds()
	{
		return getWidthValue() == 0 && getHeightValue() == 0;
	}

	// Top-level shapes with a size get a result picture (\shprslt) for readers without shapes.
	boolean hasResultPicture()
	{
		return isStandalone() && !hasNoBounds();
	}

	// The local coordinate space of a group: its origin and its local size.
	IntRect getPosition()
	{
		return new IntRect(getCenterPoint(), getLocalSpaceSize());
	}

	// True once the shape stands in a node tree, so a reader must not add it a second time.
	boolean isAttached()
	{
		return getParentNode() != null;
	}

	void setProperty138(int value)
	{
		setProperty(138, value);
	}

	// Width of this shape's local coordinate space.
	int getLocalWidth()
	{
		return (int)(Integer) getProperty(4127);
	}

	public boolean isFlag241()
	{
		return (boolean)(Boolean) getProperty(241);
	}

	void setLayerIndex(int value)
	{
		layerIndex = value;
	}

	/**
	 * The position among the shapes of the document, set once the shapes are sorted; it breaks
	 * ties between equal z-orders.
	 */
	void setOrderIndex(int value)
	{
		orderIndex = value;
	}

	int getSecondaryOrder()
	{
		return orderIndex;
	}

	private int orderIndex;

	// Height of this shape's local coordinate space.
	int getLocalHeight()
	{
		return (int)(Integer) getProperty(4128);
	}

	//Returns a size representation of the shape's width and height.
	Dimension getSizePoint()
	{
		return new Dimension((float) getWidthValue(), (float) getHeightValue());
	}

	public void setProperty4096(int value)
	{
		setProperty(4096, value);
	}

	// Returns whether the shape's name is null or empty.
	boolean isNameEmpty()
	{
		return StringUtil.isNullOrEmpty(getNameText());
	}

	boolean isAnchorTypeNotThree()
	{
		return getAnchorType() != 3;
	}

	public void setProperty911(int value)
	{
		setProperty(911, value);
	}

	// Returns the name without its fragment.
	String getNameWithoutFragment()
	{
		return UriPathUtil.stripFragment(getNameText());
	}

	void setShapeId(int value)
	{
		setProperty(4124, value);
	}

	// Returns the fragment of the name.
	String getNameFragment()
	{
		return UriPathUtil.getFragment(getNameText());
	}

	public void setHorizontalReference(int value)
	{
		setProperty(912, value);
	}

	int getProperty128()
	{
		return (int)(Integer) getProperty(128);
	}

	public void setVerticalReference(int value)
	{
		setProperty(914, value);
	}

	int getProperty138()
	{
		return (int)(Integer) getProperty(138);
	}

	public void setProperty913(int value)
	{
		setProperty(913, value);
	}

	// Checks this node if it is of type 12, otherwise its type 12 children.
	boolean isOrContainsMarkedFrame()
	{
		// A type 12 node checks only itself. Any other node returns true at the first marked type
		// 12 child found.
		if (getNodeType() == 12)
			return ((ShapeObject) this).isPictureBullet();
		else
		{
			Iterator e = nodesOfType(12, true).iterator();

			while (e.hasNext())
			{
				ShapeObject frame = (ShapeObject) e.next();
				if (frame.isPictureBullet())
					return true;
			}

			return false;
		}
	}

	public void setWrapSide(int value)
	{
		setProperty(4098, value);
	}

	boolean hasType16Descendants()
	{
		return nodesOfType(16, true).getCount() > 0;
	}

	public void setWrapType(int value)
	{
		setProperty(4097, value);
	}

	// Stores width and height again through the size validation.
	void revalidateSize()
	{
		// Both values go through the unchecked path, so a negative value becomes 0 and an
		// oversized one becomes 0.75.
		setWidthInternal(getWidthValue());
		setHeightInternal(getHeightValue());
	}

	public void setZOrder(int value)
	{
		setProperty(4154, value);
	}

	boolean isShapeTypeMinusTwo()
	{
		return getShapeType() == -2;
	}

	boolean isShapeType201()
	{
		return getShapeType() == 201;
	}

	boolean isFlag946()
	{
		return (boolean)(Boolean) getProperty(946);
	}

	boolean isOrdinaryShape()
	{
		// True only when none of the listed special types or flags applies.
		return !isSmartArt() && !isShapeTypeMinusTwoOr201() && !isHorizontalRule() && !isFlag241() && !isPlaceholderType();
	}

	public boolean isNotDeletedType()
	{
		return getShapeType() != -1;
	}

	public String getProperty897()
	{
		return (String) getProperty(897);
	}

	/**
	Converts a point in this shape's local space to its parent's space.
	 @param point A point in local space.
	 @return The converted point.
	 */
	FloatPoint mapFromLocal(FloatPoint point)
	{
		// Subtracts the center, scales by size over local size, then adds the offset. For example,
		// with center (0,0), local width 1000, width 200 and left 50, x = 500 maps to 500 * 0.2 +
		// 50 = 150.
		FloatPoint floatPoint = new FloatPoint(point.getX() - (float)getCenterPoint().getX(), point.getY() - (float)getCenterPoint().getY());

		FloatPoint returnVal = new FloatPoint((float)(floatPoint.getX() * (getWidthValue() / getLocalSpaceSize().getWidth())),
			(float)(floatPoint.getY() * (getHeightValue() / getLocalSpaceSize().getHeight())));
		returnVal = new FloatPoint(returnVal.getX() + (float)getLeftOffset(), returnVal.getY() + (float)getTopOffset());

		return returnVal;
	}

	/**
	Converts a rectangle through the local spaces of the enclosing shapes.
	 @param rect A rectangle.
	 @return The converted rectangle.
	 */
	Rectangle2 mapRectToSheet(Rectangle2 rect)
	{
		// Only the two opposite corners are mapped, and width and height are rebuilt from their
		// difference.
		FloatPoint tl = mapToSheet(rect.getLocation());
		FloatPoint br = mapToSheet(new FloatPoint(rect.getRight(), rect.getBottom()));

		return new Rectangle2(tl.getX(), tl.getY(), br.getX() - tl.getX(), br.getY() - tl.getY());
	}	

	@Override	
	public Attribute2 deepClone(boolean deep)
	{
		// Property collections are copied so that edits to the clone do not reach the original.
		// The cached helpers are reset so the clone rebuilds its own.
		DrawingShape c = (DrawingShape)super.deepClone(deep);
		c.propertySet = (StyleDefaults)propertySet.cloneAttrs();
		c.formatProperties = (FormatProperties)formatProperties.cloneAttrs();

		c.tagConstants = null;
		c.textProperties = null;

		return c;
	}

	@Override
	// Clears the format properties.
	public void clear()
	{
		formatProperties.clear();
	}

	void setWidthInternal(double value)
	{
		setWidth(value, false);
	}	

	/**
	Sets a format property value.

			@param propId
				The identifier of the property which value to set.

			@param value New property value.
	*/
	@Override
	public void put(int propId, Object value)
	{
		formatProperties.set(propId, value);
	}

	/**
	Gets a format property identifier and its value at the given index.

	@param index
		The index of the property.

	@param typeId
		When this method returns, contains the property identifier.

	@param value
		When this method returns, contains the property value.
	*/
	@Override
	public void putAll(int index, int[] typeId, Object value[])
	{
		typeId[0] = formatProperties.getKeyAt(index);
		value[0] = formatProperties.getValueAt(index);
	}	

	void setCenterPoint(Point value)
	{
		setCenterX(value.getX());
		setCenterY(value.getY());
	}

	//Sets the local coordinate space size of the DrawingShape.
	void setLocalSpaceSize(IntSize value)
	{
		// Both sides must be positive. setLocalSpaceSizeUnchecked replaces non-positive sides with
		// the defaults instead.
		if (value.getWidth() <= 0 || value.getHeight() <= 0)
			throw new IllegalArgumentException("Local coordinate space size cannot be less than or equal to zero.\r\n" + "Parameter name: value");

		setLocalSpaceSizeUnchecked(value);
	}

	/**
	Replaces the format properties of this shape.
	 @param properties The new format properties.
	 */
	@Override
	public void apply(FormatProperties properties)
	{
		// The given object is kept by reference, so later changes to it show through this shape.
		formatProperties = properties;
	}

	/**
	 * Takes over the run formatting of the drawing this shape was read for.
	 */
	void setDrawing(DrawingData drawing)
	{
		apply(drawing.getRunProperties());
	}

	void setPropertySet(StyleDefaults value)
	{
		propertySet = value;
	}

	public boolean isAnchorLocked()
	{
		return (boolean)(Boolean) getProperty(4099);
	}

	/**
	Converts a point through the local spaces of the enclosing shapes.
	 @param point A point.
	 @return The converted point.
	 */
	FloatPoint mapToSheet(FloatPoint point)
	{
		// The point is taken as lying in the parent's local space, and this shape's own transform
		// is not applied. The walk stops at the first ancestor that is not a DrawingShape.
		ParentNode parent = getParentNode();
		while (true)
		{
			DrawingShape newShape = ColorModels.tryCast(parent, DrawingShape.class);
			if(newShape == null) break;
			point = newShape.mapFromLocal(point);
			parent = newShape.getParentNode();
		}
		return point;
	}

	@Override
	public DocumentBase getCharProps()
	{
		return getDocument();
	}	

	void setHeightInternal(double value)
	{
		setHeight(value, false);
	}

	void setLocalSpaceSizeUnchecked(IntSize value)
	{
		setLocalWidth(value.getWidth());
		setLocalHeight(value.getHeight());
	}

	void setFormatProperties(FormatProperties properties)
	{
		formatProperties = properties;
	}

	public void setNameText(String value)
	{
		StringUtil.requireNonNull((Object) value, "value");
		setProperty(898, value);
	}

	void setLayoutInCell(boolean value)
	{
		setProperty(944, value);
	}

	public boolean isBehindText()
	{
		return (boolean)(Boolean) getProperty(954);
	}

	/**
	Gets the number of format properties.

			@return The number of format properties.
	*/
	@Override
	public int size3()
	{
		return formatProperties.size();
	}	

	public void setHeightChecked(double value)
	{
		setHeight(value, true);
	}

	void setFlag4123IfTrue(boolean value)
	{
		// Passing false never clears a true value that is already set.
		if (value)
		{
			setProperty(4123, true);
		}
	}

	// Returns the y-coordinate of the shape's bottom.
	public double getBottomEdge()
	{
		return getTopOffset() + getHeightValue();
	}

	//Returns the format properties of this object.
	@Override
	public FormatProperties getProperties()
	{
		return formatProperties;
	}

	public void setLeftOffset(double value)
	{
		setProperty(4129, value);
	}

	public void setDescription(String value)
	{
		StringUtil.requireNonNull((Object) value, "value");
		setProperty(896, value);
	}

	void setFlag945(boolean value)
	{
		setProperty(945, value);
	}

	public double getRotationDegrees()
	{
		return Angles.emuIntToPoints(((int)(Integer) getProperty(903)));
	}

	@Override
	public ParagraphElement getStyle()
	{
		return getParentParagraph();
	}

	public void setTopOffset(double value)
	{
		setProperty(4130, value);
	}

	public void setTitleText(String value)
	{
		StringUtil.requireNonNull((Object) value, "value");
		setProperty(909, value);
	}

	public void setLockAnchor(boolean value)
	{
		setProperty(4099, value);
	}

	public double getSkewDegrees()
	{
		return Angles.emuIntToPoints(((int)(Integer) getProperty(900)));
	}

	/**
	Gets a format property value.
			@param styleElementType
				The identifier of the property.

			@return The property value.
	*/
	@Override
	public Object get2(int styleElementType)
	{
		return formatProperties.get(styleElementType);
	}

	public void setWidthRelative(double value)
	{
		setWidth(value, true);
	}

	/**
	Sets a property value of this shape.

			@param attrId
				The identifier of the property.

			@param value
				The new property value.
	*/
	@Override
	public void setProperty(int attrId, Object value)
	{
		propertySet.set(attrId, value);
	}

	public void setAlternateText(String value)
	{
		StringUtil.requireNonNull((Object) value, "value");
		setProperty(4120, value);
	}

	public void setFlag954(boolean value)
	{
		setProperty(954, value);
	}

	public double getScaleDegrees()
	{
		return Angles.emuIntToPoints(((int)(Integer) getProperty(902)));
	}

	/**
	Resolves a format property value.
			@param attrId
				The identifier of the property to resolve.

			@return The resolved value.
	*/
	@Override
	public Object getAt(int attrId)
	{
		return StyleResolver.resolveProperty(this, attrId);
	}

	public double getOpacityDegrees()
	{
		return Angles.emuIntToPoints(((int)(Integer) getProperty(901)));
	}

	public int getProperty4096()
	{
		return (int)(Integer) getProperty(4096);
	}

	// The shape's left and top in its parent's space, truncated to int.
	int getLeftPosition()
	{
		return (int) getLeftOffset();
	}

	int getTopPosition()
	{
		return (int) getTopOffset();
	}

	// True once a shape type is stored on this shape itself (property 4155), not only defaulted.
	boolean hasShapeType()
	{
		return getDirectProperty(4155) != null;
	}

	@Override
	public FormatProperties getChild(int index)
	{
		return StyleResolver.resolveAttributes(this, index);
	}

	public TextProperties3 getTextProperties()
	{
		if (textProperties == null)
			textProperties = new TextProperties3(this, getDocument().getBulletStyles());

		return textProperties;
	}

	//Gets the name of the shape.
	public String getNameText()
	{
		return (String) getProperty(898);
	}

	public double getHeightValue()
	{
		return (double) getProperty(4132);
	}

	/** The smaller of the shape's width and height. */
	double getMinDimension()
	{
		return Math.min(getWidthValue(), getHeightValue());
	}

	boolean isFlag958()
	{
		return (boolean)(Boolean) getProperty(958);
	}

	public int getHorizontalAlignment()
	{
		return (int)(Integer) getProperty(911);
	}

	int getShapeId()
	{
		return (int)(Integer) getProperty(4124);
	}

	StyleDefaults buildText()
	{
		return propertySet;
	}

	//Gets the x-coordinate of the shape's left edge.
	public double getLeftOffset()
	{
		return (double) getProperty(4129);
	}

	boolean isShapeTypeMinusTwoOr201()
	{
		return isShapeTypeMinusTwo() || isShapeType201();
	}	

	public String getDescription()
	{
		return (String) getProperty(896);
	}

	FormatProperties getFormatProperties()
	{
		return formatProperties;
	}

	// Returns the parent as a paragraph element, or null.
	public ParagraphElement getParentParagraph()
	{
		return ColorModels.tryCast(getParentNode(), ParagraphElement.class);
	}

	boolean isLayoutInCell()
	{
		return (boolean)(Boolean) getProperty(944);
	}

	// Selects which container measure the left offset is based on.
	public int getRelativeHorizontalPosition()
	{
		return (int)(Integer) getProperty(912);
	}

	Dimension getTransformedSize()
	{
		return getTransformedBounds().getSize();
	}

	// Selects which container measure the top offset is based on.
	public int getRelativeVerticalPosition()
	{
		return (int)(Integer) getProperty(914);
	}

	@Override
	public void removeProperty(int index)
	{
		propertySet.remove(index);
	}	

	boolean isTextOnly()
	{
		return isVisibleAtStart() && isOrdinaryShape();
	}

	//Gets the x-coordinate of the shape's right edge.
	public double getRightEdge()
	{
		return getLeftOffset() + getWidthValue();
	}

	//Gets the anchor type of this shape.
	int getAnchorType()
	{
		return (int)(Integer) getProperty(771);
	}

	public double getShearAngle()
	{
		return Angles.fromFixedPoint(((int)(Integer) getProperty(4)));
	}

	/**
	Returns the default value of a property, taken from the shape type when one is registered.

			@param index
				The identifier of the property.

			@return The default value.
	*/
	@Override
	public Object getDefaultProperty(int index)
	{
		// The registered shape type's defaults take precedence over the global StyleDefaults
		// defaults.
		NodeAttributes shapeType = ShapeTypeRegistry.getShapeType(getShapeType());
		if (shapeType != null)
		{
			return shapeType.getAttrOrDefault(index);
		}
		else
		{
			return StyleDefaults.getProperty(index);
		}
	}

	boolean isFlag945()
	{
		return (boolean)(Boolean) getProperty(945);
	}

	public String getTitleText()
	{
		return (String) getProperty(909);
	}

	/**
	Returns the value stored directly on this shape.

			@param index
				The identifier of the property.

			@return The stored value, or null.
	*/
	@Override
	public Object getDirectProperty(int index)
	{
		return propertySet.get(index);
	}	

	Rectangle2 getBoundsRect()
	{
		return new Rectangle2((float) getLeftOffset(), (float) getTopOffset(), (float) getWidthValue(),
			(float) getHeightValue());
	}

	//Returns the id of the shape type.
	public int getShapeType()
	{
		// Reads propertySet directly, because getProperty calls getDefaultProperty, which calls
		// this method and would recurse.
		return (int)(Integer) propertySet.getAttrOrDefault(4155);
	}	

	/**
	Resolves a property value: the stored value, or the default when none is stored.

			@param index
				The identifier of the property.

			@return The resolved value.
	*/
	@Override
	public Object getProperty(int index)
	{
		Object defaultPropVal = getDirectProperty(index);
		// A stored null cannot be told apart from an unset key; both fall back to the default.
		return defaultPropVal != null ? defaultPropVal : getDefaultProperty(index);
	}

	// Returns the bounds of this shape converted through the enclosing shapes.
	Rectangle2 getTransformedBounds()
	{
		return mapRectToSheet(getBoundsRect());
	}

	public String getAlternateText()
	{
		return (String) getProperty(4120);
	}

	// The shape's hyperlink: the reference (address, then '#' and the location in the document)
	// is the name text (898), the screen tip the title text (909) and the target frame the
	// alternate text (4120).

	boolean hasHyperlink()
	{
		return StringUtil.hasText(getNameText());
	}

	/**
	 * The reference up to its '#'.
	 */
	String getHyperlinkAddress()
	{
		String href = getNameText();
		int hash = href.indexOf('#');
		return hash < 0 ? href : href.substring(0, hash);
	}

	/**
	 * The location after the reference's '#'; empty when there is none.
	 */
	String getHyperlinkSubAddress()
	{
		String href = getNameText();
		int hash = href.indexOf('#');
		return hash < 0 ? "" : href.substring(hash + 1);
	}

	/**
	 * Replaces the location of the reference and keeps its address.
	 */
	void setSubAddress(String value)
	{
		setNameText(UriPathUtil.appendFragment(getHyperlinkAddress(), value));
	}

	void setScreenTip(String value)
	{
		StringUtil.requireNonNull((Object) value, "value");
		setProperty(909, value);
	}

	void setTarget(String value)
	{
		StringUtil.requireNonNull((Object) value, "value");
		setProperty(4120, value);
	}

	// Relative left offset in thousandths, or null when not set.
	Object getRelativeLeftRaw()
	{
		// A direct lookup, so null means unset and applyRelativeLeft does nothing.
		return getDirectProperty(1986);
	}

	/**
	Gets the y-coordinate of the shape's top.
	 */
	public double getTopOffset()
	{
		return (double) getProperty(4130);
	}

	// Relative top offset in thousandths, or null when not set.
	Object getRelativeTopRaw()
	{
		return getDirectProperty(1987);
	}

	public int getVerticalAlignment()
	{
		return (int)(Integer) getProperty(913);
	}
}
