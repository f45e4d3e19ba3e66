package app.viewtree;

import util.JsonUtils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class ViewTreeWalker implements ViewWalker {
    /**
     * Reused buffer that each getFrame call overwrites with the view's on-screen x and y.
     */
    private final int[] location = new int[2];

    private void visitChildren(ViewGroup vg, JSONObject json, ViewVisitor visitor, boolean collapseUnused) {
        for (int i = 0; i < vg.getChildCount(); ++i) {
            visitor.visit(vg.getChildAt(i), this, json, collapseUnused);
        }
    }

    /**
     * Children sharing a Z value keep their child index order because they are appended in index
     * order, and the groups are visited in ascending Z; e.g. Z values 2, 0, 2 at indices 0, 1, 2
     * are visited as 1, 0, 2.
     */
    private void visitChildrenByZ(ViewGroup vg, JSONObject json, ViewVisitor visitor, boolean collapseUnused) {
        // First, collect the children in a sorted order.
        // Use a hash map with a separate array for the same Z plane.
        HashMap<Float, ArrayList<View>> sortMap = new HashMap<>();
        for (int idx = 0; idx < vg.getChildCount(); ++idx) {
            final View v = vg.getChildAt(idx);
            ArrayList<View> list = sortMap.get(v.getZ());
            if (list == null) {
                list = new ArrayList<>();
                sortMap.put(v.getZ(), list);
            }
            list.add(v);
        }
        final ArrayList<Float> zList = new ArrayList<>(sortMap.keySet());
        Collections.sort(zList);
        // Now visit the children, which will print them in the Z order.
        for (Float z : zList) {
            for (View v : sortMap.get(z)) {
                visitor.visit(v, this, json, collapseUnused);
            }
        }
    }

    @Override
    public JSONObject getFrame(View view) {
        // A null view gets an all-zero frame.
        if (view == null) {
            return JsonUtils.createFrame(0, 0, 0, 0);
        }
        int w = view.getWidth();
        int h = view.getHeight();
        view.getLocationOnScreen(location);

        return JsonUtils.createFrame(location[0], location[1], w, h);
    }

    /**
     * Non-group views have no children, so nothing is visited; for groups, collapseUnused picks Z
     * order over index order, and paintOnly is what is forwarded to the visitor.
     */
    @Override
    public void walkChildren(View view, JSONObject json, ViewVisitor visitor, boolean collapseUnused, boolean paintOnly) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup vg = (ViewGroup) view;

        if (collapseUnused) {
            visitChildrenByZ(vg, json, visitor, paintOnly);
        } else {
            visitChildren(vg, json, visitor, paintOnly);
        }
    }
}
