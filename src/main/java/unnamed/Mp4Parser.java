package unnamed;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.SniffFailure;
import androidx.media3.extractor.mp4.AtomSizeTooSmallSniffFailure;
import androidx.media3.extractor.mp4.IncorrectFragmentationSniffFailure;
import androidx.media3.extractor.mp4.NoDeclaredBrandSniffFailure;
import androidx.media3.extractor.mp4.UnsupportedBrandsSniffFailure;

import java.io.IOException;

/**
 * A parser of media file formats that adhere to the ISO 14496-12 file format and its derivatives.
 */
public abstract class Mp4Parser {

  /** Number of bytes to search for the brands. */
  private static final int BRAND_SEARCH_BYTES = 4 * 1024;

  /**
   * Brand codes as big-endian four-byte ints. They are compared directly against ftyp major and
   * compatible brands.
   */
  public static final int[] supportedBrands = new int[] {
      1769172845,
      1769172786,
      1769172787,
      1769172788,
      1769172789,
      1769172790,
      1769172793,
      1635148593,
      1752589105,
      1751479857,
      1635135537,
      1836069937,
      1836069938,
      862401121,
      862401122,
      862417462,
      862417718,
      862414134,
      862414646,
      1295275552,
      1295270176,
      1714714144,
      1801741417,
      1295275600,
      1903435808,
      1297305174,
      1684175153,
      1769172332,
      1885955686,
  };

  /**
   * Sniffs whether the input is an unfragmented MP4 file.
   *
   * @param input {@link ExtractorInput} from which data should be peeked.
   * @param acceptHeic Whether the heic brand is accepted.
   * @return {@code null} if the input matches, otherwise a result telling why it does not.
   */
  public static SniffFailure sniffUnfragmented(ExtractorInput input, boolean acceptHeic) throws IOException {
    return sniffInternal(input, /* fragmented= */ false, acceptHeic);
  }

  public static SniffFailure sniffFragmented(ExtractorInput input) throws IOException {
    return sniffInternal(input, /* fragmented= */ true, /* acceptHeic= */ false);
  }

  public static SniffFailure sniffInternal(
      ExtractorInput input, boolean fragmented, boolean acceptHeic) throws IOException {
    long inputLength = input.getLength();
    // Unknown length (-1) or longer than 4096 bytes caps the scan at 4096. Otherwise the whole
    // input is scanned; for example, a 1000-byte input gives 1000.
    int bytesToSearch =
        (int) (inputLength == -1 || inputLength > BRAND_SEARCH_BYTES
                ? BRAND_SEARCH_BYTES
                : inputLength);

    ParsableByteArray buffer = new ParsableByteArray(64);
    int bytesSearched = 0;
    boolean foundGoodFileType = false;
    boolean isFragmented = false;
    while (bytesSearched < bytesToSearch) {
      int headerSize = 8;
      buffer.reset(headerSize);
      // With end of input allowed, this returns false at a clean end, which ends the scan.
      if (!input.peekFully(buffer.getData(), 0, headerSize, true)) {
        break;
      }
      long atomSize = buffer.readUnsignedInt();
      int atomType = buffer.readInt();
      if (atomSize == 1) {
        // 64-bit atom size follows the header.
        headerSize = 16;
        // A size field of 1 means the real size is the 8 bytes after the type, so the header is 16
        // bytes.
        input.peekFully(buffer.getData(), 8, 8);
        buffer.setLimit(headerSize);
        atomSize = buffer.readLong();
      } else if (atomSize == 0) {
        // The atom extends to the end of the file.
        long endPosition = input.getLength();
        // If the length is unknown, atomSize stays 0 and the size check below rejects it.
        if (endPosition != -1) {
          atomSize = endPosition - input.getPosition() + headerSize;
        }
      }

      if (atomSize < headerSize) {
        // The file is invalid because the atom size is too small for its header.
        return new AtomSizeTooSmallSniffFailure(atomType, atomSize, headerSize);
      }

      bytesSearched += headerSize;
      // moov contents are scanned too. The range grows by the atom size, clamped to the input
      // length, and continue leaves its children to be read next.
      if (atomType == 1836019574) { //moov
        bytesToSearch += (int) atomSize;
        if (inputLength != -1 && bytesToSearch > inputLength) {
          bytesToSearch = (int) inputLength;
        }
        continue;
      }

      if (atomType == 1836019558 || //moof
        atomType == 1836475768) { //mvex
        // Boxes that only appear in fragmented files.
        isFragmented = true;
        break;
      }

      if (atomType == 1835295092) { //mdat
        foundGoodFileType = true;
      }

      // Stop once this atom's payload ends at or beyond the search limit.
      if (bytesSearched + atomSize - headerSize >= bytesToSearch) {
        // The atom reaches past the searched range.
        break;
      }
      int atomDataSize = (int) (atomSize - headerSize);
      bytesSearched += atomDataSize;
      if (atomType == 1718909296) { //ftyp
        // The payload must hold at least the major brand and minor version, 8 bytes.
        if (atomDataSize < 8) {
          return new AtomSizeTooSmallSniffFailure(atomType, atomDataSize, 8);
        }
        buffer.reset(atomDataSize);
        input.peekFully(buffer.getData(), 0, atomDataSize);
        int majorBrand = buffer.readInt();
        if (isSupportedBrand(majorBrand, acceptHeic)) {
          foundGoodFileType = true;
        }
        buffer.skipBytes(4); // minorVersion
        // Four bytes per brand; for example, a 16-byte payload leaves 8 bytes, which is 2
        // compatible brands.
        int compatibleBrandsCount = buffer.bytesLeft() / 4;
        // Kept only while no supported brand has been seen, so the result can report the brands
        // that were read.
        int[] compatibleBrands = null;
        if (!foundGoodFileType && compatibleBrandsCount > 0) {
          compatibleBrands = new int[compatibleBrandsCount];
          for (int i = 0; i < compatibleBrands.length; i++) {
            int brand = buffer.readInt();
            if (isSupportedBrand(brand, acceptHeic)) {
              foundGoodFileType = true;
              break;
            }
            compatibleBrands[i] = brand;
          }
        }
        if (!foundGoodFileType) {
          return new UnsupportedBrandsSniffFailure(majorBrand, compatibleBrands);
        }
      } else if (atomDataSize != 0) {
        input.advancePeekPosition(atomDataSize);
      }
    }
    if (!foundGoodFileType) {
      return NoDeclaredBrandSniffFailure.INSTANCE;
    }

    if (fragmented != isFragmented) {
      return isFragmented ? IncorrectFragmentationSniffFailure.FILE_FRAGMENTED : IncorrectFragmentationSniffFailure.FILE_NOT_FRAGMENTED;
    }

    return null;
  }

  public static boolean isSupportedBrand(int brand, boolean acceptHeic) {
    // Compares the top three bytes only, so any value in the low byte matches.
    boolean is3gpBrand = brand >>> 8 == 3368816; // any "3gp" brand
    if (is3gpBrand) {
      return true;
    }
    if (brand == 1751476579 && acceptHeic) {
      return true;
    }

    for (int supportedBrand : supportedBrands) {
      if (supportedBrand == brand) {
        return true;
      }
    }
    return false;
  }
}
