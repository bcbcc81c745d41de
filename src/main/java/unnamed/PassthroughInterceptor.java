/*
 * Supplies an Interceptor2 that reads a TreeEnsemble from the given ModelReader and returns that
 * model as the result.
 */
package unnamed;

import java.io.IOException;

public final class PassthroughInterceptor implements Interceptor2 {
    public static Interceptor2 FACTORY = new PassthroughInterceptor();

    @Override
    public final InterceptorResult intercept(ModelReader mr) throws IOException {
        TreeEnsemble model = new TreeEnsemble();
        model.readFrom(mr);
        return model;
    }
}
