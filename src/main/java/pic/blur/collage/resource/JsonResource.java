/*
 * ResourceItem that reads a JSON object from an asset file when asked. Callers set the asset path
 * and then call load before getJson. Read or parse errors are only printed, and json keeps its
 * previous value, which is null if nothing has loaded yet.
 */
package pic.blur.collage.resource;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.fenlavo.lib.resource.ResourceItem;

public class JsonResource extends ResourceItem {

    private String assetPath;
    private int position;
    private JSONObject json;

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public JSONObject getJson() {
        return json;
    }

    public void load() {
        // With no path, load returns without touching json.
        if( assetPath == null || assetPath.isEmpty() ) {
            return;
        }

        // Uses the context inherited from ResourceItem, so setContext must have been called first.
        AssetManager assetManager = context.getAssets();

        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(assetPath)), 4096);
            String line = reader.readLine();
            while( line != null ) {
                // Lines are joined without separators. This works for JSON because line breaks are
                // only whitespace between tokens there.
                sb.append(line);
                line = reader.readLine();
            }

            json = new JSONObject(sb.toString());
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
