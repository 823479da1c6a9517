// Stub API server (stand-in for the app's API server): one endpoint, /api/<name>.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Answers one request: param is the request JSON (its "param" object merged in), the result is "body". */
public interface Endpoint {
    JsonElement handle(JsonObject param, Multipart parts) throws Refusal;
}
