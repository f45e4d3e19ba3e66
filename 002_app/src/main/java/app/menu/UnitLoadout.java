/*
 * A unit class plus up to two optional badges, with a fixed binary form and a way to build the
 * badge layers to attach. write emits three ints, the class ordinal, the primary id and the
 * secondary id, with -1 for a missing badge; read takes them in the same order and turns -1 back
 * into null.
 */
package app.menu;

import app.creature.InfantryClass;
import app.geom.GeometryUtils;
import app.hat.Badge;
import app.hat.BadgeLayer;
import app.hat.BadgeType;
import app.hat.HatType;
import game.GameTextures;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class UnitLoadout {


    public final InfantryClass lingClass;
    public final Badge primaryItem;
    public final Badge secondaryItem;

    public UnitLoadout(InfantryClass clazz, Badge primaryItem, Badge secondaryItem) {
        this.lingClass = clazz;
        this.primaryItem = primaryItem;
        this.secondaryItem = secondaryItem;
    }

    public UnitLoadout(InfantryClass clazz) {
        this(clazz, null, null);
    }

    public static UnitLoadout read(ByteBuffer buf) {
        int jobId = buf.getInt();
        int primaryId = buf.getInt();
        int secondaryId = buf.getInt();

        InfantryClass lingClass = InfantryClass.fromIndex(jobId);
        // Non-negative ids index the enum values directly: primary decodes as a BadgeType and
        // secondary as a HatType, and an id past the end throws ArrayIndexOutOfBoundsException.
        BadgeType primaryItem = primaryId >= 0 ? BadgeType.values()[primaryId] : null;
        HatType secondaryItem = secondaryId >= 0 ? HatType.values()[secondaryId] : null;

        return new UnitLoadout(lingClass, primaryItem, secondaryItem);
    }

    /**
     * Returns zero, one or two layers, primary first, skipping null badges.
     */
    public BadgeLayer[] createEntities(GameTextures assets) {
        ArrayList<BadgeLayer> result = new ArrayList<>();
        if (primaryItem != null) {
            result.add(primaryItem.createLayer(assets, lingClass));
        }

        if (secondaryItem != null) {
            result.add(secondaryItem.createLayer(assets, lingClass));
        }

        return result.toArray(new BadgeLayer[0]);
    }

    public void write(ByteArrayOutputStream os) {
        GeometryUtils.writeInt(os, lingClass.ordinal());
        if (primaryItem != null) {
            GeometryUtils.writeInt(os, primaryItem.getId());
        } else {
            GeometryUtils.writeInt(os, -1);
        }

        if (secondaryItem != null) {
            GeometryUtils.writeInt(os, secondaryItem.getId());
        } else {
            GeometryUtils.writeInt(os, -1);
        }
    }
}
