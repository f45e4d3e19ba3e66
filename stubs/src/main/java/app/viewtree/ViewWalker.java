// Stands in for the Open Measurement SDK's view tree processor interface, under its shrunk name.
package app.viewtree;

import android.view.View;

import org.json.JSONObject;

public interface ViewWalker {
    JSONObject getFrame(View view);

    void walkChildren(View view, JSONObject json, ViewVisitor visitor, boolean collapseUnused, boolean paintOnly);
}
