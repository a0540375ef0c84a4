// Stand-in for the tag runtime's container resource decoder (Tag Manager, not served): a resource
// is a JSON object {"id","name","url","version":"major.minor"}; anything else fails to decode.
package tagmanager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import app.measurement.BytesDecoder;
import app.measurement.ContainerHost;
import app.measurement.DecodeException;
import app.measurement.DecodedMessage;
import app.measurement.ResourceInfo;

public final class ResourceDecoder implements BytesDecoder {
    public final ContainerHost host;

    public ResourceDecoder(ContainerHost host) {
        this.host = host;
    }

    @Override
    public DecodedMessage decode(byte[] bytes) throws DecodeException {
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            ResourceInfo info = new ResourceInfo();
            info.resourceId = json.getString("id");
            info.resourceName = json.optString("name", null);
            info.resourceUrl = json.optString("url", null);
            String[] version = json.getString("version").split("\\.");
            info.majorVersion = Integer.parseInt(version[0]);
            info.minorVersion = version.length > 1 ? Integer.parseInt(version[1]) : 0;
            return new DecodedMessage(info);
        } catch (JSONException | NumberFormatException e) {
            throw new DecodeException("Resource of container " + host.containerId + " does not decode", e);
        }
    }
}
