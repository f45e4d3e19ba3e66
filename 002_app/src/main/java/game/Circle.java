/*
 * An immutable circle that writes itself as a CIRCLE shape-kind int followed by three floats, and
 * can be rebuilt from a ByteBuffer. Equality compares the three floats exactly.
 */
package game;

import android.util.Log;

import app.geom.GeometryUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class Circle implements Exportable {

	public final float centerX;
	public final float centerY;
	public final float radius;
	
	public Circle(float centerX, float centerY, float radius) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
	}
	
	/**
	 * Reads only the three floats, in the order x, y, radius, so the caller must already have read
	 * the shape-kind int that write puts first.
	 */
	public static Circle fromBuffer(ByteBuffer buf) {
		float rx = buf.getFloat();
		float ry = buf.getFloat();
		float radius = buf.getFloat();
		return new Circle(rx, ry, radius);
	}

	@Override
	public void write(ByteArrayOutputStream out) {
		GeometryUtils.writeInt(out, UpdateContext.ShapeKind.CIRCLE.ordinal());
		GeometryUtils.writeFloat(out, this.centerX);
		GeometryUtils.writeFloat(out, this.centerY);
		GeometryUtils.writeFloat(out, this.radius);
	}

	@Override
	public boolean equals(Object oth) {
		if (oth instanceof Circle == false) {
			return false;
		}
		Circle c = (Circle) oth;
		return (c.centerX == this.centerX && c.centerY == this.centerY && c.radius == this.radius);
	}

	@Override
	public void log(String pfx) {
		Log.i(pfx, "Circle x=" + this.centerX + " y=" + this.centerY + " r=" + this.radius);
	}
}
