/*
 * Receives an asynchronous Call's outcome: a Response2 on success, an IOException on failure.
 */
package unnamed;

import com.huawei.hms.network.embedded.Response2;

import java.io.IOException;

public interface Callback2 {
    void onResponse(Call call, Response2 response);

    void onFailure(Call call, IOException iOException);
}
