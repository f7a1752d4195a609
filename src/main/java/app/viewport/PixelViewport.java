/*
 * Viewport that covers the whole screen with a world sized from its pixels; scale stays 1 here, so
 * an 800x480 screen gives an 800x480 world.
 */
package app.viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class PixelViewport extends ViewportBase {
    private float scale = 1f;

    public PixelViewport()
    {
        this(new OrthographicCamera());
    }

    public PixelViewport(Camera camera)
    {
        setCamera(camera);
    }

    @Override
    public void resize(int width, int height, boolean centerCamera) {
        setScreenBounds(0, 0, width, height);
        setWorldSize(width * scale, height * scale);
        apply(centerCamera);
    }
}
