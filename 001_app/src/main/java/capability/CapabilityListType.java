/*
 * Subclass captures List<ApiResponse> as a runtime Type for Gson deserialization.
 */
package capability;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import response.ApiResponse;

class CapabilityListType extends TypeToken<List<ApiResponse>> {
    public CapabilityListType() {
    }
}
