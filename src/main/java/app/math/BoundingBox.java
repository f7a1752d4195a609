/*
 * Axis-aligned box stored as min and max corners plus a cached center and size. clear and the
 * extend methods all go through set, which puts the smaller value of each axis in min and the
 * larger in max, then recomputes center and size. The getters copy into a caller-supplied vector
 * instead of allocating one.
 */
package app.math;

import java.io.Serializable;

import com.badlogic.gdx.math.Vector3;

/**
 * BoundingBox 组件对应于世界空间中的轴对齐包围盒。
 *
 */
public class BoundingBox implements Serializable {

	/**
	 * 临时向量
	 */
	private final static Vector3 scratch = new Vector3();

	/**
	 * 组成边界框的角向量
	 */
	public final Vector3 min = new Vector3();
	public final Vector3 max = new Vector3();

	/**
	 * 边界盒中心占位符
	 */
	private final Vector3 center = new Vector3();

	/**
	 * 边界盒尺寸占位符
	 */
	private final Vector3 size = new Vector3();

	/**
	 * 边界盒信息初始化
	 */
	public BoundingBox() {
		this.clear();
	}

	static final float maxOf(float a, float b) {
		return a > b ? a : b;
	}

	static final float minOf(float a, float b) {
		return a > b ? b : a;
	}

	/**
	 * 边界盒设置为 0
	 *
	 * @return 边界盒 BoundingBox 组件引用
	 */
	public BoundingBox clear() {
		// Passes the zeroed corners to set, so center and size are also recomputed to zero.
		return this.set(min.set(0f, 0f, 0f), max.set(0f, 0f, 0f));
	}

	/**
	 * 扩展现有边界盒尺寸
	 *
	 * @return 边界盒 BoundingBox 组件引用
	 */
	public BoundingBox extendByCoords(float x, float y, float z) {
		return this.set(this.min.set(minOf(this.min.x, x), minOf(this.min.y, y), minOf(this.min.z, z)),
				this.max.set(maxOf(this.max.x, x), maxOf(this.max.y, y), maxOf(this.max.z, z)));
	}

	/**
	 * 扩展边界盒新尺寸
	 *
	 * @param point 点向量引用
	 * @return 边界盒 BoundingBox 组件引用
	 */
	public BoundingBox extendByPoint(Vector3 point) {
		// After invalidate, extending by the point (1,2,3) gives min = max = (1,2,3), since any
		// number is below positive and above negative infinity.
		return this.set(this.min.set(minOf(this.min.x, point.x), minOf(this.min.y, point.y), minOf(this.min.z, point.z)),
				this.max.set(Math.max(this.max.x, point.x), Math.max(this.max.y, point.y), Math.max(this.max.z, point.z)));

	}

	/**
	 * 扩展边界盒新尺寸
	 *
	 * @param other 另一个边界盒 BoundingBox 引用
	 * @return 边界盒 BoundingBox 组件引用
	 */
	public BoundingBox extendByBox(BoundingBox other) {
		return this.set(this.min.set(minOf(this.min.x, other.min.x), minOf(this.min.y, other.min.y), minOf(this.min.z, other.min.z)),
				this.max.set(maxOf(this.max.x, other.max.x), maxOf(this.max.y, other.max.y), maxOf(this.max.z, other.max.z)));

	}

	/**
	 * 返回边界盒子中心点向量坐标
	 *
	 * @param result 参考向量，中心点坐标存入这个向量，随后取用
	 * @return 参考向量
	 */
	public Vector3 getCenter(Vector3 result) {
		// Returns the value cached by the last set or invalidate; writing to min or max directly
		// leaves center and size stale.
		return result.set(center);
	}

	public Vector3 getMin(Vector3 result) {
		return result.set(min.x, min.y, min.z);
	}

	/**
	 * Each digit picks min (0) or max (1) for x, y and z in turn, so corner 101 is (max.x, min.y,
	 * max.z).
	 */
	public Vector3 getCorner001(Vector3 result) {
		return result.set(min.x, min.y, max.z);
	}

	public Vector3 getCorner010(Vector3 result) {
		return result.set(min.x, max.y, min.z);
	}

	public Vector3 getCorner011(Vector3 result) {
		return result.set(min.x, max.y, max.z);
	}

	public Vector3 getCorner100(Vector3 result) {
		return result.set(max.x, min.y, min.z);
	}

	public Vector3 getCorner101(Vector3 result) {
		return result.set(max.x, min.y, max.z);
	}

	public Vector3 getCorner110(Vector3 result) {
		return result.set(max.x, max.y, min.z);
	}

	public Vector3 getMax(Vector3 result) {
		return result.set(max.x, max.y, max.z);
	}

	/**
	 * 返回边界盒尺寸向量
	 *
	 * @param result 参考向量，尺寸存入这个向量，随后取用
	 * @return 参考向量
	 */
	public Vector3 getSize(Vector3 result) {
		return result.set(size);
	}

	/**
	 * Leaves min at positive and max at negative infinity so that the first extension yields
	 * exactly the added point or box; center and size are zeroed here because set is not called.
	 */
	public BoundingBox invalidate() {
		this.min.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
		this.max.set(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
		this.center.set(0f, 0f, 0f);
		this.size.set(0f, 0f, 0f);
		return this;
	}

	/**
	 * Corners may be given in any order: minimum (3,0,5) with maximum (1,4,2) becomes min (1,0,2)
	 * and max (3,4,5), center (2,2,3.5) and size (2,4,3).
	 */
	public BoundingBox set(final Vector3 minimum, final Vector3 maximum) {
		this.min.set(minimum.x < maximum.x ? minimum.x : maximum.x,
				minimum.y < maximum.y ? minimum.y : maximum.y,
				minimum.z < maximum.z ? minimum.z : maximum.z);
		this.max.set(minimum.x > maximum.x ? minimum.x : maximum.x,
				minimum.y > maximum.y ? minimum.y : maximum.y,
				minimum.z > maximum.z ? minimum.z : maximum.z);
		this.center.set(this.min).add(this.max).scl(0.5f);
		this.size.set(this.max).sub(this.min);
		return this;
	}

	public String toString() {
		return "[" + min + "|" + max + "]";
	}

}
