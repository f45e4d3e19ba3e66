// Stands in for the Open Measurement SDK's per-view callback of the tree walk, under its shrunk name.
package app.viewtree;

import android.view.View;

import org.json.JSONObject;

public interface ViewVisitor {
    void visit(View view, ViewWalker walker, JSONObject json, boolean paintOnly);
}
