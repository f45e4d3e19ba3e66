/*
 * A two-component float vector with value equality; scale and negate return new vectors and leave
 * this one unchanged.
 */
package app.geom;

public class Vec2 {
   public float x;
   public float y;

   public Vec2(float x, float y) {
      this.x = x;
      this.y = y;
   }

   @Override
   public boolean equals(Object other) {
      if(!(other instanceof Vec2)) {
         return false;
      } else {
         Vec2 otherVec = (Vec2)other;
         return this.x == otherVec.x && this.y == otherVec.y;
      }
   }

   @Override
   public int hashCode() {
      int xByte = Float.floatToIntBits(this.x);
      int yByte = Float.floatToIntBits(this.y);
      // The bits of y are rotated by 16 before being XORed with those of x, so swapping the
      // components usually changes the hash.
      int hash = (yByte << 16 | yByte >>> 16) ^ xByte;
      return hash;
   }

   public float distanceTo(float x, float y) {
      return GeometryUtils.distance(this.x, this.y, x, y);
   }

   public float distanceTo(Vec2 other) {
      return GeometryUtils.distance(this.x, this.y, other.x, other.y);
   }

   public Vec2 scale(float a) {
      return new Vec2(this.x * a, this.y * a);
   }

   public Vec2 negate() {
      return new Vec2(-this.x, -this.y);
   }

   @Override
   public String toString() {
      return GeometryUtils.formatPoint(this.x, this.y);
   }
}
