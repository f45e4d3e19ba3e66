/*
 * Plays an icon animation by stepping through frameOrder at a fixed rate; each entry of frameOrder
 * is an index into frames. getIcon returns null once a non-looping sequence has run past its last
 * entry.
 */
package app.geom;

import app.menu.AnimatedIcon;

public class FrameSequence implements AnimatedIcon {
   private float interval;
   public int[] frameOrder;
   private final boolean looping;
   private Sprite[] frames;
   private float elapsed;
   private int frameIndex;

   public FrameSequence(float fps, boolean looping, Sprite[] frames, int... frameOrder) {
      this.interval = 1.0F / fps;
      this.looping = looping;
      this.frames = frames;
      this.frameOrder = frameOrder;
      this.elapsed = 0.0F;
      this.frameIndex = 0;
   }

   @Override
   public void tick(float timeStep) {
      // One tick may advance several frames: at 10 fps, a 0.25 step moves two frames and keeps
      // 0.05; an elapsed time exactly equal to the interval does not advance yet.
      for(this.elapsed += timeStep; this.elapsed > this.interval; this.elapsed -= this.interval) {
         ++this.frameIndex;
         if(this.frameIndex >= this.frameOrder.length && this.looping) {
            this.frameIndex = 0;
         }
      }

   }

   @Override
   public Sprite getIcon() {
      return this.frameIndex < this.frameOrder.length?this.frames[this.frameOrder[this.frameIndex]]:null;
   }

   public void reset() {
      this.elapsed = 0.0F;
      this.frameIndex = 0;
   }

   public int index() {
      return this.frameIndex;
   }

   public void setInterval(float fps) {
      this.interval = 1.0F / fps;
   }
}
