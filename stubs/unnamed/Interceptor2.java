/*
 * Stand-in for xgboost-predictor's tree.RegTreeFactory (biz.k11i:xgboost-predictor, not served
 * here), as the PassthroughInterceptor piece (DefaultRegTreeFactory) implements it: reads one tree
 * from a model reader.
 */
package unnamed;

import java.io.IOException;

public interface Interceptor2 {
    InterceptorResult intercept(ModelReader reader) throws IOException;
}
