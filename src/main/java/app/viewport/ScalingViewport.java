/*
 * Viewport with a fixed world size that a libGDX Scaling fits to the screen, centred. For example,
 * Scaling.fit with a 480x800 world on a 1080x1920 screen gives 1080x1800 bounds at (0, 60).
 */
package app.viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.math.Vector2;

public class ScalingViewport extends ViewportBase {
    private Scaling scaling;

    public ScalingViewport(Scaling scaling, float worldWidth, float worldHeight, Camera camera) {
        this.scaling = scaling;
        setWorldSize(worldWidth, worldHeight);
        setCamera(camera);
    }

    @Override
    public void resize(int width, int height, boolean centerCamera)
    {
        Vector2 point = scaling.apply(getWorldWidth(), getWorldHeight(), width, height);
        int viewportWidth = Math.round(point.x);
        int viewportHeight = Math.round(point.y);
        setScreenBounds((width - viewportWidth) / 2, (height - viewportHeight) / 2, viewportWidth, viewportHeight);
        apply(centerCamera);
    }
}
