package unnamed;

import static unnamed.Assertions.checkArgument;
import static unnamed.Assertions.checkNotNull;

import java.nio.ByteBuffer;

/** A decoder that takes an input buffer backed by an array at offset zero. */
public abstract class BufferDecoder implements Decoder {

  @Override
  public final DecodedData decode(DecodeRequest request) {
    ByteBuffer inputData = checkNotNull(request.data);
    // The buffer must be array-backed and start at index zero of that array; otherwise decoding
    // throws before decodeBuffer runs.
    checkArgument(
        inputData.position() == 0
            && inputData.hasArray()
            && inputData.arrayOffset() == 0);
    return decodeBuffer(request, inputData);
  }

  public abstract DecodedData decodeBuffer(DecodeRequest request, ByteBuffer data);
}
