/*
 * Passes a request through an ordered list of interceptors, one chain object per position. proceed
 * hands the current interceptor a new chain pointing at the next index, so an interceptor
 * continues the request by calling proceed on the chain it receives. Past the last interceptor,
 * the callback receives a Response built from a message naming the component and action.
 */
package prinodor;

import com.oplus.epona.Call;
import com.oplus.epona.Interceptor;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import java.util.List;

public final class InterceptorChain {
    public final List<Interceptor> interceptors;
    public final int index;
    public final Request request;
    public final Call.Callback callback;
    public final boolean isAsync;

    public InterceptorChain(List<Interceptor> interceptors, int index, Request request, Call.Callback callback, boolean isAsync) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.callback = callback;
        this.isAsync = isAsync;
    }

    /**
     * 执行被拦截的request
     */
    public final void proceed() {
        // With two interceptors: index 0 calls interceptor 0 with a chain at 1, that calls
        // interceptor 1 with a chain at 2, and proceeding at 2 reaches the else branch.
        if (index < interceptors.size()) {
            InterceptorChain chain = new InterceptorChain(interceptors, index + 1, request, callback, isAsync);
            interceptors.get(index).intercept(chain);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(request.getComponentName());
            sb.append("#");
            sb.append(request.getActionName());
            sb.append(" cannot be proceeded");
            Response response = new Response((sb.toString()));
            callback.onReceive(response);
        }
    }
}
