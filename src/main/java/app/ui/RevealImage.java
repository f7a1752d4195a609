/*
 * An Image actor that draws only a pie-shaped part of its texture region. setProgress turns a
 * percentage into a point on the border, reached clockwise from twelve o'clock, and stores a
 * polygon that runs from the center counterclockwise through the remaining corners to that point.
 * draw then triangulates that polygon and renders it with a separate PolygonSpriteBatch. At 0 the
 * whole image shows, and the visible wedge shrinks as the progress grows.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ShortArray;

import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

public class RevealImage extends Image {

	public enum Edge {
		NONE, TOP, BOTTOM, LEFT, RIGHT
	};

	TextureRegion region;

	/**
	 * Corner and midpoint positions in the actor's local coordinates, taken from the size at
	 * construction; a later resize does not move them.
	 */
	Vector2 center;
	Vector2 topMid;
	Vector2 topLeft;
	Vector2 bottomLeft;
	Vector2 bottomRight;
	Vector2 topRight;
	Vector2 pivot;
	/**
	 * Flat x,y pairs of the visible polygon, built by setProgress; null means there is nothing to
	 * draw.
	 */
	float[] vertices;
	PolygonSpriteBatch batch;
	/**
	 * The side hit by the latest clipToEdge call. setProgress reads it right after calling
	 * clipToEdge, so those two steps must stay in that order.
	 */
	Edge edge;

	public RevealImage(TextureRegion region, PolygonSpriteBatch batch) {
		super(region);
		this.region = region;
		this.batch = batch;

		float width = getWidth();
		float height = getHeight();
		center = new Vector2(width / 2f, height / 2f);
		topMid = new Vector2(width / 2f, height);
		topLeft = new Vector2(0, height);
		bottomLeft = new Vector2(0, 0);
		bottomRight = new Vector2(width, 0);
		topRight = new Vector2(width, height);
		pivot = new Vector2(width / 2, height / 2);
		// Builds the polygon before the first draw, so a new actor shows the full image.
		setProgress(0);
	}

	// Finds where the segment from the center to p crosses the image border
	// and records which side was hit.
	private Vector2 clipToEdge(Vector2 p) {
		Vector2 edge = new Vector2();
		// If the segment passes exactly through a corner, the first side tested wins, in the order
		// top, bottom, left, right.
		if (Intersector.intersectSegments(topLeft, topRight, center, p, edge)) {
			this.edge = Edge.TOP;
		} else if (Intersector.intersectSegments(bottomLeft, bottomRight,
				center, p, edge)) {
			this.edge = Edge.BOTTOM;
		} else if (Intersector.intersectSegments(topLeft, bottomLeft, center,
				p, edge)) {
			this.edge = Edge.LEFT;
		} else if (Intersector.intersectSegments(topRight, bottomRight,
				center, p, edge)) {
			this.edge = Edge.RIGHT;
		} else {
			// With no crossing, null and NONE are returned, and setProgress turns that into no
			// drawing.
			edge = null;
			this.edge = Edge.NONE;
		}
		return edge;
	}

	float toRadians(float degrees) {
		// Multiplies by pi/180.
		return (float) degrees * 0.0174532925f;
	}

	public void drawPolygon() {
		// The polygon is triangulated again on every call, so the drawing follows the latest
		// setProgress. The vertices are local, and the sprite is placed at the actor's position
		// and rotation.
		EarClippingTriangulator tr = new EarClippingTriangulator();

		ShortArray triangles = tr.computeTriangles(vertices);
		PolygonRegion polyReg = new PolygonRegion(region, vertices,
				triangles.toArray());
		PolygonSprite poly = new PolygonSprite(polyReg);
		poly.setPosition(this.getX(), this.getY());
		poly.setRotation(getRotation());
	    poly.setColor(getColor());

		batch.begin();
		poly.draw(batch);
		batch.end();
	}

	/**
	 * Sets the progress of the fill.
	 * 
	 * @param v
	 *            Percentage expressed as a value between 0 and 100
	 */
	public void setProgress(float v) {
		// The angle starts at 90 degrees (straight up) and decreases, so growing progress sweeps
		// clockwise; for example, 25 gives 0 radians, pointing right.
		float angle = toRadians(90) - toRadians(360 * v / 100);
		// The radius is the larger side, and the half-diagonal never exceeds it, so for a
		// non-empty image the end point lies outside the rectangle and clipToEdge finds a side.
		float max = getWidth() > getHeight() ? getWidth() : getHeight();
		float x = center.x + (float) (Math.cos(angle) * max);
		float y = center.y + (float) (Math.sin(angle) * max);
		Vector2 edge = clipToEdge(new Vector2(x, y));
		// Worked case v=25: the point to the right hits the right side at (width, height/2). The
		// RIGHT branch then keeps the center, top middle, top-left, bottom-left, bottom-right and
		// that point, which is three quarters of the image.
		if (this.edge == Edge.TOP) {
			// The top side is hit twice. Early on the point is on the right half, so every corner
			// stays visible. Near the end it is on the left half, so only the thin wedge from top
			// middle to the point remains.
			if (edge.x >= getWidth() / 2) {
				vertices = new float[] { center.x, center.y, topMid.x, topMid.y,
						topLeft.x, topLeft.y, bottomLeft.x, bottomLeft.y,
						bottomRight.x, bottomRight.y, topRight.x, topRight.y,
						edge.x, edge.y };
			} else {
				vertices = new float[] { center.x, center.y, topMid.x, topMid.y,
						edge.x, edge.y };
			}
		} else if (this.edge == Edge.BOTTOM) {
			vertices = new float[] { center.x, center.y, topMid.x, topMid.y,
					topLeft.x, topLeft.y, bottomLeft.x, bottomLeft.y, edge.x,
					edge.y };
		} else if (this.edge == Edge.LEFT) {
			vertices = new float[] { center.x, center.y, topMid.x, topMid.y,
					topLeft.x, topLeft.y, edge.x, edge.y };
		} else if (this.edge == Edge.RIGHT) {
			vertices = new float[] { center.x, center.y, topMid.x, topMid.y,
					topLeft.x, topLeft.y, bottomLeft.x, bottomLeft.y,
					bottomRight.x, bottomRight.y, edge.x, edge.y };
		} else {
			vertices = null;
		}
	}

	@Override
	public void draw(Batch b, float parentAlpha) {
		if (vertices == null)
			return;
		// Ends the caller's batch so that only one batch draws at a time, then begins it again so
		// the caller finds it begun as it expects.
		b.end();
		drawPolygon();
		b.begin();
	}

}
