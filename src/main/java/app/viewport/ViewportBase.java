/*
 * Base for viewports that keep their own copies of camera, world size and screen bounds while also
 * passing each to libGDX's Viewport, and read those copies when applying, unprojecting and
 * computing scissors. Subclasses implement resize, which update forwards to; their resize sets
 * bounds and world size and then calls apply.
 */
package app.viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

public abstract class ViewportBase extends com.badlogic.gdx.utils.viewport.Viewport {
	private Camera camera;
	private float worldWidth;
	private float worldHeight;

    private int screenX;
	private int screenY;
	private int screenWidth;
	private int screenHeight;

	private final Vector3 tempVector = new Vector3();

	/**
	 * Sets the GL viewport from the stored bounds through HdpiUtils, which converts to back-buffer
	 * pixels where those differ, and copies the world size to the camera; centring puts the camera
	 * at the world's middle, e.g. (240, 400) for a 480x800 world.
	 */
	public void apply(boolean centerCamera) {
		HdpiUtils.glViewport(screenX, screenY, screenWidth, screenHeight);
		camera.viewportWidth = worldWidth;
		camera.viewportHeight = worldHeight;
		if (centerCamera)
		{
			camera.position.set(worldWidth / 2f, worldHeight / 2f, 0);
		}

		camera.update();
	}
	
	/**
	 * Uses the stored bounds, so scissor rectangles match the area apply set.
	 */
	public void calculateScissors (Matrix4 batchTransform, Rectangle area, Rectangle scissor) {
		ScissorStack.calculateScissors(camera, screenX, screenY, screenWidth, screenHeight, batchTransform, area, scissor);
	}

	public Camera getCamera()
	{
		return camera;
	}

	public int getScreenHeight()
	{
		return screenHeight;
	}

	public int getScreenWidth()
	{
		return screenWidth;
	}

	public int getScreenX() {
		return screenX;
	}

	public int getScreenY()
	{
		return screenY;
	}

	public float getWorldHeight()
	{
		return worldHeight;
	}

	public float getWorldWidth()
	{
		return worldWidth;
	}

	public void setCamera(Camera camera)
	{
		// Each setter writes the local field and the superclass's, since this class reads its own
		// copies while inherited Viewport code reads the superclass's.
		this.camera = camera;
		super.setCamera(camera);
    }

	public void setScreenBounds(int screenX, int screenY, int screenWidth, int screenHeight) {
        this.screenX = screenX;
		this.screenY = screenY;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
		super.setScreenBounds(screenX, screenY, screenWidth, screenHeight);
	}

	public void setWorldSize(float worldWidth, float worldHeight) {
		this.worldWidth = worldWidth;
		this.worldHeight = worldHeight;
		super.setWorldSize(worldWidth, worldHeight);
	}

	public Vector2 unproject(Vector2 point)
	{
		// Input is in screen coordinates with y down, as from touch events, and is overwritten
		// with world coordinates; z 1 picks the far plane, which doesn't change x or y for an
		// orthographic camera.
		tempVector.set(point.x, point.y, 1);
		camera.unproject(tempVector, screenX, screenY, screenWidth, screenHeight);
		point.set(tempVector.x, tempVector.y);
		return point;
	}
	
	/**
	 * @param width The SCREEN width
	 * @param height The SCREEN height 
	 * @param centerCamera whether or not to center the camera in the middle of the
	 * screen. If false, the camera will simply remain at its previous position.
	 */
	public abstract void resize(int width, int height, boolean centerCamera);

	/**
	 * libGDX's entry point (Stage and screens call it on resize); it is what resize does.
	 */
	@Override
	public void update(int screenWidth, int screenHeight, boolean centerCamera) {
		resize(screenWidth, screenHeight, centerCamera);
	}
}
