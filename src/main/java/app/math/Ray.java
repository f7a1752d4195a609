/*
 * Ray made of an origin and a direction, with equality defined by both vectors.
 */
package app.math;

import java.io.Serializable;

import com.badlogic.gdx.math.Vector3;

/**
 * 射线组件，由原点和方向组成
 *
 */
public class Ray implements Serializable {

	/**
	 * 临时向量
	 */
	static Vector3 scratch = new Vector3();

	/**
	 * 射线的原点(起点)
	 */
	public final Vector3 origin = new Vector3();

	/**
	 * 射线方向向量
	 */
	public final Vector3 direction = new Vector3();

	/**
	 * Ray 构造函数
	 */
	public Ray() {
	}

	/**
	 * Ray 构造函数
	 *
	 * @param origin    原点
	 * @param direction 方向向量
	 */
	public Ray(Vector3 origin, Vector3 direction) {
		this.origin.set(origin);
		// The direction is normalized, so (0,0,2) is stored as (0,0,1); the no-argument
		// constructor leaves both vectors at zero.
		this.direction.set(direction).nor();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj == null || obj.getClass() != this.getClass()) return false;
		Ray ray = (Ray) obj;
		return this.direction.equals(ray.direction) && this.origin.equals(ray.origin);
	}

	@Override
	public int hashCode() {
		// Mixes both vector hashes with a factor of 73, matching the fields that equals compares.
		return 73 * (this.direction.hashCode() + 73) + this.origin.hashCode();
	}

	public String toString() {
		return "ray [" + origin + ":" + direction + "]";
	}
}
