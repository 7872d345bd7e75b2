/*
 * A media3 Extractor that recognizes WebP images and passes the whole file to a
 * SingleSampleExtractor set to "image/webp". sniff checks the RIFF container tag and then the form
 * tag, and init, read and seek forward to the inner extractor. As a result, init must come before
 * read.
 */
package app.media;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;

import androidx.media3.common.util.ParsableByteArray;

import java.io.IOException;

public final class WebpExtractor implements Extractor {

    public final ParsableByteArray scratch;
    public final SingleSampleExtractor imageExtractor;

    public WebpExtractor() {
        // A four-byte buffer reused for both header peeks. readUnsignedInt reads the bytes
        // big-endian, so each tag compares as one number.
        scratch = new ParsableByteArray(4);
        imageExtractor = new SingleSampleExtractor(-1, -1, "image/webp");
    }

    @Override
    public void init(ExtractorOutput output) {
        imageExtractor.init(output);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        scratch.reset(4);
        input.peekFully(scratch.getData(), 0, 4);
        // "RIFF"
        if (scratch.readUnsignedInt() != 1380533830L) {
            return false;
        }
        // Skips the four-byte chunk size that sits between the two tags, so the second peek reads
        // bytes 8 to 11.
        input.advancePeekPosition(4);
        scratch.reset(4);
        input.peekFully(scratch.getData(), 0, 4);
        // "WEBP"
        return scratch.readUnsignedInt() == 1464156752L;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        return imageExtractor.read(input, seekPosition);
    }

    @Override
    public void seek(long position, long timeUs) {
        imageExtractor.seek(position, timeUs);
    }

    @Override
    public void release() {
    //do nothing
    }
}
