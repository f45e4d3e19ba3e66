package app.viewtree;

import registry.SessionRegistry;
import session.Vec2;

import util.DeviceInfo;
import util.JsonUtils;
import util.ViewUtils;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

/**
 * Adds all root window trees to the Application view tree.
 */
public class ScreenRootsWalker implements ViewWalker {
    /**
     * Walker used to walk each collected root window's own subtree.
     */
    private final ViewWalker delegate;

    public ScreenRootsWalker(ViewWalker delegate) {
        this.delegate = delegate;
    }

    /**
     * The frame of the whole tree is the full screen at the origin; the passed view is ignored.
     */
    @Override
    public JSONObject getFrame(View view) {
        JSONObject frame = JsonUtils.createFrame(0, 0, 0, 0);
        JsonUtils.putSize(frame, DeviceInfo.getScreenSize());
        return frame;
    }

    /**
     * Returns each distinct visible root once, sorted by ascending Z. Insertion only scans back
     * past roots with strictly greater Z, so roots with equal Z keep their session order. Returns
     * an empty list when there is no registry.
     */
    ArrayList<View> collectRootViews() {
        // Collect all root views in the order of their layering (Z index).
        ArrayList<View> sorted = new ArrayList<>();
        SessionRegistry app = SessionRegistry.getInstance();
        if (app != null) {
            Collection<Vec2> views = app.getSessions();
            // Set of all root views that we already added.
            IdentityHashMap<View, View> added =
                    new IdentityHashMap<>(3 + 2 * views.size());
            for (Vec2 view : views) {
                View v = view.getView();
                if (v != null && ViewUtils.isVisible(v)) {
                    View root = v.getRootView();
                    // Collect the view roots in the order of their Z index.
                    if (root != null) {
                        // Several sessions can share one root window; comparing by identity keeps
                        // a single entry per root object.
                        if (!added.containsKey(root)) {
                            added.put(root, root);
                            // Place this window in a sorted position.
                            float z = ViewUtils.getZ(root);
                            int pos = sorted.size();
                            while (pos > 0 &&
                                    ViewUtils.getZ(sorted.get(pos - 1)) > z) {
                                --pos;
                            }
                            sorted.add(pos, root);
                        }
                    }
                }
            }
        }
        return sorted;
    }

    @Override
    public void walkChildren(View view, JSONObject json, ViewVisitor visitor, boolean collapseUnused, boolean paintOnly) {
        // We don't use the passed in view.
        // Instead, we are walking every root view of the visible windows,
        // each of them with the delegate walker.
        for (View root : collectRootViews()) {
            // Every root goes through the same json, so all windows end up in one tree in Z order.
            visitor.visit(root, delegate, json, paintOnly);
        }
    }
}
