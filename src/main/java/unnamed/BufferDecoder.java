/*
 * Checks a metadata input buffer, then passes it with its data to the subclass's decodeBuffer,
 * which does the actual decoding.
 */
package unnamed;

import static androidx.media3.common.util.Assertions.checkArgument;
import static androidx.media3.common.util.Assertions.checkNotNull;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.MetadataDecoder;
import androidx.media3.extractor.metadata.MetadataInputBuffer;

import java.nio.ByteBuffer;

/** A decoder that takes an input buffer backed by an array at offset zero. */
public abstract class BufferDecoder implements MetadataDecoder {

  @Override
  public final Metadata decode(MetadataInputBuffer request) {
    ByteBuffer inputData = checkNotNull(request.data);
    // Subclasses can read data.array() from index zero as the payload start, since a buffer at
    // another position or offset fails here.
    checkArgument(
        inputData.position() == 0
            && inputData.hasArray()
            && inputData.arrayOffset() == 0);
    return decodeBuffer(request, inputData);
  }

  public abstract Metadata decodeBuffer(MetadataInputBuffer request, ByteBuffer data);
}
