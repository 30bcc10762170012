package pdf;

// Encodes the stage content using ZLIB (the Flate algorithm) compression.
class FlateFilter extends PdfStage {

    // Attaches the stage to a stream to transform the stage's input.
    @Override ByteStream transform(ByteStream input) {
        // Data written to the returned stream is compressed on its way to input.
        return new FilteredOutput(input);
    }

    // Writes the PDF code for this stage.
    @Override void write(PdfXrefTable table) {
        // Tells readers to decompress the stream with Flate.
        table.writeKeyValue("/Filter", "/FlateDecode");
    }
}
