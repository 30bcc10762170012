/*
 * Writes a color ramp as two fixed bit fields, a stop count, and one stop per color; each stop is
 * a weight byte followed by an RGBA color. Without segments, the stroke and fill colors become the
 * two end stops.
 */
package pdf;

class ColorRampWriter extends PathWriter
{
    public ColorRampWriter(SwfWriter output)
    {
        super(output);
    }

    private void writeStop(ArgbColor color, byte weight)
    {
        getOutput().writeByte(weight & 0xFF);
        getOutput().writeRgbWithAlpha(color);
    }

    // <param name="shading">The color shading</param>
    public void writeFunction(ShapeStyle shading)
    {
        getOutput().writeBitField(2, 2, false);
        getOutput().writeBitField(0, 2, false);

        if (shading.getSegments() == null)
        {
            getOutput().writeBitField(2, 4, false);
            writeStop(shading.getStroke(), ((byte)0));
            writeStop(shading.getFill(), ((byte)-1));
        }
        else
        {
            getOutput().writeBitField(shading.getSegments().length, 4, false);

            for (int i = 0; i < shading.getSegments().length; i++)
            {
                // A weight of 1.0 gives 255, which casts to byte -1 and is written back as 255 by
                // the 0xFF mask in writeStop.
                writeStop(shading.getSegments()[i].getItem(), ((byte)(shading.getSegments()[i].getWeight() * ((float)255))));
            }
        }
    }
}
