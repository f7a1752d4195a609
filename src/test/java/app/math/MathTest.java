/*
 * Checks BoundingBox and Ray from this package against libGDX Vector3 values.
 */
package app.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import com.badlogic.gdx.math.Vector3;

public class MathTest {

    @Test
    public void aBoundingBoxGrowsAroundItsPointsAndKeepsCentreSizeAndCorners() {
        // After invalidate the first point is both min and max, so the size is zero.
        BoundingBox box = new BoundingBox().invalidate();
        box.extendByPoint(new Vector3(2, 4, 6));
        assertEquals(new Vector3(2, 4, 6), box.getMin(new Vector3()));
        assertEquals(new Vector3(0, 0, 0), box.getSize(new Vector3()));
        box.extendByCoords(0, 0, 0);
        // With the origin added the box spans 0,0,0 to 2,4,6, so the centre is 1,2,3.
        assertEquals(new Vector3(1, 2, 3), box.getCenter(new Vector3()));
        assertEquals(new Vector3(2, 4, 6), box.getSize(new Vector3()));
        // corner101 takes max x, min y and max z; corner010 takes the opposite.
        assertEquals(new Vector3(2, 0, 6), box.getCorner101(new Vector3()));
        assertEquals(new Vector3(0, 4, 0), box.getCorner010(new Vector3()));
        // set gets the corners out of order, yet max y becomes 5, so set sorts them into min
        // -1,1,1 and max 1,5,1.
        box.extendByBox(new BoundingBox().set(new Vector3(-1, 5, 1), new Vector3(1, 1, 1)));
        assertEquals(new Vector3(-1, 0, 0), box.getMin(new Vector3()));
        assertEquals(new Vector3(2, 5, 6), box.getMax(new Vector3()));
        // clear keeps the origin inside the box
        box.clear().extendByCoords(3, 3, 3);
        assertEquals(new Vector3(0, 0, 0), box.getMin(new Vector3()));
    }

    @Test
    public void aRayNormalisesItsDirectionAndComparesByValue() {
        Ray ray = new Ray(new Vector3(1, 2, 3), new Vector3(0, 0, 5));
        // The direction 0,0,5 is scaled to length 1.
        assertEquals(new Vector3(0, 0, 1), ray.direction);
        Ray same = new Ray(new Vector3(1, 2, 3), new Vector3(0, 0, 1));
        // Equality and hash follow origin and direction values; an origin z of 4 instead of 3
        // breaks equality.
        assertEquals(same, ray);
        assertEquals(same.hashCode(), ray.hashCode());
        assertNotEquals(new Ray(new Vector3(1, 2, 4), new Vector3(0, 0, 1)), ray);
    }
}
