/*
 * Scales the game area with a Scaling rule and centres it in the window. update turns the world
 * size and screen size into a viewport size, takes half of the leftover space as each margin,
 * passes these bounds to the base class and applies the camera. A positive x field replaces the
 * computed left edge.
 */
package valvonix;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.Viewport;

public class MyViewport extends Viewport {
   private Scaling scaling;
   /**
    * When positive, this is used as the left screen edge in place of the centred margin. The y
    * field is never read here.
    */
   int x;
   int y;

   public MyViewport(Scaling scaling, float worldWidth, float worldHeight, Camera camera) {
      this.scaling = scaling;
      this.setWorldSize(worldWidth, worldHeight);
      this.setCamera(camera);
   }

   @Override
   public void setScreenBounds(int screenX, int screenY, int screenWidth, int screenHeight) {
      super.setScreenBounds(screenX, screenY, screenWidth, screenHeight);
   }

   @Override
   public void update(int screenWidth, int screenHeight, boolean centerCamera) {
      Vector2 scaled = this.scaling.apply(this.getWorldWidth(), this.getWorldHeight(), (float)screenWidth, (float)screenHeight);
      int viewportWidth = Math.round(scaled.x);
      int viewportHeight = Math.round(scaled.y);
      // Example: screen 1280 wide, scaled width 960 gives a 160 px margin on each side. Neither
      // x nor y adds getScreenX.
      int viewportX = (screenWidth - viewportWidth) / 2;
      int viewportY = (screenHeight - viewportHeight) / 2;
      super.setScreenBounds(this.x > 0 ? this.x : viewportX, viewportY, viewportWidth, viewportHeight);
      this.apply(centerCamera);
   }
}
