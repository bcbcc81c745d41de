package unnamed;

import java.io.EOFException;

public class ScaledRounder implements SampleReader {

  public static final ScaledRounder INSTANCE = new ScaledRounder();

  @Override
  public Integer read(y50 in, float scale)
      throws EOFException, w50 {
    // Math.round rounds halves upward: 2.5f gives 3 and -2.5f gives -2.
    return Math.round(b60.OOooOO0O(in) * scale);
  }
}
