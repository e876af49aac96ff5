// Stand-in for the Oms downloader SDK's request-builder type (outside code that no registry
// serves): builds the one HTTP request that asks the cloud for the given splits' versions.
package downloader;

import android.content.Context;
import android.util.Pair;

import com.oplus.oms.split.splitdownload.DownloadRequest;

import java.util.List;

import okhttp3.Request;

public interface DownloadRequestBuilder {
    /** The request and a value the builder passes on for reading the answer; null when nothing is asked. */
    Pair<Request, Object> buildCombinedRequest(Context context, List<DownloadRequest> modules);
}
