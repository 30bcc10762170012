package pdf;

/**
 * Something drawn with a style that may come from the elements around it.
 */
interface Styled
{
    /**
     * The style in effect: the element's own, or else the nearest styled ancestor's; null when
     * there is none.
     */
    Shading resolveStyle();
}
