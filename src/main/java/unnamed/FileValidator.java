/*
 * Single-method contract that takes an object, a File and Glide Options and returns a boolean.
 */
package unnamed;

import com.bumptech.glide.load.Options;

import java.io.File;

public interface FileValidator {
    boolean validate(Object obj, File file, Options options);
}
