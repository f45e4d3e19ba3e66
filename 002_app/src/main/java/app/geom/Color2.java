/*
 * Holds an RGBA color as floats, with the same channels also packed in a four-element array in r,
 * g, b, alpha order.
 */
package app.geom;

public final class Color2 {
   public static final Color2 WHITE = new Color2(1.0F, 1.0F, 1.0F, 1.0F);
   public static final Color2 WHITE_HALF = new Color2(1.0F, 1.0F, 1.0F, 0.5F);
   public static final Color2 WHITE_30 = new Color2(1.0F, 1.0F, 1.0F, 0.3F);
   public static final Color2 WHITE_70 = new Color2(1.0F, 1.0F, 1.0F, 0.7F);
   public static final Color2 GRAY = new Color2(0.5F, 0.5F, 0.5F, 1.0F);
   public float alpha;
   public float b;
   /**
    * Filled once in the constructor; later writes to r, g, b or alpha do not update it.
    */
   public float[] components;
   public float g;
   public float r;

   public Color2(float r, float g, float b, float alpha) {
      this.components = new float[4];
      this.r = r;
      this.g = g;
      this.b = b;
      this.alpha = alpha;
      this.components[0] = r;
      this.components[1] = g;
      this.components[2] = b;
      this.components[3] = alpha;
   }
}
