/*
 * Request type holding headers, built through its nested Builder, whose addHeader stores a name
 * with a list of values and returns the builder for chaining.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class RequestHeaders extends AbstractRequest {

    public RequestHeaders(Builder builder) {
        super(builder);
    }

    @Override
    public Map getHeaders() {
        return super.getHeaders();
    }


    public static final class Builder extends BaseBuilder {

        public RequestHeaders build() {
            return new RequestHeaders(this);
        }

        public RequestHeaders.Builder addHeader(String str, List list) {
            return (RequestHeaders.Builder) super.putHeader(str, list);
        }

    }

}
